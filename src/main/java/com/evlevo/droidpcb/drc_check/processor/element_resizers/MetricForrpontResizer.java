/*
 * Produces an enlarged copy of a through-hole pad for clearance checks by adding the minimal
 * copper distance to its outer diameter, through one lazily created shared instance.
 */
package com.evlevo.droidpcb.drc_check.processor.element_resizers;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class MetricForrpontResizer {
    public static final String LOGTAG = "MetricForrpontResizer";

    private static MetricForrpontResizer ourInstance;

    public static MetricForrpontResizer getInstance() {
        if (ourInstance == null) ourInstance = new MetricForrpontResizer();
        return ourInstance;
    }

    public PCBelement cloneAndResize(DrcConfig config, MetricForrpont sourceElement) {
        // clone and increase the outer diameter by the minimal copper distance
        MetricForrpont resizedForrpont = new MetricForrpont(sourceElement.toJson());
        // Adding the distance to the diameter grows the radius by half of it: an outer diameter of
        // 1.6 with a minimum of 0.3 gives 1.9. The source element is only read.
        resizedForrpont.setMetricKulsoD(sourceElement.getMetricKulsoD() + config.getDistanceFromCopperMin());

        return resizedForrpont;
    }
}

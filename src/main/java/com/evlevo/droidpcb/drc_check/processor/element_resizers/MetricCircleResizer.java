package com.evlevo.droidpcb.drc_check.processor.element_resizers;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class MetricCircleResizer {
    public static final String LOGTAG = "MetricCircleResizer";

    /**
     * Created lazily on first getInstance call; it keeps no state between calls.
     */
    private static MetricCircleResizer ourInstance;

    public static MetricCircleResizer getInstance() {
        if (ourInstance == null) ourInstance = new MetricCircleResizer();
        return ourInstance;
    }

    /**
     * Works on a copy made from the source's toJson, so the source circle is left unchanged.
     */
    public PCBelement cloneAndResize(DrcConfig config, MetricCircle sourceCircle) {
        // clone as outline and widen each edge by half of the minimal copper distance
        MetricCircle resizedCircle = new MetricCircle(sourceCircle.toJson());
        // The copy is an outline, so only its ring is compared.
        resizedCircle.setFilled(false);
        // Example: Vastagsag 0.2 with a minimal distance of 0.3 gives 0.2 + 0.3 = 0.5.
        resizedCircle.setVastagsag(sourceCircle.getVastagsag() + config.getDistanceFromCopperMin());

        return resizedCircle;
    }

}

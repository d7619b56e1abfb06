/*
 * Turns an area element into a VezetoSav with the same coordinate list, layer and line width, then
 * hands it to VezetoSavResizer. The returned clone is therefore a widened VezetoSav rather than a
 * MetricTerulet.
 */
package com.evlevo.droidpcb.drc_check.processor.element_resizers;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class MetricTeruletResizer {
    public static final String LOGTAG = "MetricTeruletResizer";

    private static MetricTeruletResizer ourInstance;

    public static MetricTeruletResizer getInstance() {
        if (ourInstance == null) ourInstance = new MetricTeruletResizer();
        return ourInstance;
    }

    public PCBelement cloneAndResize(DrcConfig config, MetricTerulet sourceElement) {
        VezetoSav sourceSav = new VezetoSav();
        sourceSav.setKoordinatalista(sourceElement.getKoordinatalista());
        sourceSav.setLayer(sourceElement.getLayer());
        // Keeping the original line width makes the result that width plus the minimal distance,
        // e.g. 0.2 + 0.3 = 0.5.
        sourceSav.setLineWidth(sourceElement.getLineWidth());

        VezetoSavResizer vezetoSavResizer = VezetoSavResizer.getInstance();
        return vezetoSavResizer.cloneAndResize(config, sourceSav);
    }

}

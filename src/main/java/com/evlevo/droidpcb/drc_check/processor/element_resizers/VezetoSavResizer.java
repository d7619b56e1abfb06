/*
 * Widens a copy of a track by the minimal copper distance. It is also the shared end point for the
 * area and SMD pad resizers, which convert their elements to a VezetoSav first.
 */
package com.evlevo.droidpcb.drc_check.processor.element_resizers;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class VezetoSavResizer {
    public static final String LOGTAG = "VezetoSavResizer";

    private static VezetoSavResizer ourInstance;

    public static VezetoSavResizer getInstance() {
        if (ourInstance == null) ourInstance = new VezetoSavResizer();
        return ourInstance;
    }

    public PCBelement cloneAndResize(DrcConfig config, VezetoSav sourceVezetoSav) {
        // clone and increase the line width by the minimal copper distance
        VezetoSav resizedVezetoSav = new VezetoSav(sourceVezetoSav.toJson());
        // A width of 0.25 with a minimum of 0.2 gives 0.45, so each edge moves out by 0.1.
        resizedVezetoSav.setLineWidth(sourceVezetoSav.getLineWidth() + config.getDistanceFromCopperMin());

        return resizedVezetoSav;
    }
}

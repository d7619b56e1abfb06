/*
 * Represents an SMD pad as a VezetoSav through the pad's specific coordinates on the pad's layer,
 * then lets VezetoSavResizer widen it. Pad clearance is thus checked with a track-type element.
 */
package com.evlevo.droidpcb.drc_check.processor.element_resizers;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class SmdPadResizer {
    public static final String LOGTAG = "SmdPadResizer";

    private static SmdPadResizer ourInstance;

    public static SmdPadResizer getInstance() {
        if (ourInstance == null) ourInstance = new SmdPadResizer();
        return ourInstance;
    }

    public PCBelement cloneAndResize(DrcConfig config, SMDPad sourceElement) {
        VezetoSav sourceSav = new VezetoSav();
        sourceSav.setKoordinatalista(sourceElement.getAllSpecificCoordinates());
        sourceSav.setLayer(sourceElement.getLayer());
        // Starting from zero width makes the resized line exactly the minimal copper distance
        // wide, e.g. 0 + 0.3 = 0.3.
        sourceSav.setLineWidth(0f);

        VezetoSavResizer vezetoSavResizer = VezetoSavResizer.getInstance();
        return vezetoSavResizer.cloneAndResize(config, sourceSav);
    }

}

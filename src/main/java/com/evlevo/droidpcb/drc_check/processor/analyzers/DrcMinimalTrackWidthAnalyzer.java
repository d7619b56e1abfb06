/*
 * Scans the bottom-level elements found for layers 1 and 2. For each one whose track width is
 * below the minimum, it records a TRACK_MIN error carrying the configured minimum and the actual
 * width, and it returns early when the result says enough errors are collected.
 */
package com.evlevo.droidpcb.drc_check.processor.analyzers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class DrcMinimalTrackWidthAnalyzer implements IDrcAnalyzer {
    public static final String LOGTAG = "DrcMinimalTrackWidthAnalyzer";

    @Override
    public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
        PcbLog.d(LOGTAG,"started ...");

        for (PCBelement pcBelement : ElementFinder.findAllBottomLevelElements(1, 2)) {
            Float trackwidth = pcBelement.getTrackWidth();
            // Elements with no track width return null and are skipped, and the null check also
            // keeps unboxing from throwing. With a minimum of 0.2, a width of 0.15 is reported and
            // 0.2 is not.
            if (trackwidth != null && trackwidth < drcConfig.getTrackWidthMin()) {
                drcCheckResult.addError(new DrcError(DrcError.DrcErrorType.TRACK_MIN, drcConfig.getTrackWidthMin(), trackwidth, pcBelement));

                if (drcCheckResult.isItEnoughForNow()) return drcCheckResult;
            }
        }

        PcbLog.d(LOGTAG,"finished.");

        return drcCheckResult;
    }
}

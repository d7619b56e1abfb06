/*
 * Checks every hole returned by ElementFinder against the configured minimum drill diameter. It
 * records a DRILLING_DIAMETER error for each hole that is too small, and stops early once the
 * result reports it has enough errors.
 */
package com.evlevo.droidpcb.drc_check.processor.analyzers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class DrcDrillingDiameterAnalyzer implements IDrcAnalyzer {
    public static final String LOGTAG = "DrcDrillingDiameterAnalyzer";

    @Override
    public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
        PcbLog.d(LOGTAG,"started ...");

        for (PCBelement element : ElementFinder.findAllHoles()) {
            // The cast assumes findAllHoles returns only MetricForrpont elements; any other type
            // would throw ClassCastException here.
            MetricForrpont forrpont = (MetricForrpont) element;

            // The comparison is strict: with a minimum of 0.3, a 0.3 drill passes and a 0.29 drill
            // is reported.
            if (forrpont.getMetricFuratD() < drcConfig.getDrillingDiameterMin()) {
                drcCheckResult.addError(new DrcError(DrcError.DrcErrorType.DRILLING_DIAMETER, drcConfig.getDrillingDiameterMin(), forrpont.getMetricFuratD(), forrpont));

                if (drcCheckResult.isItEnoughForNow()) return drcCheckResult;
            }
        }

        PcbLog.d(LOGTAG,"finished.");

        return drcCheckResult;
    }
}

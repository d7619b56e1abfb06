/*
 * Reports every hole whose copper ring is narrower than the configured minimum. The ring width is
 * half the difference between the outer diameter and the drilled diameter.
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

import java.util.List;

/**
 * Find every hole what have too small metallic ring around the drilling.
 */

public class DrcAnnularRingAnalyzer implements IDrcAnalyzer {
  public static final String LOGTAG = "DrcAnnularRingAnalyzer";
//-----------------------------------------------------------------------------------------------

  @Override
  public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
    PcbLog.d(LOGTAG, "started ...");

    // The cast below relies on findAllHoles returning only MetricForrpont elements for the
    // arguments 1 and 2.
    List<PCBelement> holeElements = ElementFinder.findAllHoles(1, 2);
    for(PCBelement element : holeElements){
      MetricForrpont forrpont = (MetricForrpont) element;

      // Example: an outer diameter of 1.6 and a drill of 0.8 give (1.6 - 0.8) / 2 = 0.4. With a
      // minimum of 0.5 this hole is reported, and the error stores both the minimum and the
      // measured value.
      Float actualAnnularRingValue = (forrpont.getMetricKulsoD() - forrpont.getMetricFuratD()) / 2;
      if(actualAnnularRingValue < drcConfig.getAnnularRingMin()){
        DrcError drcError = new DrcError(DrcError.DrcErrorType.ANNULAR_RING, drcConfig.getAnnularRingMin(), actualAnnularRingValue, forrpont);
        drcCheckResult.addError(drcError);

        if(drcCheckResult.isItEnoughForNow())// for now stop analyzing other errors
          return drcCheckResult;
      }
    }

    PcbLog.d(LOGTAG, "finished.");
    return drcCheckResult;
  }
//-----------------------------------------------------------------------------------------------

}

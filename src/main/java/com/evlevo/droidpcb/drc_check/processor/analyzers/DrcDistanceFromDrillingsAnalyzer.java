/*
 * Reports pairs of holes whose edge-to-edge gap is below the configured minimum. The gap is the
 * distance between the centers minus both drill radii. Every ordered pair of holes is visited, and
 * a pair that is already reported is skipped, so each pair is listed once.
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
 * Find two drillings whose distance is too small.
 */

public class DrcDistanceFromDrillingsAnalyzer implements IDrcAnalyzer {
  public static final String LOGTAG = "DrcDistanceFromDrillingsAnalyzer";
//-----------------------------------------------------------------------------------------------

  @Override
  public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
    PcbLog.d(LOGTAG, "started ...");

    List<PCBelement> holeElements = ElementFinder.findAllHoles();
    for(PCBelement firstElement : holeElements){
      for(PCBelement secondElement : holeElements){
        // The casts rely on findAllHoles returning only MetricForrpont elements. They run before
        // the same-element check, so each hole is also cast when it is paired with itself.
        MetricForrpont forrpont1 = (MetricForrpont) firstElement;
        MetricForrpont forrpont2 = (MetricForrpont) secondElement;

        if(firstElement.equalsByUuid(secondElement))
          continue;

        if(drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.DISTANCE_FROM_DRILLING, forrpont1, forrpont2))
          continue;

        // get each radius
        float forrpont1_radius = forrpont1.getMetricFuratD() / 2;
        float forrpont2_radius = forrpont2.getMetricFuratD() / 2;

        // get the center-to-center distance and substract the two radius's to get the distance between them
        float actualDistance = (float)((double) forrpont1.getCenterKoord().getDistance(forrpont2.getCenterKoord()) - forrpont1_radius - forrpont2_radius);
        // Example: centers 2.0 apart with drill diameters 0.8 and 1.0 give a gap of 2.0 - 0.4 -
        // 0.5 = 1.1. Overlapping drillings give a negative gap, which falls below any non-negative
        // minimum.
        if(actualDistance < drcConfig.getDistanceFromDrillingsMin()){
          // The error stores the measured gap next to the configured minimum.
          DrcError drcError = new DrcError(DrcError.DrcErrorType.DISTANCE_FROM_DRILLING, drcConfig.getDistanceFromDrillingsMin(), actualDistance, forrpont1, forrpont2);
          drcCheckResult.addError(drcError);

          if(drcCheckResult.isItEnoughForNow())// for now stop analyzing other errors
            return drcCheckResult;
        }
      }
    }

    PcbLog.d(LOGTAG, "finished.");
    return drcCheckResult;
  }
//-----------------------------------------------------------------------------------------------

}

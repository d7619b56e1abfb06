/*
 * Turns a DrcConfig into a set of analyzers, runs them and times the run. One lazily created
 * instance is shared. Each drcCheck call builds a fresh DrcCheckResult and DrcContainer, so errors
 * never carry over between calls. The caller must pass a non-null config, because its flags are
 * read directly.
 */
package com.evlevo.droidpcb.drc_check.processor;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcAnnularRingAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcContactItemsOverlappingAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcDistanceFromBoardSideAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcDistanceFromCopperAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcDistanceFromDrillingsAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcDrillingDiameterAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcMinimalTrackWidthAnalyzer;
import com.evlevo.droidpcb.drc_check.processor.analyzers.DrcTextOverlappingAnalyzer;

/**
 * This class is the entry point of DRC check.
 * Create a DrcConfig instance and invoke drcCheck method to execute selected checks.
 */

public class DrcProcessor {
  public static final String LOGTAG = "DrcProcessor";
//--------------------------------------------------------------------------------------

  private static DrcProcessor ourInstance;

  /**
   * Creates the single instance on the first call. The private constructor keeps other code from
   * creating more.
   */
  public static DrcProcessor getInstance() {
    if(ourInstance == null)
      ourInstance = new DrcProcessor();

    return ourInstance;
  }

  private DrcProcessor() {
  }
//--------------------------------------------------------------------------------------

  /**
   * This is the method which creates proper Analyzers from input check settings,
   * executes them and gets back the result.
   * @param drcConfig DRC check settings.
   * @return DRC check result.
   */
  public DrcCheckResult drcCheck(DrcConfig drcConfig){
    PcbLog.d(LOGTAG, "DRC check started...");

    // start() runs before any analyzer and end() runs after all of them, so the process time
    // logged below covers every analyzer that ran.
    DrcCheckResult drcCheckResult = new DrcCheckResult().start();

    DrcContainer drcContainer = new DrcContainer();

    // Each enabled flag adds its analyzer. The add order here is the run order: overlapping
    // contacts are checked first and board-side distance last. An early stop in DrcContainer skips
    // the analyzers that come later. If no flag is set, the container is empty and the result
    // comes back with no analyzer run.
    if(drcConfig.isActive_overlappingContacts()){
      drcContainer.add(new DrcContactItemsOverlappingAnalyzer());
    }
    if(drcConfig.isActive_overlappingText()){
      drcContainer.add(new DrcTextOverlappingAnalyzer());
    }
    if(drcConfig.isActive_distanceFromCopperMin()){
      drcContainer.add(new DrcDistanceFromCopperAnalyzer());
    }
    if(drcConfig.isActive_distanceFromDrillingsMin()){
      drcContainer.add(new DrcDistanceFromDrillingsAnalyzer());
    }
    if(drcConfig.isActive_drillingDiameterMin()){
      drcContainer.add(new DrcDrillingDiameterAnalyzer());
    }
    if(drcConfig.isActive_trackWidthMin()){
      drcContainer.add(new DrcMinimalTrackWidthAnalyzer());
    }
    if(drcConfig.isActive_annularRingMin()){
      drcContainer.add(new DrcAnnularRingAnalyzer());
    }
    if(drcConfig.isActive_distanceFromBoardSide()){
      drcContainer.add(new DrcDistanceFromBoardSideAnalyzer());
    }

    // process hands back whichever result object the last analyzer returned. The variable is
    // reassigned before end() is called on it.
    drcCheckResult = drcContainer.process(drcCheckResult, drcConfig);

    drcCheckResult.end();
    PcbLog.d(LOGTAG, "DRC check finished in "+drcCheckResult.getProcessTime()+" ms.");

    return drcCheckResult;
  }
//--------------------------------------------------------------------------------------

}

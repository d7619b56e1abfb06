/*
 * Holds an ordered list of analyzers and runs them one after another over a shared DrcCheckResult.
 * Each analyzer receives the result object returned by the previous one. Before the next analyzer
 * starts, the loop checks whether the result already reports that it has enough errors, and stops
 * if it does.
 */
package com.evlevo.droidpcb.drc_check.processor;

import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for containing and calling drc error Analyzers.
 */

public class DrcContainer {
  public static final String LOGTAG = "DrcContainer";
//--------------------------------------------------------------------------------------

  private List<IDrcAnalyzer> processorList;
//--------------------------------------------------------------------------------------

  public DrcContainer() {
    processorList = new LinkedList<>();
  }
//--------------------------------------------------------------------------------------

  public DrcContainer add(IDrcAnalyzer processor){
    // Null analyzers are ignored. Returning this in both branches lets add calls be chained.
    if(processor == null)
      return this;

    processorList.add(processor);
    return this;
  }
//--------------------------------------------------------------------------------------

  public DrcCheckResult process(DrcCheckResult drcCheckResult, DrcConfig drcConfiguration){
    if(processorList == null)
      return null;

    // Analyzers run in the order they were added, so the sequence of add calls decides which
    // checks still run before an early stop.
    for(IDrcAnalyzer processor : processorList){
      // Do not process more if a deal breaking error has been found.
      if(drcCheckResult.isItEnoughForNow())
        return drcCheckResult;

      drcCheckResult = processor.find(drcCheckResult, drcConfiguration);
    }

    return drcCheckResult;
  }
//--------------------------------------------------------------------------------------

}

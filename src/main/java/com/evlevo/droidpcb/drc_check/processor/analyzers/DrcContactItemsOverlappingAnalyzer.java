/*
 * Reports pairs of contact elements on the same layer that overlap each other. find gathers layer
 * 1's contact elements, passes them through the ElementFinder clear helpers and hands them to
 * processElements. It then does the same for layer 2. Errors go straight into the shared
 * DrcCheckResult, which is also what signals an early stop.
 */
package com.evlevo.droidpcb.drc_check.processor.analyzers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.List;

/**
 * Find every two metallic items what are stuck in on another.
 */

public class DrcContactItemsOverlappingAnalyzer implements IDrcAnalyzer {
  public static final String LOGTAG = "DrcContactItemsOverlappingAnalyzer";
//-----------------------------------------------------------------------------------------------

  @Override
  public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
    PcbLog.d(LOGTAG, "started ...");

    List<PCBelement> pcbElements_layer_1 = ElementFinder.findAllContactElements(1);
    pcbElements_layer_1 = ElementFinder.clearShapeGroups(pcbElements_layer_1);
    pcbElements_layer_1 = ElementFinder.clearBoundingBoxes(pcbElements_layer_1);
    // This analyzer compares only the original elements and never asks for their drc clones.
    pcbElements_layer_1 = ElementFinder.clearDrcClones(pcbElements_layer_1);
    processElements(pcbElements_layer_1, drcCheckResult);
    if(drcCheckResult.isItEnoughForNow())// for now stop analyzing other errors
      return drcCheckResult;

    List<PCBelement> pcbElements_layer_2 = ElementFinder.findAllContactElements(2);
    pcbElements_layer_2 = ElementFinder.clearShapeGroups(pcbElements_layer_2);
    pcbElements_layer_2 = ElementFinder.clearBoundingBoxes(pcbElements_layer_2);
    pcbElements_layer_2 = ElementFinder.clearDrcClones(pcbElements_layer_2);
    processElements(pcbElements_layer_2, drcCheckResult);

    PcbLog.d(LOGTAG, "finished.");
    return drcCheckResult;
  }
//-----------------------------------------------------------------------------------------------

  private void processElements(List<PCBelement> pcbElements, DrcCheckResult drcCheckResult){
    // The loops visit every ordered pair, so each overlap comes up twice. The already-on-list
    // check drops the (B, A) visit after (A, B) has been reported.
    for(PCBelement firstPcbElement : pcbElements){
      for(PCBelement secondPcbElement : pcbElements){
        if(firstPcbElement == null || secondPcbElement == null)
          continue;
        // An element without a uuid is skipped as the first element, because the uuid equality
        // test is called on it.
        if(firstPcbElement.getUuid() == null)
          continue;
        if(firstPcbElement.getUuid().equals(secondPcbElement.getUuid()))
          continue;
        // The cheap range test comes first, so isOverlapping only runs for pairs that are near
        // each other.
        if(firstPcbElement.isOutOfRange(secondPcbElement))
          continue;

        if(firstPcbElement.isOverlapping(secondPcbElement)
            && !drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.CONTACT_ITEM_OVERLAPPING, firstPcbElement, secondPcbElement)){
          // Overlap errors carry no limit and no measured value, hence the two nulls.
          DrcError drcError = new DrcError(DrcError.DrcErrorType.CONTACT_ITEM_OVERLAPPING, null, null, firstPcbElement, secondPcbElement);
          drcCheckResult.addError(drcError);

          // Returning here ends the current layer. find then does not go on to layer 2.
          if(drcCheckResult.isItEnoughForNow())// for now stop analyzing other errors
            return;
        }
      }
    }
  }
//-----------------------------------------------------------------------------------------------

}

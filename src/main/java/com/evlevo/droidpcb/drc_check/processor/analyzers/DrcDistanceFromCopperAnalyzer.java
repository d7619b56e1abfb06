/*
 * Reports pairs of copper elements on the same layer that do not touch but come closer than the
 * configured minimum and are not electrically connected. For layer 1 and then layer 2, the
 * elements are filtered and every ordered pair goes through cheap rejections first: same element,
 * already reported, different layer. Pairs that remain get a geometric test on enlarged drc
 * clones, and only pairs that fail it get a connectivity check through CTProcessor. Connectivity
 * results are cached in ctResultList, which find resets at its start and keeps for both layers, so
 * one lookup serves every element in the same connected set.
 */
package com.evlevo.droidpcb.drc_check.processor.analyzers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.CTProcessor;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.connection_check.dto.CTResult;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.LinkedList;
import java.util.List;

/**
 * Find all neighboring metallic elements which are not connected to each other.
 * Only elements from the same layer are taking into account.
 */

public class DrcDistanceFromCopperAnalyzer implements IDrcAnalyzer {
  public static final String LOGTAG = "DrcDistanceFromCopperAnalyzer";
//-----------------------------------------------------------------------------------------------

  private List<CTResult> ctResultList;
//-----------------------------------------------------------------------------------------------

  @Override
  public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
    PcbLog.d(LOGTAG, "started ...");

    // A fresh cache for each run, so connection results from an earlier board state are never
    // reused.
    ctResultList = new LinkedList<>();

    List<PCBelement> selectedPcbElements1 = ElementFinder.findAllBottomLevelElements(1);
    selectedPcbElements1 = ElementFinder.removeTextElements(selectedPcbElements1);
    selectedPcbElements1 = ElementFinder.clearShapeGroups(selectedPcbElements1);
    selectedPcbElements1 = ElementFinder.clearBoundingBoxes(selectedPcbElements1);
    // This runs before the pair loop because getDrcClone keeps returning an already cached clone
    // no matter which drcConfig is passed.
    selectedPcbElements1 = ElementFinder.clearDrcClones(selectedPcbElements1);

    for(PCBelement firstPcbElement : selectedPcbElements1){
      for(PCBelement secondPcbElement : selectedPcbElements1){
        if(firstPcbElement.equalsByUuid(secondPcbElement))
          continue;

        // Each unordered pair is reported once. The reversed visit finds the pair already listed
        // and skips it, which also avoids a second connection lookup.
        if(drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.DISTANCE_FROM_COPPER, firstPcbElement, secondPcbElement))
          continue;

        if(areTheyOnDifferentLayer(firstPcbElement, secondPcbElement))
          continue;

        // The geometric test comes first, so the connection check only runs for pairs that are
        // already too close.
        if(areTheyTooClose(firstPcbElement, secondPcbElement, drcConfig)){
          if(areTheyInConnectionByIntermediateComponents(firstPcbElement, secondPcbElement))
            continue;

          // too close and not connected: add error
          DrcError drcError = new DrcError(DrcError.DrcErrorType.DISTANCE_FROM_COPPER, drcConfig.getDistanceFromCopperMin(), null, firstPcbElement, secondPcbElement);
          // The error records the configured minimum but no measured distance, because the code
          // only tests whether the enlarged clones overlap.
          drcCheckResult.addError(drcError);
          if(drcCheckResult.isItEnoughForNow())// for now stop analyzing other errors
            return drcCheckResult;
        }
      }
    }

    // The layer 2 pass repeats the layer 1 pass. The connection cache and the pairs reported on
    // layer 1 stay in effect.
    List<PCBelement> selectedPcbElements2 = ElementFinder.findAllBottomLevelElements(2);
    selectedPcbElements2 = ElementFinder.removeTextElements(selectedPcbElements2);
    selectedPcbElements2 = ElementFinder.clearShapeGroups(selectedPcbElements2);
    selectedPcbElements2 = ElementFinder.clearBoundingBoxes(selectedPcbElements2);
    selectedPcbElements2 = ElementFinder.clearDrcClones(selectedPcbElements2);

    for(PCBelement firstPcbElement : selectedPcbElements2){
      for(PCBelement secondPcbElement : selectedPcbElements2){
        if(firstPcbElement.equalsByUuid(secondPcbElement))
          continue;

        if(drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.DISTANCE_FROM_COPPER, firstPcbElement, secondPcbElement))
          continue;

        if(areTheyOnDifferentLayer(firstPcbElement, secondPcbElement))
          continue;

        if(areTheyTooClose(firstPcbElement, secondPcbElement, drcConfig)){
          if(areTheyInConnectionByIntermediateComponents(firstPcbElement, secondPcbElement))
            continue;

          // too close and not connected: add error
          DrcError drcError = new DrcError(DrcError.DrcErrorType.DISTANCE_FROM_COPPER, drcConfig.getDistanceFromCopperMin(), null, firstPcbElement, secondPcbElement);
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

  private boolean areTheyOnDifferentLayer(PCBelement pcbElement1, PCBelement pcbElement2){
    try {
      Layerable l1 = (Layerable) pcbElement1;
      Layerable l2 = (Layerable) pcbElement2;

      // Equal layer values are the only path that returns false. Any exception, including a failed
      // cast, falls through to true.
      if(l1.getLayer() == l2.getLayer())
        return false;
    }catch (Exception e){}
    // not layerable elements are treated as being on different layers
    return true;
  }
//-----------------------------------------------------------------------------------------------

  private boolean areTheyTooClose(PCBelement pcbElement1, PCBelement pcbElement2, DrcConfig drcConfig){
    // Load or just create drc clones for further modifications:
    PCBelement pcbClone1 = pcbElement1.getDrcClone(drcConfig);
    PCBelement pcbClone2 = pcbElement2.getDrcClone(drcConfig);

    // A clone is null when DrcBaseElement has no resizer for the element's type. Such pairs are
    // never reported.
    if(pcbClone1 == null || pcbClone2 == null)
      return false;

    // quick range check first:
    if(pcbClone1.isOutOfRange(pcbClone2))
      return false;

    // originals that already collide are not reported here:
    if(pcbElement1.isOverlapping(pcbElement2))
      return false;

    // now original elements will not collide, so check its drc clones:
    if(pcbClone1.isOverlapping(pcbClone2))
      return true;

    return false;
  }
//-----------------------------------------------------------------------------------------------

  private boolean areTheyInConnectionByIntermediateComponents(PCBelement firstPcbElement, PCBelement secondPcbElement){
    // check connection between two pcb elements:
    List<PCBelement> pcbElements = getCtResultFromBackupListBySrcElement(firstPcbElement);
    if(pcbElements == null){
      // not cached yet: compute it, store it and use the stored values later
      CTResult ctResult = new CTProcessor().checkConnections(firstPcbElement);
      pcbElements = ctResult.getData();
      ctResultList.add(ctResult);
    }
    // Connected means the second element appears among the elements reached from the first.
    return  isElementOnList(pcbElements, secondPcbElement);
  }
//-----------------------------------------------------------------------------------------------

  private List<PCBelement> getCtResultFromBackupListBySrcElement(PCBelement srcElement){
    if(ctResultList == null || ctResultList.size() == 0)// nothing cached yet
      return null;

    // Example: if the cached result for A lists A, B and C, a later lookup for C returns that same
    // list instead of running CTProcessor again.
    for(CTResult ctResult : ctResultList){
      if(isElementOnList(ctResult.getData(), srcElement))
        return ctResult.getData();
    }

    return null;
  }
//-----------------------------------------------------------------------------------------------

  private boolean isElementOnList(List<PCBelement> pcbElements, PCBelement element){
    // A null or empty list counts as not containing the element.
    if(pcbElements == null || pcbElements.size() == 0)
      return false;

    for(PCBelement otherElement : pcbElements){
      if(otherElement.equalsByUuid(element))
        return true;
    }

    return false;
  }
//-----------------------------------------------------------------------------------------------

}

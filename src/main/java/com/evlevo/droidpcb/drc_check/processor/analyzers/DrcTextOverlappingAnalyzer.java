/*
 * Finds text elements that overlap other elements on the same layer, checking layer 1 and then
 * layer 2 in two identical passes. Each pass pairs every text element with every non-text
 * bottom-level element on that layer and asks the text whether it overlaps. It adds one
 * TEXT_OVERLAPPING error per new pair. The shared DrcCheckResult serves as both the duplicate
 * store and the stop signal: once isItEnoughForNow is true the method returns at once, skipping
 * any remaining pass and the final log.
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

public class DrcTextOverlappingAnalyzer implements IDrcAnalyzer {
    public static final String LOGTAG = "DrcTextOverlappingAnalyzer";

    @Override
    public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
        PcbLog.d(LOGTAG,"started ...");

        // step 1: check if texts on layer 1 overlap other elements
        List<PCBelement> allTextElementsSMDlayer1 = ElementFinder.findAllTextElements(1);
        // Text elements are removed so that texts are compared only against non-text elements;
        // text-on-text overlaps are not reported by this pass.
        List<PCBelement> allVisibleElementsSmdLayer1 = ElementFinder.removeTextElements(ElementFinder.findAllBottomLevelElements(1));
        for (PCBelement aTextOnLayer1 : allTextElementsSMDlayer1) {
            for (PCBelement aVisibleElementOnLayer1 : allVisibleElementsSmdLayer1) {
                // Null entries and texts without a UUID are skipped. Equal UUIDs mean the text
                // would be compared with itself.
                if (aTextOnLayer1 == null || aTextOnLayer1.getUuid() == null
                  || aVisibleElementOnLayer1 == null
                  || aTextOnLayer1.getUuid().equals(aVisibleElementOnLayer1.getUuid()))
                    continue;

                if (aTextOnLayer1.isOverlapping(aVisibleElementOnLayer1)) {
                    // check if this error is already on the error list:
                    if (!drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.TEXT_OVERLAPPING, aTextOnLayer1, aVisibleElementOnLayer1)) {
                        // This line is reached only for a pair not yet recorded under this type,
                        // so meeting the same text and element again adds no second error. No
                        // limit or measured value applies to an overlap, so both numeric fields
                        // are null.
                        drcCheckResult.addError(new DrcError(DrcError.DrcErrorType.TEXT_OVERLAPPING, null, null, aTextOnLayer1, aVisibleElementOnLayer1));

                        if (drcCheckResult.isItEnoughForNow()) return drcCheckResult;
                    }
                }
            }
        }

        // step 2: check if texts on layer 2 overlap other elements

        List<PCBelement> allTextElementsLayer2 = ElementFinder.findAllTextElements(2);
        // Mirrors the layer 1 pass step for step, including the duplicate check and the early
        // return.
        List<PCBelement> allVisibleElementsLayer2 = ElementFinder.removeTextElements(ElementFinder.findAllBottomLevelElements(2));
        for (PCBelement aTextOnLayer2 : allTextElementsLayer2) {
            for (PCBelement aVisibleElementOnLayer2 : allVisibleElementsLayer2) {
                if (aTextOnLayer2 == null || aTextOnLayer2.getUuid() == null
                  || aVisibleElementOnLayer2 == null
                  || aTextOnLayer2.getUuid().equals(aVisibleElementOnLayer2.getUuid()))
                    continue;

                if (aTextOnLayer2.isOverlapping(aVisibleElementOnLayer2)) {
                    // check if this error is already on the error list:
                    if (!drcCheckResult.areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType.TEXT_OVERLAPPING, aTextOnLayer2, aVisibleElementOnLayer2)) {
                        drcCheckResult.addError(new DrcError(DrcError.DrcErrorType.TEXT_OVERLAPPING, null, null, aTextOnLayer2, aVisibleElementOnLayer2));

                        if (drcCheckResult.isItEnoughForNow()) return drcCheckResult;
                    }
                }
            }
        }

        PcbLog.d(LOGTAG,"finished.");

        return drcCheckResult;
    }
}

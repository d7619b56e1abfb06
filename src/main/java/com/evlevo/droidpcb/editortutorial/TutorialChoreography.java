/*
 * Shows tutorial pages in the order they were added. Each page's tap callback shows the next page,
 * and after the last one the overlay is hidden and the tutorial marked passed.
 */
package com.evlevo.droidpcb.editortutorial;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class TutorialChoreography {

    ArrayList<TutorialDataHolder> tutorialList;

    public TutorialChoreography(){
        tutorialList = new ArrayList<>();
    }

    public TutorialChoreography add(TutorialDataHolder holder){
        tutorialList.add(holder);
        return this;
    }

    public void start(){
        showNextPage(0);
    }

    /**
     * Each callback captures its own page number, so a tap advances from the page it belongs to.
     * With an empty list, start hides the overlay and marks the tutorial passed at once.
     */
    private void showNextPage(final int pageNr) {
        TutorialInterface cb = new TutorialInterface() {
            @Override
            public void onFocusedLocationClicked() {
                showNextPage(pageNr + 1);
            }
        };

        TutorialDataHolder item = getTutorialItem(pageNr);
        if (item != null) {
            TutorialEntity.show(item, cb);
        } else {
            TutorialEntity.hide();
            TutorialChoreographer.passTutorial();
        }
    }

    @Nullable
    private TutorialDataHolder getTutorialItem(int pageNr) {
        try {
            return tutorialList.get(pageNr);
        }catch(Exception e){
            // past the last page
        }
        return null;
    }
}

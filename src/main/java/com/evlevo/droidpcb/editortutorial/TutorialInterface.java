/*
 * Callback a tutorial page gets when the overlay is tapped, used to advance to the next page.
 */
package com.evlevo.droidpcb.editortutorial;

public interface TutorialInterface {
    void onFocusedLocationClicked();
}

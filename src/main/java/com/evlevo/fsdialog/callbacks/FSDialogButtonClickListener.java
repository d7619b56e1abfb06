package com.evlevo.fsdialog.callbacks;

/**
 * Called when the confirm or the discard button of an FSDialog is pressed.
 */
public interface FSDialogButtonClickListener {

    void OnButtonClick();
}

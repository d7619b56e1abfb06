/*
 * Handlers for the Update, Never show again and Cancel buttons of the update prompt.
 */
package com.th.updatechecker.versionchecker;

public interface UpdateCheckerDialogCallback<T> {

    void onPositiveButtonPressed();

    void onNeverShowAgainPressed();

    void onNegativeButtonPressed();

}

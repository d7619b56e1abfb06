/*
 * Holds only whether the profile screen is in edit mode, with a plain getter and setter.
 */
package com.pelmeren.menu.profile.presenter;

public class ProfilePresenter {

    private boolean mEditMode;

    public boolean getEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

}

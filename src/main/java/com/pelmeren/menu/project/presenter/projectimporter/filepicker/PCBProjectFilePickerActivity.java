/*
 * Supplies the library's file picker activity with a PCBProjectFilePickerFragment instead of the
 * default fragment. The caller's start path, mode and selection flags are passed through
 * unchanged, so only the list filtering differs.
 */
package com.pelmeren.menu.project.presenter.projectimporter.filepicker;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;

public class PCBProjectFilePickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(
            final String startPath, final int mode, final boolean allowMultiple,
            final boolean allowCreateDir, final boolean allowExistingFile,
            final boolean singleClick) {
        AbstractFilePickerFragment<File> fragment = new PCBProjectFilePickerFragment();
        // The arguments must be set before the fragment is returned, because the picker reads them
        // when the fragment starts.
        fragment.setArgs(startPath, mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }
}

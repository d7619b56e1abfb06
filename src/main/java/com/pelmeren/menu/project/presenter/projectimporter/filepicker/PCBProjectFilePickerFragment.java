/*
 * Narrows the library's file picker list. In modes that select files, a file is shown only if its
 * path ends in the .dpcb extension, compared without regard to case. Directories and anything the
 * base class already hides are left as the base class decides.
 */
package com.pelmeren.menu.project.presenter.projectimporter.filepicker;

import android.support.annotation.NonNull;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class PCBProjectFilePickerFragment extends FilePickerFragment {
    private static final String EXTENSION = ".dpcb";

    public PCBProjectFilePickerFragment() {
        super();
    }

    /**
     * @param file File that must not be null
     * @return The extension of the file or null if there is none
     */
    private String getExtension(@NonNull File file) {
        String path = file.getPath();
        // The extension is taken from the last dot onward, so "board.v2.DPCB" yields ".DPCB". A
        // path with no dot at all yields null.
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return null;
        } else {
            return path.substring(i);
        }
    }

    @Override
    protected boolean isItemVisible(final File file) {
        final boolean itemVisible = super.isItemVisible(file);
        // The extension filter applies only to non-directory items in MODE_FILE or
        // MODE_FILE_AND_DIR, and only when the base class would show them. Directories pass
        // through so the user can still navigate.
        if (itemVisible && !isDir(file) && (mode == MODE_FILE
                || mode == MODE_FILE_AND_DIR)) {
            final String ext = getExtension(file);

            // A null extension means the file is hidden. The null check must come first because
            // equalsIgnoreCase is called on the constant.
            return ext != null && PCBProjectFilePickerFragment.EXTENSION.equalsIgnoreCase(ext);
        }
        return itemVisible;
    }
}

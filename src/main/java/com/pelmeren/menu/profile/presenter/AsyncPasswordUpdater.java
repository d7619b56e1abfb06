/*
 * Sends a password change with the old and new password through the shared ProfileRepository on a
 * background thread; the result is discarded and nothing is reported back.
 */
package com.pelmeren.menu.profile.presenter;

import android.os.AsyncTask;

public class AsyncPasswordUpdater extends AsyncTask<Void, Void, Void> {

    String oldPw;
    String newPw;

    public AsyncPasswordUpdater(String oldPw, String newPw) {

        super();

        this.oldPw = oldPw;
        this.newPw = newPw;

    }

    @Override
    protected Void doInBackground(Void... params) {
        ProfileRepository.getInstance().changeUserPasswordFromLoginDataHolder(oldPw, newPw);
        return null;
    }
}

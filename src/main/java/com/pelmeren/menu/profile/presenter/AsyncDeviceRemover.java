/*
 * Asks the shared ProfileRepository to remove one device off the UI thread, then drops that device
 * from the list adapter and dismisses the dialog if the request succeeded.
 */
package com.pelmeren.menu.profile.presenter;

import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;

public class AsyncDeviceRemover extends AsyncTask<UserDevicesData, Void, Boolean> {

    ProfileDevicesAdapter mAdapter;
    ProfileRepository mRepository;
    AlertDialog mMaterialDialog;

    int id;

    public AsyncDeviceRemover(ProfileDevicesAdapter adapter, AlertDialog materialDialog) {
        mAdapter = adapter;
        mRepository = ProfileRepository.getInstance();
        mMaterialDialog = materialDialog;
    }

    @Override
    protected Boolean doInBackground(UserDevicesData... params) {
        UserDevicesData userDevicesData = params[0];
        // The id is kept in a field because onPostExecute only receives the Boolean result, yet it
        // needs the id to find the adapter row.
        id = userDevicesData.getId();
        return mRepository.removeDevice(userDevicesData).getStatus() == 200;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(result) {
            mAdapter.remove(id);
            mMaterialDialog.dismiss();
        }
    }
}

/*
 * Reloads the user's device list from the shared ProfileRepository on a background thread,
 * replaces the adapter contents with it on the UI thread, then stops the pull-to-refresh spinner
 * if one was given.
 */
package com.pelmeren.menu.profile.presenter;

import android.os.AsyncTask;

import com.baoyz.widget.PullRefreshLayout;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;

import java.util.List;

public class AsyncDevicesUpdater extends AsyncTask<Void, Void, List<UserDevicesData>> {

    public static final String LOGTAG = "AsyncDevicesUpdater";

    ProfileDevicesAdapter mAdapter;
    ProfileRepository mRepository;
    PullRefreshLayout mPullRefreshLayout;

    public AsyncDevicesUpdater(ProfileDevicesAdapter adapter, PullRefreshLayout pullRefreshLayout) {
        mAdapter = adapter;
        mPullRefreshLayout = pullRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<UserDevicesData> doInBackground(Void... params) {
        mRepository = ProfileRepository.getInstance();
        return mRepository.loadUserDevicesList();
    }

    @Override
    protected void onPostExecute(List<UserDevicesData> data) {
        if(mAdapter == null) {
            PcbLog.d(LOGTAG, "onPostExecute: mAdapter is null.. WHY ?");
            PcbLog.d(LOGTAG, "devices list will NOT be reloaded.");
        } else {
            // Clearing before adding replaces the list instead of appending, so repeated refreshes
            // do not stack copies of earlier loads. With no adapter nothing changes and the
            // spinner keeps running.
            mAdapter.clearAll();
            mAdapter.addAll(data);
            if(mPullRefreshLayout != null) {
                mPullRefreshLayout.setRefreshing(false);
            }
        }
    }
}

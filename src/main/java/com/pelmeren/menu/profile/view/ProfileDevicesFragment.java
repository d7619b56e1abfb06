/*
 * Shows the user's devices in a grid inside a pull-to-refresh layout, and opens a dialog with a
 * device's OS, type and last activity when a cell is tapped. onCreateView inflates and binds the
 * views; onViewCreated then builds the adapter, which also starts the first load, and hooks
 * pull-to-refresh to a connectivity check. Loading and removal run in AsyncDevicesUpdater and
 * AsyncDeviceRemover, and both are handed the shared adapter. The dialog hides its remove controls
 * for the entry whose id matches this device's id, so the current device cannot remove itself.
 */
package com.pelmeren.menu.profile.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;
import com.pelmeren.menu.profile.presenter.AsyncDeviceRemover;
import com.pelmeren.menu.profile.presenter.AsyncDevicesUpdater;
import com.pelmeren.menu.profile.presenter.ProfileDevicesAdapter;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.DeviceUuidFactoryV2;
import com.evlevo.droidpcb.R;

/**
 * Profile page listing the user's registered devices.
 */
public class ProfileDevicesFragment extends Fragment implements ProfileFragmentBase {

    public final static String LOGTAG = "ProfileDevicesFragment";

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that call.
     */
    @BindView (R.id.device_list)
    GridView mGridView;

    @BindView (R.id.profile_devices_swiperefresh)
    PullRefreshLayout mPullrePullRefresh;

    /**
     * Shared adapter, created in createAdapter and handed to every updater and remover this
     * fragment starts.
     */
    ProfileDevicesAdapter mAdapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_devices, container, false);

        // Binding must happen here, because onViewCreated, which runs next, uses the bound grid
        // and refresh layout.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createAdapter also triggers the initial load through reloadDevices, without the
        // connectivity check that pull-to-refresh applies.
        createAdapter();

        //create refresh listener
        mPullrePullRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // When offline this shows a toast and stops the spinner instead of loading.
                checkNetworkStateandReloadDeviceifPossible();
            }
        });
    }

    private void createAdapter () {

        //create adapters
        mAdapter = new ProfileDevicesAdapter(getActivity());

        //create grid
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> adapterView, final View view, final int i, long l) {


                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the layout becomes the dialog's content through
                // setView.
                View layout = inflater.inflate(R.layout.material_device_dialog, null);

                final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setView(layout)
                        .setCancelable(true)
                        .setTitle(null)
                        .create();

                alertDialog.show();

                //close button implementation
                View button = layout.findViewById(R.id.btn_close);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        alertDialog.dismiss();
                    }
                });

                // Position i indexes the adapter's data, so the item matches the tapped cell.
                final UserDevicesData data = mAdapter.getItem(i);
                TextView tvOsType = (TextView) alertDialog.findViewById(R.id.tv_os_type);
                // For example, OS "Android" and type "phone" produce the text "Android ( phone )".
                tvOsType.setText(data.getOs() + " ( " + data.getDeviceType() + " )");
                TextView tvLastSync = (TextView) alertDialog.findViewById(R.id.tv_last_sync);
                tvLastSync.setText(data.getLastActive());

                // One listener serves both the remove button and the delete icon; each click
                // starts a new AsyncDeviceRemover with the adapter, the dialog and the tapped
                // device's data.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        AsyncDeviceRemover remo = new AsyncDeviceRemover(mAdapter, alertDialog);
                        remo.execute(data);
                    }
                };

                String currentDeviceId =
                    DeviceUuidFactoryV2.getInstance(ProfileDevicesFragment.this.getActivity()).getDeviceUuid();

                // the current device cannot remove itself
                if (currentDeviceId.equals(data.getDeviceId())) {
                    // INVISIBLE keeps the controls' space so the dialog layout does not shift;
                    // listeners are still attached below, but an invisible view gets no clicks.
                    alertDialog.findViewById(R.id.btn_remove).setVisibility(View.INVISIBLE);
                    alertDialog.findViewById(R.id.iv_delete).setVisibility(View.INVISIBLE);
                } else {
                    alertDialog.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    alertDialog.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                }

                View bt2 = alertDialog.findViewById(R.id.btn_remove);
                bt2.setOnClickListener(listener);
                View iw = alertDialog.findViewById(R.id.iv_delete);
                iw.setOnClickListener(listener);

                // The dialog is already showing, so this second show call just keeps it visible
                // now that its texts and listeners are set.
                alertDialog.show();
            }
        });

        reloadDevices();
    }

    /**
     * Also called by ProfileMainFragment when the devices page is selected; the null check covers
     * a call before the views are bound.
     */
    public void checkNetworkStateandReloadDeviceifPossible () {
        if (checkConnectionStateForDevicesPageAndShowToastIfNeeded()) {
            reloadDevices();
        } else {
            if (mPullrePullRefresh != null) {
                mPullrePullRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * A new updater is built on each call and given the adapter and the refresh layout.
     */
    private void reloadDevices () {
        PcbLog.d(LOGTAG, "reloading devices on UI");
        //start device data loader async
        AsyncDevicesUpdater updater = new AsyncDevicesUpdater(mAdapter, mPullrePullRefresh);
        updater.execute();
    }

    /**
     * Returns true when ConnectionHelper reports online. Otherwise it shows a long offline toast
     * and returns false; getContext is null when the fragment is detached, so it falls back to
     * LastActivityHolder's activity and skips the toast if both are null.
     */
    private boolean checkConnectionStateForDevicesPageAndShowToastIfNeeded () {
        PcbLog.d(LOGTAG, "checking server connection state");
        if (!ConnectionHelper.getInstance().isOnline()) {
            PcbLog.d(LOGTAG, "ooops, you are now offline... NO DEVICES :)");
            Context context = getContext();
            if (context == null) {
                context = LastActivityHolder.getActivity();
            }
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.you_are_now_offline), Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ID getIdentifier () {
        return ID.DEVICES;
    }
}

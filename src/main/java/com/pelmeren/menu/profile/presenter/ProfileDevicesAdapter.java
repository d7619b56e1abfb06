/*
 * Backs a list view of the user's devices with an in-memory list that the async tasks fill, clear
 * and prune by server id, each change calling notifyDataSetChanged. Each row shows the device's OS
 * and type, and the device whose id matches this install's UUID gets an accent-tinted phone icon.
 * The context is held weakly, so getContext returns null once that context has been collected.
 */
package com.pelmeren.menu.profile.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;
import com.pelmeren.util.DeviceUuidFactoryV2;
import com.evlevo.droidpcb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProfileDevicesAdapter extends BaseAdapter {

    public static final String LOGTAG = "ProfileDevicesAdapter";

    WeakReference<Context> mContext;

    List<UserDevicesData> mUserDevicesDatas;

    public ProfileDevicesAdapter(Context context) {
        this.mContext = new WeakReference<>(context);
        this.mUserDevicesDatas = new ArrayList<>();
    }

    public void addAll(List<UserDevicesData> data) {
        mUserDevicesDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mUserDevicesDatas.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext.get();
    }

    @Override
    public int getCount() {
        return mUserDevicesDatas.size();
    }

    @Override
    public UserDevicesData getItem(int i) {
        return mUserDevicesDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0. Rows are located by position, or by the server id in remove.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default state.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_devices_list_item, viewGroup, false);
        final UserDevicesData userDevicesData = mUserDevicesDatas.get(i);
        // The text fields are set in separate try blocks, so a failure on one still lets the other
        // field and the icon be set.
        try {
            ((TextView)view.findViewById(R.id.tv_device_name)).setText(userDevicesData.getOs());
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "exception while setting device_name.", e);
        }
        try {
            ((TextView)view.findViewById(R.id.tv_device_version)).setText(userDevicesData.getDeviceType());
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "exception while setting device_version.", e);
        }

        // highlight the device this app is running on
        if(DeviceUuidFactoryV2.getInstance(getContext()).getDeviceUuid().equals(userDevicesData.getDeviceId())) {

            // mutate gives this drawable its own state, so the color filter does not tint other
            // uses of phone_large that share it.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.phone_large).mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);

            ((ImageView)view.findViewById(R.id.iv_device)).setImageDrawable(drawable);

        } else {
            ((ImageView)view.findViewById(R.id.iv_device)).setImageDrawable(null);
            ((ImageView)view.findViewById(R.id.iv_device)).setImageResource(R.drawable.phone_large);
        }

        return view;
    }

    /**
     * Matches on the server id, not the list position. If several entries share the id, the last
     * one is removed; if none matches, remove(null) is called.
     */
    public void remove(int i) {
        UserDevicesData deviceData = null;
        for (UserDevicesData userDevicesData : mUserDevicesDatas) {
            if(userDevicesData.getId() == i) {
                deviceData = userDevicesData;
            }
        }

        mUserDevicesDatas.remove(deviceData);
        notifyDataSetChanged();
    }
}

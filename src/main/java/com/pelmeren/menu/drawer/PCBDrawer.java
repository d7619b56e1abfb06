/*
 * Builds and holds one app-wide navigation drawer. The drawer has a profile header, the menu from
 * PCBMenuBuilder, and a sticky footer that shows connection state and last sync time. newInstance
 * assembles the header and the menu. It then attaches the drawer as a fixed side panel on tablets
 * or as a slide-out drawer on phones, and stores it in static fields that the other static methods
 * read. Header and menu taps go to the single static PCBDrawerItemClickListener. setClickListener
 * works before or after newInstance because it also updates the current menu builder.
 */
package com.pelmeren.menu.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

import java.util.Date;

public class PCBDrawer {
    private static final String LOGTAG = "PCBDrawer";
    /**
     * Shared by every static method and replaced on each newInstance, so those methods always act
     * on the most recently built drawer.
     */
    private static Drawer mDrawer;
    private static AccountHeader mAccountHeader;
    private static PCBDrawer ourInstance;
    private static TextView tv_lastSync;
    /**
     * The header listeners read this field when a tap happens, not when the header is built, so a
     * listener set after newInstance still receives header taps.
     */
    private static PCBDrawerItemClickListener mClickListener;
    /**
     * Menu builder of the latest drawer, kept so that setClickListener can hand a new listener to
     * menu items that already exist.
     */
    private static PCBMenuBuilder pmb;


    //Constructor
    private PCBDrawer(Drawer drawer, AccountHeader accountHeader) {
        // These are static fields, so creating an instance redirects every static method to this
        // drawer and header.
        this.mDrawer = drawer;
        this.mAccountHeader = accountHeader;
    }

    /**
     * create & returns the drawers accountHeader
     * @param activity
     * @return accountHeader
     */
    private static AccountHeader getDefaultAccountHeader(AppCompatActivity activity) {
        // user stays null when no login data holder exists. That selects the empty profile with
        // the default picture below.
        PcbUser user = null;
        if (LoginDataHolder.getInstance() != null) {
            LoginDataHolder.getInstance();
            if (LoginDataHolder.getInstance() != null) {
                user = LoginDataHolder.getInstance().getPcbUser();
            }
        }
        // Only one profile is added and the selection list is disabled, so the header shows no
        // account switcher. Every header tap, whether on the profile, an image click, a long click
        // or the selection view, ends in onProfileClick.
        return new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(R.drawable.drawer_header_background)
                .withSelectionListEnabled(false)
                .withSelectionListEnabledForSingleProfile(false)
                .withCloseDrawerOnProfileListClick(true)
                .withProfileImagesClickable(true)
                .addProfiles(
                        user == null ?
                                new ProfileDrawerItem().withName("").withEmail("").withIcon(R.drawable.profile_default) :
                                new ProfileDrawerItem().withName(user.getName()).withEmail(user.getEmail()).withIcon(getBitmap(user))
                )
                .withAlternativeProfileHeaderSwitching(false)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        // Returning false leaves the event unconsumed, so the library's own
                        // handling of the tap still runs.
                        if (mClickListener != null)
                            mClickListener.onProfileClick();
                        return false;
                    }
                })
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
                        if (mClickListener != null)
                            mClickListener.onProfileClick();
                        return false;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                        if (mClickListener != null)
                            mClickListener.onProfileClick();
                        return false;
                    }
                })
                .withOnAccountHeaderSelectionViewClickListener(new AccountHeader.OnAccountHeaderSelectionViewClickListener() {
                    @Override
                    public boolean onClick(View view, IProfile profile) {
                        if (mClickListener != null)
                            mClickListener.onProfileClick();
                        return false;
                    }
                })
                .build();
    }

    /**
     * creates a PrimaryDrawerItem
     * @param name
     * @param icon
     * @return primaryDrawerItem
     */
    private static PrimaryDrawerItem createDrawerItem(String name, int icon) {
        // Uses the name as both label and tag, so the item can later be found by that name, the
        // kind of tag lookup hideRemoveAdsOption performs. The item is not selectable, so taps
        // leave no highlight.
        PrimaryDrawerItem primaryDrawerItem = (PrimaryDrawerItem)
                (new PrimaryDrawerItem()
                        .withName(name)
                        .withTextColorRes(R.color.textcolorPrimary)
                        .withSelectedTextColorRes(R.color.textcolorPrimary)
                        .withSelectable(false)
                        .withSelectedColorRes(R.color.colorPrimary)
                        .withIcon(icon)
                        .withTag(name)
                );
        return primaryDrawerItem;
    }


    /**
     * constructs and returns a new PCBDrawer Object
     * @param activity
     * @return PCBDrawer object
     */
    public static PCBDrawer newInstance(AppCompatActivity activity, Toolbar toolbar) {

        // The header is created first because the drawer builder takes it through
        // withAccountHeader.
        AccountHeader accountHeader = getDefaultAccountHeader(activity);
        Drawer result;
        // isTablet is a boolean resource, so the device's resource qualifiers decide which layout
        // branch runs below.
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        // The new menu builder gets whatever listener is set now; a later setClickListener reaches
        // it through pmb.
        pmb = new PCBMenuBuilder(mClickListener);
        DrawerBuilder drawerBuilder = pmb.getPCBBuilder()
                .withActivity(activity)
                .withSliderBackgroundColorRes(R.color.dark_drawer_background)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader);


        // The footer layout holds the network icon and the last sync text that setConnectionState
        // and updateLastSyncTextView later look up.
        drawerBuilder.withStickyFooterDivider(true)
                .withStickyFooter(R.layout.menu_materialdrawer_footer);

        // On tablets, buildView creates the slider without attaching it to a DrawerLayout, and it
        // is added to the nav_tablet container so it stays in place. On phones, build() attaches
        // to drawer_layout_root_phone with an animated toolbar toggle.
        if (isTablet) {
            result = drawerBuilder.buildView();
            ViewGroup view = (ViewGroup) activity.findViewById(R.id.nav_tablet);
            view.addView(result.getSlider());
        } else {
            result = drawerBuilder
                    .withRootView(R.id.drawer_layout_root_phone)
                    .withActionBarDrawerToggle(true)
                    .withActionBarDrawerToggleAnimated(true)
                    .build();
        }

        // deselect all menuItems on the drawer
        result.deselect();

        // The instance is stored only after building, so getInstance returns null until the first
        // newInstance finishes.
        PCBDrawer.ourInstance = new PCBDrawer(result, accountHeader);
        return PCBDrawer.ourInstance;
    }

    /**
     * returns the last created PCBDrawer
     *
     * @return PCBDrawer object | null
     */
    public static PCBDrawer getInstance() {
        return ourInstance;
    }

    /**
     * closes the drawer
     */
    public static void closeDrawer() {
        // Does nothing before any drawer has been built.
        if (null != mDrawer){
            mDrawer.closeDrawer();
        }
    }

    /**
     * returns if the Drawer is opened or not
     * @return boolean isOpen
     */
    public static boolean isOpen() {
        // Reports false instead of failing when no drawer exists yet.
        if (null == mDrawer)
            return false;

        return mDrawer.isDrawerOpen();
    }

    /**
     * returns the Profile picture as bitmap from PcbUser
     *
     * @param user
     * @return Bitmap | null
     */
    private static Bitmap getBitmap(PcbUser user) {
        // Returns null when the user has no image data, which leaves the profile without a
        // picture. The log shows the decoded bitmap's memory size, or "null" when BitmapHelper
        // returns no bitmap.
        Bitmap bitmap = null;
        PcbLog.d(LOGTAG, "retrieving bitmap ...");

        if (user.getImageData() == null)
            return null;
        bitmap = BitmapHelper.byteArrayToBitmap(user.getImageData());

        PcbLog.d(LOGTAG, "bitmap size: " + (bitmap != null ? bitmap.getByteCount() : "null"));
        return bitmap;
    }



    // ############## Getter & Setter ###################################################################################

    /**
     * Returns the PCBDrawerItemClickListener used by the builder
     *
     * @return the clickListener
     */
    public static PCBDrawerItemClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Set the PCBDrawerItemClickListener used by the builder
     *
     * @param listener the clickListener to set
     */
    public static void setClickListener(PCBDrawerItemClickListener listener) {
        // Updating both the static field and the current menu builder lets header and menu taps
        // reach the new listener without rebuilding the drawer. Before newInstance, pmb is null
        // and only the field is set.
        mClickListener = listener;
        if (null != pmb)
            pmb.setmClickListener(listener);
    }

    //##################################################################################################################


    /**
     * sets the Profile data from PcbUser object to the ActiveProfile
     *
     * @param user
     */
    public void setProfileData(PcbUser user) {
        // Returns quietly when the drawer, header or user is missing.
        if (null == mDrawer || null == mAccountHeader || null == user)
            return;

        // The active profile is removed first so the header keeps a single profile; a new profile
        // built from the user then becomes active.
        IProfile profile = mAccountHeader.getActiveProfile();
        mAccountHeader.removeProfile(profile);

        mAccountHeader.setActiveProfile(
                new ProfileDrawerItem()
                        .withName(user.getName())
                        .withEmail(user.getEmail())
                        .withIcon(getBitmap(user))
        );
    }


    /**
     * updates the connection image in the drawer corresponding to the SimpleEventMessage Type
     * @param message
     */
    public static void setConnectionState(SimpleEventMessage message, Context context) {
        // message must be non-null, since it is dereferenced here, outside the try.
        PcbLog.d(LOGTAG, "setting connection state : "+message.toString());
        ImageView ivConnected;
        try {
            // Throws when mDrawer is null. The exception is caught, logged to Crashlytics, and the
            // update is dropped.
            ivConnected = (ImageView) mDrawer.getStickyFooter().findViewById(R.id.iv_drawer_network_state);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return;
        }

        // No internet and no server share the same offline icon; any other message type leaves the
        // current icon unchanged.
        if (SimpleEventMessage.Types.CONNECTION_NO_INTERNET.equals(message.getType())) {
            ivConnected.setImageResource(R.drawable.ic_cloud_outline_off_white_24dp);
        } else if (SimpleEventMessage.Types.CONNECTION_NO_SERVER.equals(message.getType())) {
            ivConnected.setImageResource(R.drawable.ic_cloud_outline_off_white_24dp);
        } else if (SimpleEventMessage.Types.CONNECTION_OK.equals(message.getType())) {
            ivConnected.setImageResource(R.drawable.ic_cloud_check_white_24dp);
        }
    }

    /**
     * updates the last sync text in the drawer with the Date carried by the message
     *
     * @param message
     */
    public static void setLastUpdated(SimpleEventMessage message, Context context) {

        Date date;
        try {
            // The message's object must be a Date. Anything else makes the cast throw, which is
            // logged and ends the update.
            date = (Date) message.getCorrespondingObject();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return;
        }
        updateLastSyncTextView(date, context);
    }

    /**
     * Shows the date as the locale's long date, a space, then the time in the device's time
     * format, taken from context. It returns after a Crashlytics log when the footer cannot be
     * reached, for example before any drawer exists.
     */
    public static void updateLastSyncTextView(Date date, Context context) {
        TextView tvLastSync;
        try{
            tvLastSync = (TextView) (mDrawer.getStickyFooter().findViewById(R.id.textView14));
        }catch(Exception e) {
            Crashlytics.logException(e);
            return;
        }

        String format = DateFormat.getLongDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
        tvLastSync.setText(format);
    }

    /**
     * removes the item "Remove Ads" from the drawer
     *
     */
    public static void hideRemoveAdsOption() {
        try {
            // Finds the item by its tag and removes it by identifier. Any exception, such as when
            // no drawer has been built, is ignored, so the call then has no effect.
            IDrawerItem item = mDrawer.getDrawerItem("Remove Ads");
            if (item != null)
                mDrawer.removeItem(item.getIdentifier());

        } catch (Exception e) {
        }
    }
}

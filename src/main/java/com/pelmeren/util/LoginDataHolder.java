/*
 * Keeps one process-wide holder for the signed-in user's credentials, user record and device
 * details, and rebuilds it from stored preferences when it is missing. newInstance and
 * reinitialize create it. The constructor reads the FCM token, the last stored email and the
 * decrypted password through SharedPreferencesHelper, and reads device fields from Build.
 * updateUser writes the email and encrypted password back, then compares the installed app version
 * with the one on the user record, and clearUserData removes both keys. isValid and reinitialize
 * post a DO_LOGOUT event on the default EventBus when no usable holder or user exists, while
 * backupCurrentCredentials and revertCredentialsFromBackup keep one snapshot for a temporary
 * switch.
 */
package com.pelmeren.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelmeren.in_app_billing.MydCryptoUtils;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.pelmeren.util.versions.VersionHolder;
import com.pelmeren.util.versions.VersionUpdater;

import org.greenrobot.eventbus.EventBus;

public class LoginDataHolder {

    public static final String NEXUS_10_ID = "3d6053be-9d40-3d01-a2bb-ff111809126a";
    private static final String LOGTAG = "LoginDataHolder";
    /**
     * The shared instance can be replaced by newInstance, reinitialize or setOurInstance, and
     * getInstance fills it when it is null.
     */
    private static LoginDataHolder ourInstance;

    private String fcmToken;
    /**
     * emailBck, passBck and pcbUserBck hold the snapshot taken by backupCurrentCredentials; there
     * is only one level, so a second backup overwrites the first.
     */
    private String emailBck;
    private String passBck;
    private PcbUser pcbUserBck;
    private Context context;
    /**
     * Only setIsLoggedIn changes this flag; nothing in this class sets it to true.
     */
    private boolean isLoggedIn = false;
    private String email;
    private String pass;
    private String os = "Android";
    private String pcbVersion;
    private String apiVersion;
    private String deviceType;
    private String deviceId;
    private PcbUser pcbUser;
    private String deviceBrand;
    private String deviceName;
    private String phnNum;
    private Boolean userAllowedToSave;
    /**
     * The counter is only read and written through its getter and setter; this class never
     * increments it.
     */
    private int unsuccessfullLogins=0;


    /**
     * The context is stored first because loadOtherData reads it through getContext for
     * DeviceUuidFactoryV2. getToken can return null before Firebase has issued a token.
     */
    private LoginDataHolder(Context context) {
        this.context = context;
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        loadUserAndPassFromSharedPrefs();
        loadOtherData();
    }

    /**
     * When an instance already exists, only its context is swapped. Email, password and device
     * data are not reloaded, so a later call with another Context keeps what the first load read.
     */
    public static LoginDataHolder newInstance(Context context) {
        if (ourInstance != null) {
            ourInstance.setContext(context);
            return ourInstance;
        }

        ourInstance = new LoginDataHolder(context);

        return ourInstance;

    }

    /**
     * Rebuilds the holder lazily from the base context of the activity recorded by
     * LastActivityHolder. Any exception from that attempt is caught, and reinitialize itself may
     * return null, so callers must handle a null result.
     */
    public static LoginDataHolder getInstance() {
        if (ourInstance == null) {
            PcbLog.d(LOGTAG, "no LDH instance.. now we will try to autologin, if not successfull, user will be redirected to login page ...");
            try {
                ourInstance = LoginDataHolder.reinitialize(LastActivityHolder.getActivity().getBaseContext());
            } catch (Exception e) {

            }
        }
        return ourInstance;
    }

    public static void setOurInstance(LoginDataHolder ourInstance) {
        LoginDataHolder.ourInstance = ourInstance;
    }

    /**
     * Returns false and posts DO_LOGOUT when there is no instance or when it has no PcbUser. A
     * holder with an email but no loaded user still counts as invalid, and each failing call posts
     * the event again.
     */
    public static boolean isValid(boolean forceCheck){
        PcbLog.d(LOGTAG, "validating ...");
        if(ourInstance==null){
            PcbLog.d(LOGTAG, "  -> NO INSTANCE");
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT,null, null));
            return false;
        }

        if(ourInstance.getPcbUser()==null){
            PcbLog.d(LOGTAG, "  -> NO PcbUser");
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT,null, null));
            return false;
        }

        return true;
    }

    /**
     * The password goes through MydCryptoUtils.encrypt before it is stored, and
     * loadUserAndPassFromSharedPrefs reverses this with decrypt, so the two calls must stay
     * paired. A null user throws at getEmail before anything is written.
     */
    public void updateUser(PcbUser user){
        this.email = user.getEmail();
        this.pass = user.getPassword();
        this.pcbUser = user;

        SharedPreferencesHelper.getInstance().setString("last_used_user_email", email);
        SharedPreferencesHelper.getInstance().setString("last_used_user_pass", MydCryptoUtils.encrypt(pass));

        checkVersions(user);
    }

    /**
     * Compares the installed versionCode and versionName from the package manager with
     * versionCodeAndroid and versionNameAndroid on the user. VersionUpdater notifies the user only
     * when VersionHolder reports that an update is needed; a NameNotFoundException is only
     * printed.
     */
    private void checkVersions(PcbUser user) {
        PcbLog.d(LOGTAG, "checking app versions ...");
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VersionHolder vh = new VersionHolder(pInfo.versionCode, pInfo.versionName, user.getVersionCodeAndroid(), user.getVersionNameAndroid());

            PcbLog.d(LOGTAG, "Version info: "+vh.toString());
            if(vh.isUpdateNeeded()) {
                PcbLog.d(LOGTAG, "this is old app, update recommended ...");
                VersionUpdater vu = new VersionUpdater();
                vu.raiseUserNotification(vh);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The backup fields and isLoggedIn are left alone, so revertCredentialsFromBackup can still
     * restore the earlier user after this call.
     */
    public void clearUserData(){
        this.email = null;
        this.pass = null;
        this.pcbUser = null;

        SharedPreferencesHelper.getInstance().delete("last_used_user_email");
        SharedPreferencesHelper.getInstance().delete("last_used_user_pass");
    }

    private void loadUserAndPassFromSharedPrefs() {

        PcbLog.d(LOGTAG, "loading user and password stored data ...");

        // When no email was stored, email stays null and reinitialize skips the database lookup.
        // The stored password string, which may be null, is passed to decrypt unchanged.
        email = SharedPreferencesHelper.getInstance().getString("last_used_user_email", null);
        pass = MydCryptoUtils.decrypt(SharedPreferencesHelper.getInstance().getString("last_used_user_pass", null));

        PcbLog.d(LOGTAG, " -- user data set to: "+email);
    }

    private void loadOtherData() {
        pcbVersion = "4.0.15 [2300]";
        // SDK_INT is kept as a decimal string, so API level 28 becomes "28".
        apiVersion = ""+Build.VERSION.SDK_INT;
        deviceType = Build.MODEL;
        deviceBrand = Build.BRAND;
        deviceName = Build.DEVICE;
        // The device id comes from DeviceUuidFactoryV2, using the context stored in the
        // constructor.
        deviceId = DeviceUuidFactoryV2.getInstance(this.getContext()).getDeviceUuid();
    }

    public Boolean isUserAllowedToSave() {
        return true;
    }

    public void backupCurrentCredentials() {
        PcbLog.d(LOGTAG, "Backing up current credentials ...");
        emailBck=this.email;
        passBck=this.pass;
        pcbUserBck=this.pcbUser;
    }

    /**
     * Restores whatever the last backup captured, which is null values if backupCurrentCredentials
     * was never called. Stored preferences are not rewritten.
     */
    public void revertCredentialsFromBackup() {
        PcbLog.d(LOGTAG, "reverting credentials from backup ...");
        this.email=emailBck;
        this.pass=passBck;
        this.pcbUser=pcbUserBck;

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPcbVersion() {
        return pcbVersion;
    }

    public void setPcbVersion(String pcbVersion) {
        this.pcbVersion = pcbVersion;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public PcbUser getPcbUser() {
        return pcbUser;
    }

    public void setPcbUser(PcbUser pcbUser) {
        this.pcbUser = pcbUser;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getUnsuccessfullLogins() {
        return unsuccessfullLogins;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setUnsuccessfullLogins(int unsuccessfullLogins) {
        this.unsuccessfullLogins = unsuccessfullLogins;
    }

    @Override
    public String toString() {
        // The password is masked as ****, but the email, device id and FCM token appear in full.
        return "LoginDataHolder{" +
                "context=" + context +
                ", isLoggedIn=" + isLoggedIn +
                ", email='" + email + '\'' +
                ", pass='****" +
                '\'' +
                ", os='" + os + '\'' +
                ", pcbVersion='" + pcbVersion + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", pcbUser=" + pcbUser +
                ", fcmToken=" + fcmToken +
                '}';
    }

    /**
     * With a null context this posts DO_LOGOUT, returns null and leaves ourInstance unchanged.
     * Otherwise it builds a fresh holder and, if an email was stored, loads that user from
     * ProfileRepository and passes it to updateUser, which rewrites preferences and checks
     * versions. If loadUserFromDb yields null, updateUser throws, and the catch branch logs the
     * error and logs out.
     */
    public static LoginDataHolder reinitialize(Context context) {

        if (context == null) {
            PcbLog.d(LOGTAG, "LDH.reinitialize() ERROR - no Context supplied. EXITING, returning NULL.");
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT, null, null));
            return null;
        }

        LoginDataHolder ldh = null;

        try {

            ldh = new LoginDataHolder(context);


            if (ldh.getEmail() != null) {
                PcbUser user = ProfileRepository.getInstance().loadUserFromDb(ldh.getEmail());
                ldh.updateUser(user);
            }

            // ourInstance is assigned only after the user has loaded, so a failure above leaves
            // the previous instance in place.
            ourInstance = ldh;

            return ldh;
        } catch (Exception e) {

            PcbLog.e(LOGTAG, "ERROR WHILE RECREATING LDH!", e);
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT, null, null));
            return null;
        }
    }
}

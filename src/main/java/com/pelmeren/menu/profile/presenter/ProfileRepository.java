/*
 * Manages the signed-in user's profile through one lazily created singleton that combines a local
 * database source with a network source, and each newInstance call swaps in a new context. Login
 * writes the candidate credentials into LoginDataHolder, tries a local password match, then asks
 * the server, and on success refreshes the profile from the network and saves it. Remote profiles
 * are merged into local ones by reusing the local id, the held password and the local image, then
 * saved through persist, which falls back to a bundled default image. Changed users are posted on
 * the EventBus, and slow network calls such as logout and password reset run in AsyncTasks.
 */
package com.pelmeren.menu.profile.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.login.LoginActivity;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.ProfileDbDataSource;
import com.pelmeren.menu.profile.model.ProfileNetworkDataSource;
import com.pelmeren.menu.profile.model.PurchaseData;
import com.pelmeren.menu.profile.model.UserBundle;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.ProfileFragmentChangeMessage;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Response;

public class ProfileRepository {

    private static final String LOGTAG = "ProfileRepository";

    private static ProfileRepository ourInstance;

    private ProfileDbDataSource mProfileDbDataSource;
    private ProfileNetworkDataSource mProfileNetworkDataSource;
    private Date lastUserSyncAt = null;
    /**
     * Replaced on every newInstance call; used to resolve strings and the default profile
     * drawable, and to rebuild LoginDataHolder during login.
     */
    private Context context;

    private ProfileRepository(Context c) {
        this.mProfileDbDataSource = new ProfileDbDataSource(c);
        this.mProfileNetworkDataSource = new ProfileNetworkDataSource();
        this.context = c;
    }

    /**
     * Builds the data sources only on the first call; later calls keep them and only swap in the
     * newest context.
     */
    public static ProfileRepository newInstance(Context c) {
        if (ourInstance == null) {
            ourInstance = new ProfileRepository(c);
        }
        ourInstance.setContext(c);
        return ourInstance;
    }

    /**
     * Returns null until newInstance has run at least once.
     */
    public static ProfileRepository getInstance() {
        return ourInstance;
    }

    /**
     * Returns the default user from the local database, creating and saving it if it does not exist yet.
     */
    public PcbUser retrieveOrCreateDefaultUser() {
        // The default user is identified only by this fixed email, so a stored user with that
        // email is reused rather than created again.
        PcbUser defaultUser = mProfileDbDataSource.findByEmail("default@email");
        if (defaultUser == null) {
            final PcbUser pcbUser = createDefaultUser();
            return persist(pcbUser);
        } else {
            return defaultUser;
        }
    }

    /**
     * Builds an unsaved template that is active, has created and last-login times set to now, and
     * carries the fixed default email and name.
     */
    @Deprecated
    private PcbUser createDefaultUser() {
        final PcbUser pcbUser = new PcbUser();
        pcbUser.setActive(true);
        pcbUser.setCreated(new Date());
        pcbUser.setLastLoggedIn(new Date());
        pcbUser.setEmail("default@email");
        pcbUser.setName("Default User");
        return pcbUser;
    }

    /**
     * @return new saved {@link PcbUser} by values from {@link LoginDataHolder}
     */
    private PcbUser createNewUserByLoginHolder() {
        // Only email and password are overridden, so the name, active flag and timestamps stay as
        // in the default template.
        PcbUser defaultPcbUser = createDefaultUser();
        defaultPcbUser.setEmail(LoginDataHolder.getInstance().getEmail());
        defaultPcbUser.setPassword(LoginDataHolder.getInstance().getPass());
        PcbUser pcbUser = persist(defaultPcbUser);
        return pcbUser;

    }


    /**
     * Returns true when either the server or the local check logs the user in. Every false path
     * restores the credentials saved by backupCurrentCredentials. On success LoginDataHolder gets
     * the user, and the user is posted on the EventBus when not null.
     */
    public boolean doLoginAndUpdateLoginHolder(String email, String password) {
        PcbLog.d(LOGTAG, "doLoginAndUpdateLoginHolder");
        LoginDataHolder loginDataHolder = LoginDataHolder.getInstance();
        // Rebuilding the holder here keeps the credential steps below from failing on a missing
        // holder.
        if (loginDataHolder == null) {
            PcbLog.d(LOGTAG, "its wierd, LoginDataHolder is null at this point, but it shouldn't be. NP, recreating and continuing ...");
            loginDataHolder = LoginDataHolder.newInstance(context);
        }

        // just in case login will fail use this credentials
        loginDataHolder.backupCurrentCredentials();
        // The new credentials are stored before any check because doOfflineLogin and
        // loadUserFromDb read them from LoginDataHolder, not from the parameters.
        loginDataHolder.setEmail(email);
        loginDataHolder.setPass(password);

        if (email == null || password == null) {
            PcbLog.d(LOGTAG, "no email or password specified ... EXITING");
            loginDataHolder.revertCredentialsFromBackup();
            return false;
        }

        // credentials are present, try local login first
        PcbUser offlineLoginSucceed = doOfflineLogin();

        // check internet connection
        if (ConnectionHelper.getInstance().isOnline()) {
            PcbLog.d(LOGTAG, "internet ok.");
            // try login - server
            int loginStatus = AutoLogin.getInstance().checkLoginAndReturnStatusCode();
            // Status 200 logs in even when the local password did not match; the refresh then
            // starts from the local match or else from the stored row for the held email.
            if (loginStatus == 200) {
                PcbLog.d(LOGTAG, "server login OK");
                PcbUser pcbUser = updateProfileFromNetworkAndSaveToDb((offlineLoginSucceed == null) ? loadUserFromDb() : offlineLoginSucceed);
                loginDataHolder.updateUser(pcbUser);
                if (pcbUser != null) {
                    EventBus.getDefault().post(pcbUser);
                }
                return true;
            } else if (loginStatus == -1) {
                PcbLog.d(LOGTAG, "server login FAILED - SERVER NOT RESPONDING");
                if (offlineLoginSucceed != null) {
                    loginDataHolder.updateUser(offlineLoginSucceed);
                    EventBus.getDefault().post(offlineLoginSucceed);
                    return true;
                } else {
                    loginDataHolder.revertCredentialsFromBackup();
                    return false;
                }
            } else {
                // Any other status refuses the login, even if the local password matched.
                PcbLog.d(LOGTAG, "server login FAILED - Probably BAD CREDENTIALS or other server internal error");
                loginDataHolder.revertCredentialsFromBackup();
                return false;
            }
        } else {
            PcbLog.d(LOGTAG, "internet connection NOT PRESENT");
            // so we do only local login - if it succeed
            if (offlineLoginSucceed != null) {
                loginDataHolder.updateUser(offlineLoginSucceed);
                EventBus.getDefault().post(offlineLoginSucceed);
                return true;
            } else {
                loginDataHolder.revertCredentialsFromBackup();
                return false;
            }
        }

    }

    /**
     * Returns the stored user for the held email only when its stored password equals the held
     * password, else null; login uses the result as a fallback when the server cannot be reached.
     */
    private PcbUser doOfflineLogin() {
        PcbUser pcbUser = loadUserFromDb();
        // - check if exists in local db
        if (pcbUser == null) {
            PcbLog.d(LOGTAG, "this user is not present in local database. Network needed for login.");
            return null;
        }
        // - check password match, returning user when match
        if (!pcbUser.getPassword().equals(LoginDataHolder.getInstance().getPass())) {
            PcbLog.d(LOGTAG, "this user is present in local database, but password didnt match :) (that sux) Network needed for login.");
            return null;
        }
        // - returning user
        PcbLog.d(LOGTAG, "Local database login succeed :)");
        return pcbUser;
    }

    /**
     * Gets email from {@link LoginDataHolder} and searches for a user in database
     *
     * @return user or null
     */
    private PcbUser loadUserFromDb() {
        // Looks up the email currently held in LoginDataHolder, so that email must be set there
        // first.
        PcbLog.d(LOGTAG, "loading user data from database SOURCE: LoginDataHolder");
        PcbUser pcbUser = loadUserFromDb(LoginDataHolder.getInstance().getEmail());
        if (pcbUser == null) {
            PcbLog.d(LOGTAG, "loadUserFromDb() -> user not present in local database, returning null, search parameter: " + LoginDataHolder.getInstance().getEmail());
            return null;
        }
        PcbLog.d(LOGTAG, "loadUserFromDb() -> user from local database OK. Data:" + pcbUser.toString());
        return pcbUser;
    }


    /**
     * Method check if user is present in the local database, in case he is, returns him.
     * If not, returns null.
     */
    public PcbUser loadUserFromDb(String email) {
        PcbLog.d(LOGTAG, "loading user data from database SOURCE: submitted parameter:" + email);
        PcbUser dbUser = mProfileDbDataSource.findByEmail(email);
        // Check results
        if (dbUser == null) {
            PcbLog.d(LOGTAG, "loadUserFromDb(String email) -> user not present in local database, returning null, search parameter: " + email);
            return null;
        } else {
            PcbLog.d(LOGTAG, "found: " + dbUser.toString());
            return dbUser;
        }
    }

    /**
     * Passes its flag as startLogin and always uses false for doNetworkCommunication.
     */
    public PcbUser loadLoggedInUserFromNetwork(final boolean startLogin) {
        return loadLoggedInUserFromNetwork(false, startLogin);
    }

    /**
     * Load logged in users data; on failure logs out and optionally starts login
     *
     * @param doNetworkCommunication wheter there will be done communication with network
     */
    public PcbUser loadLoggedInUserFromNetwork(boolean doNetworkCommunication, final boolean startLogin) {
        // A null result from the network source counts as failure and triggers the logout path
        // below.
        final PcbUser pcbUser = mProfileNetworkDataSource.loadProfile(doNetworkCommunication);
        if (pcbUser == null) {
            // Records the failed load in Crashlytics as a bare Throwable without further detail.
            Crashlytics.logException(new Throwable());
            try {
                // Any exception from showing the toast is swallowed, so the logout below still
                // runs.
                Toast.makeText(LastActivityHolder.getActivity(), context.getString(R.string.network_communication_error), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // we dont want to have exceptions in crashlytics caused by toast message
            }
            // Logs out even when startLogin is false; the flag only controls whether the login
            // screen is opened.
            doLogoutAndStartLogin(LastActivityHolder.getActivity(), startLogin);
        }

        return pcbUser;
    }

    /**
     * Sends user data to network server to save them
     *
     * @param pcbUser user to be send and saved
     * @return same user as input
     */
    public PcbUser pushLoggedInUserToNetwork(PcbUser pcbUser) {
        // The response of pushUserData is not examined; the input is returned unchanged.
        mProfileNetworkDataSource.pushUserData(pcbUser);
        return pcbUser;
    }

    /**
     * Sync user data locally and on network
     *
     * @param localUser  user stored locally
     * @param remoteUser user stored remotely
     * @return synchronised user
     */
    public PcbUser syncUserData(PcbUser localUser, PcbUser remoteUser) {
        PcbLog.d(LOGTAG, "!!! - syncUserData STILL NOT IMPLEMENTED - !!!");
        return localUser;
    }

    /**
     * Sets the default user as the currently active one.
     */
    private void setupUserAsDefault() {
        // Goes through retrieveOrCreateDefaultUser, so the default user is created and saved on
        // first use.
        PcbUser user = retrieveOrCreateDefaultUser();
        LoginDataHolder.getInstance().updateUser(user);
        PcbLog.d(LOGTAG, "Currently active user: " + user);
    }


    /**
     * Tries to load new user from network, and if succeed, save it to local database. If not, returns local instance of user
     *
     * @param pcbUser user to be updated
     * @return new user (from network if succeed), or user pased in parameters
     */
    public PcbUser updateProfileFromNetworkAndSaveToDb(PcbUser pcbUser) {
        // Uses the one-argument overload, so this call runs with doNetworkCommunication false and
        // startLogin true; a failed load therefore also logs out and opens the login screen.
        PcbUser newRemoteUser = loadLoggedInUserFromNetwork(true);
        return updateLocalUserWithRemoteAndSaveToDatabase(pcbUser, newRemoteUser);

    }

    /**
     * Merges a freshly loaded remote user with the local one. With no remote user, the local user
     * or null is returned and nothing is saved. Otherwise the merged remote user is saved, put
     * into LoginDataHolder and posted. For example, local id 7 and remote id 42 give a saved user
     * with id 7, the held password and the remote fields.
     */
    public PcbUser updateLocalUserWithRemoteAndSaveToDatabase(PcbUser bareLocalUser, PcbUser newRemoteUser) {
        // returns user from remote, if he exists remote.
        if (newRemoteUser == null && bareLocalUser == null) {
            // we dont have him anywhere
            return null;
        } else if (newRemoteUser == null && bareLocalUser != null) {
            // we dont have him remote, exists only local;
            return bareLocalUser;
        } else {
            // exists remote
            newRemoteUser.setIdNull();
            // Without a local user the id stays cleared when the remote user is saved.
            if (bareLocalUser != null) {
                // to save him in local DB, we need to set correct id
                newRemoteUser.setId(bareLocalUser.getId());
            }
            // - server doesnt respond with a password, so we ned it as well
            newRemoteUser.setPassword(LoginDataHolder.getInstance().getPass());

            // image update from network if needed
            updateImageFromRemoteIfNeeded(bareLocalUser, newRemoteUser);

            // keep the local image if remote has none
            if (bareLocalUser != null && newRemoteUser.getImageData() == null) {
                // Copied before persist, so persist adds the default image only when neither side
                // has one.
                newRemoteUser.setImageData(bareLocalUser.getImageData());
            }

            PcbUser pcbUser = persist(newRemoteUser);
            LoginDataHolder.getInstance().setPcbUser(pcbUser);
            EventBus.getDefault().post(pcbUser);
            return pcbUser;
        }
    }

    /**
     * Returns early when the remote user already has an image or is not newer than the local one.
     * Otherwise, or when those checks throw (for example with no local user or no timestamp), it
     * reloads the profile in the background and merges it again once the load finishes.
     */
    private void updateImageFromRemoteIfNeeded(final PcbUser localUser, final PcbUser netWorkUser) {
        // Remote user should have and image, otherwise ignore
        try {
            if (netWorkUser.getImageData() != null) {
                PcbLog.d(LOGTAG, "has image, nothing to do");
                return;
            }
            // after is strict, so equal timestamps also skip the reload.
            if (!netWorkUser.getLastModified().after(localUser.getLastModified())) {
                // remote user has not changed
                PcbLog.d(LOGTAG, "there are no changes.. Image will not be downloaded from remote.");
                return;
            }
        } catch (Exception ex) {
        }

        AsyncTask<Void, Void, PcbUser> asyncTask = new AsyncTask<Void, Void, PcbUser>() {

            @Override
            protected PcbUser doInBackground(Void... params) {
                // Runs with network communication and startLogin both true, so a failed load logs
                // out and opens the login screen.
                return loadLoggedInUserFromNetwork(true, true);
            }

            @Override
            protected void onPostExecute(PcbUser newRemoteUser) {
                super.onPostExecute(newRemoteUser);
                try {
                    // The local counterpart is looked up by the reloaded user's email instead of
                    // the caller's localUser; a null reloaded user ends in the catch below.
                    updateLocalUserWithRemoteAndSaveToDatabase(loadUserFromDb(newRemoteUser.getEmail()), newRemoteUser);
                } catch (Exception ex) {
                    PcbLog.e(LOGTAG, "newRemoteUser is probably null ... ", ex);
                    Crashlytics.logException(ex);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Merges against the user held in LoginDataHolder, not a database row.
     */
    public PcbUser reloadUserFromNetworkAndUpdateLocalAndLoginDataHolder() {
        PcbUser bareUser = LoginDataHolder.getInstance().getPcbUser();
        // One-argument overload again: doNetworkCommunication false, startLogin true.
        PcbUser remoteUser = loadLoggedInUserFromNetwork(true);
        PcbUser updatedUser = updateLocalUserWithRemoteAndSaveToDatabase(bareUser, remoteUser);
        // Also covers the cases where the merge returns without touching the holder, including
        // storing null when neither user exists.
        LoginDataHolder.getInstance().setPcbUser(updatedUser);
        return updatedUser;
    }

    public BasePcbError signUp(PcbUser user) {
        return mProfileNetworkDataSource.signUp(user);
    }

    public void doLogout() {
        PcbLog.d(LOGTAG, "logging out ...");
        // The server logout runs in the background and is not awaited, so local user data is
        // cleared and the LOGIN fragment change posted at once, whatever the server returns.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                PcbLog.d(LOGTAG, "logging out [BG]");
                boolean status = AutoLogin.getInstance().logout();
                PcbLog.d(LOGTAG, "finished logount [BG] with status " + status);
                return null;
            }
        }.execute();
        LoginDataHolder.getInstance().clearUserData();
        EventBus.getDefault().post(new ProfileFragmentChangeMessage(ProfileFragmentChangeMessage.ProfileFragmentType.LOGIN));
    }

    public void saveAndSyncUserFromLoginDataHolder() {
        PcbLog.d(LOGTAG, "saveAndSyncUserFromLoginDataHolder INITIATED.");
        PcbUser user = LoginDataHolder.getInstance().getPcbUser();
        if (user == null) {
            PcbLog.d(LOGTAG, "No PcbUser in LoginDataHolder.. WTF ?? EXITING...");
            return;
        }
        // Stamped with the current time so the synchronizer's timestamp comparison prefers this
        // copy over an older remote one.
        user.setLastModified(new Date());
        user = persist(user);
        EventBus.getDefault().post(user);
        // SmartProfileSynchronizer.getInstance is null until its newInstance has been called, so
        // that must happen first; this call returns before the network work finishes.
        SmartProfileSynchronizer.getInstance().syncProfileWithNetwork(user);
        PcbLog.d(LOGTAG, "saveAndSyncUserFromLoginDataHolder FINISHED. please note, the network sync my be still in progress.");
    }

    public void changeUserPasswordFromLoginDataHolder(String password, String newPassword) {
        mProfileNetworkDataSource.changePassword(password, newPassword);
    }

    public Response removeDevice(UserDevicesData device) {
        return mProfileNetworkDataSource.removeDevice(device.getId());
    }

    public PurchaseData getPurchaseData() {
        return mProfileNetworkDataSource.getPurchaseData();
    }

    /**
     * Sends the whole held user through pushUserData, so a new email must already be set on that
     * user.
     */
    public BasePcbResponse<Object> changeUserEmailFromLoginDataHolder(LoginDataHolder loginDataHolder) {
        return mProfileNetworkDataSource.pushUserData(loginDataHolder.getPcbUser());
    }

    /**
     * Null or empty emails are ignored and no event is posted; otherwise the request runs in the
     * background.
     */
    public void resetUserPassword(final String email) {
        if (email == null || email.isEmpty()) {
            PcbLog.d(LOGTAG, "resetUserPassword -> email = null :)))), think about it and try again :)");
            return;
        }
        PcbLog.d(LOGTAG, "starting resetPassword procedure with email " + email + " [UI]");
        AsyncTask<Void, Void, BasePcbError> resetPasswordAsync = new AsyncTask<Void, Void, BasePcbError>() {
            @Override
            protected BasePcbError doInBackground(Void... params) {
                PcbLog.d(LOGTAG, "resetPassword procedure started on [BG]");
                BasePcbError basePcbError = mProfileNetworkDataSource.resetPassword(email);
                PcbLog.d(LOGTAG, "resetPassword procedure finished on [BG]");
                return basePcbError;
            }

            @Override
            protected void onPostExecute(BasePcbError basePcbError) {
                PcbLog.d(LOGTAG, "resetPassword procedure finished on [UI]");
                super.onPostExecute(basePcbError);
                // The error object is posted unchanged on the UI thread with
                // RESET_PASSWORD_RESPONSE, and subscribers decide what it means.
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.RESET_PASSWORD_RESPONSE, null, basePcbError));
            }
        };
        resetPasswordAsync.execute();
    }

    public void changeUserEmail(String email) {
        new AsyncEmailUpdater(context, email).execute();
    }

    public UserBundle loadUserBundle() {
        return mProfileNetworkDataSource.getUserBundle();
    }

    /**
     * Save user to local database, setting the default profile image if the user has none
     */
    private PcbUser persist(PcbUser pcbUser) {
        // Null is returned without saving, so callers that pass through a missing user get null
        // back.
        if (pcbUser == null) {
            PcbLog.d(LOGTAG, "SAVE: you can't save PcbUser which is null, so please avoid operations like this in the future :)");
            return null;
        }

        // A missing image and a zero-length image both count as absent.
        if (pcbUser.getImageData() == null || pcbUser.getImageData().length == 0) {
            updateUserWithDefaultProfileImage(pcbUser);
        }

        // The object returned by the data source is returned, not the argument, so callers should
        // continue with the result.
        pcbUser = mProfileDbDataSource.save(pcbUser);
        return pcbUser;

    }

    private void updateUserWithDefaultProfileImage(PcbUser pcbUser) {
        try {
            // Decodes the bundled drawable and stores its bytes with the default flag set; if
            // decoding or conversion throws, the user keeps no image and persist still saves it.
            pcbUser.setImageData(BitmapHelper.bitmapToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_default)));
            pcbUser.setDefaultImage(Boolean.TRUE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            PcbLog.d(LOGTAG, "Something went wrong while trying to decode resource image and set it to PcbUser. CONTENT IS NULL !");
        }
    }

    /**
     * This overload also finishes the activity after starting login; the Context overload below
     * only starts it.
     */
    public void doLogoutAndStartLogin(Activity c, boolean startLogin) {
        doLogout();
        if (startLogin) {
            c.startActivity(new Intent(c, LoginActivity.class));
            c.finish();
        }
    }

    public void doLogoutAndStartLogin(Context c, boolean startLogin) {
        doLogout();
        if (startLogin) {
            c.startActivity(new Intent(c, LoginActivity.class));
        }
    }

    /**
     * Collects each stored user's email in the order findAllOrderByEmail returns them. toArray on
     * the empty array allocates a result of the right size, so an empty database gives an empty
     * array.
     */
    public String[] getSortedEmailList() {
        String[] last5EmailArray = {};
        List<String> res = new LinkedList<>();
        List<PcbUser> list = mProfileDbDataSource.findAllOrderByEmail();
        for (PcbUser user : list) {
            res.add(user.getEmail());
        }
        last5EmailArray = res.toArray(last5EmailArray);
        return last5EmailArray;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<UserDevicesData> loadUserDevicesList() {
        return mProfileNetworkDataSource.loadDevices();
    }
}

/*
 * Decides whether the local profile or the server profile wins and applies that choice, using a
 * singleton that getInstance returns only after newInstance has created it. syncProfileWithNetwork
 * does nothing when offline. Otherwise a background task loads the remote user and its bundle
 * through ProfileRepository, folds the bundle into the user and refreshes local rules from it. The
 * task then either pushes the local user to the server or merges the remote one into the database,
 * as isLocalVersionBetter decides.
 */
package com.pelmeren.menu.profile.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserBundle;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.PcbUserUtils;

public class SmartProfileSynchronizer {

    private static final String LOGTAG = "SmartProfileSync.";
    private static SmartProfileSynchronizer ourInstance;

    private Context context;

    private SmartProfileSynchronizer(Context context) {
        this.context = context;
    }

    public static SmartProfileSynchronizer newInstance(Context context) {

        if (ourInstance == null) {
            ourInstance = new SmartProfileSynchronizer(context);
            PcbLog.d(LOGTAG, "new instance created.");
        }
        ourInstance.setContext(context);
        return ourInstance;
    }

    public static SmartProfileSynchronizer getInstance() {
        return ourInstance;
    }

    /**
     * checks for Internet connection and does all necessary operations related to network sync
     *
     * @param userDb pcbUser which is currently in database
     */
    public void syncProfileWithNetwork(PcbUser userDb) {
        // does we have an Internet connection?
        if (!ConnectionHelper.getInstance().isOnline()) {
            return;
        }
        performNetworkCommunication(userDb);
    }

    private void performNetworkCommunication(final PcbUser userDb) {
        AsyncTask<Void, Void, PcbUser> asyncTaskNetwork = new AsyncTask<Void, Void, PcbUser>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                PcbLog.d(LOGTAG, "profile network sync started [UI]");
            }

            @Override
            protected PcbUser doInBackground(Void... params) {
                PcbLog.d(LOGTAG, "profile network sync started [BG]");

                // step 1 - load pcbUser from network
                PcbUser userNet = ProfileRepository.getInstance().loadLoggedInUserFromNetwork(true);

                // step 2 - load user bundle from network
                UserBundle userBundle = ProfileRepository.getInstance().loadUserBundle();

                PcbUser newUser = PcbUserUtils.updateWithBundle(userNet, userBundle);

                // update local rules from user bundle
                LocalRuleManager.getInstance().updateLocalRules(userBundle.getLocalRuleList(), userBundle.getId());

                if (newUser == null) {
                    PcbLog.d(LOGTAG, "network communication error.");
                }

                // compare local and remote database and decide which is newest and/or better
                if (isLocalVersionBetter(userDb, newUser)) {
                    // Sends userDb as it is; nothing local is changed in this branch.
                    ProfileRepository.getInstance().pushLoggedInUserToNetwork(userDb);
                } else {
                    ProfileRepository.getInstance().updateLocalUserWithRemoteAndSaveToDatabase(userDb, newUser);
                }

                PcbLog.d(LOGTAG, "profile network sync finished [BG]");
                // Nothing is passed to onPostExecute, which only logs; the work above is the whole
                // result.
                return null;
            }

            @Override
            protected void onPostExecute(PcbUser pcbUser) {
                super.onPostExecute(pcbUser);
                PcbLog.d(LOGTAG, "profile network sync finished [UI]");
            }
        };

        asyncTaskNetwork.execute();
    }

    /**
     * A missing remote user makes local win, and a missing local user makes remote win. Otherwise
     * local wins only when strictly newer: local modified at 10:05 against remote at 10:00 pushes
     * local, while equal times keep the remote.
     */
    private boolean isLocalVersionBetter(PcbUser userDb, PcbUser newUser) {
        if (newUser == null) {
            return true;
        } else if (userDb == null) {
            return false;
        } else {
            if (userDb.getLastModified().after(newUser.getLastModified())) {
                return true;
            }
        }
        return false;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

/*
 * Changes the user's email in three steps across threads. onPreExecute backs up the stored
 * credentials and writes the new email into LoginDataHolder and its user object, doInBackground
 * sends the change built from that holder through ProfileRepository, and onPostExecute restores
 * the backup. The outcome reaches the UI only as EventBus messages: a generic error, an
 * existing-email notice, or a success message followed by the holder's user object. The steps
 * depend on this order and on all of them sharing the same LoginDataHolder singleton.
 */
package com.pelmeren.menu.profile.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;

public class AsyncEmailUpdater extends AsyncTask<String, Void, BasePcbResponse<Object>> {

    public static final String LOGTAG = "AsyncEmailUpdater";

    private String newEmail;

    private Context context;

    public AsyncEmailUpdater(Context context, String newEmail) {

        super();

        this.newEmail = newEmail;
        this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PcbLog.d(LOGTAG, "email update started [UI]");
        // The backup has to come before the setters, because the holder is overwritten for the
        // duration of the task so that the repository call reads the new email from it.
        LoginDataHolder.getInstance().backupCurrentCredentials();
        LoginDataHolder.getInstance().setEmail(this.newEmail);
        LoginDataHolder.getInstance().getPcbUser().setEmail(this.newEmail);
    }

    @Override
    protected BasePcbResponse<Object> doInBackground(String... params) {
        PcbLog.d(LOGTAG, "email update started [BG]");
        BasePcbResponse<Object> response = ProfileRepository.getInstance().changeUserEmailFromLoginDataHolder(LoginDataHolder.getInstance());
        PcbLog.d(LOGTAG, "email update finished [BG]");
        return response;
    }

    @Override
    protected void onPostExecute(BasePcbResponse<Object> response) {
        super.onPostExecute(response);

        // restore the credentials that were replaced in onPreExecute
        LoginDataHolder.getInstance().revertCredentialsFromBackup();
        // Re-syncs the user object's email with whatever the holder contains after the revert,
        // since onPreExecute changed the two separately.
        LoginDataHolder.getInstance().getPcbUser().setEmail(LoginDataHolder.getInstance().getEmail());

        // A null response takes the same generic error path as an unrecognised error status.
        if(response == null) {
            
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.EMAIL_CHANGE_ERR_MESSAGE, context.getString(R.string.cannot_change_email), null));

        } else {

            if(response.getError() != null) {

                PcbLog.d(LOGTAG, "something went wrong whil updating your email ...");

                try {
                    // The existing-email status posts its own event; any other error status posts
                    // the generic message. An exception while reading the status falls back to the
                    // generic message.
                    if(ErrorConstant.EXISTING_EMAIL_ERRORCODE.equals(response.getError().getStatus())) {
                        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.EMAIL_CHANGE_EXISTING_EMAIL, "", null));
                    } else {
                        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.EMAIL_CHANGE_ERR_MESSAGE, context.getString(R.string.cannot_change_email), null));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.EMAIL_CHANGE_ERR_MESSAGE, context.getString(R.string.cannot_change_email), null));
                }

                return;

            } else {

                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.EMAIL_CHANGE_SUCCESS, "", null));
                // Subscribers registered for the user type receive the holder's user object right
                // after the success message.
                EventBus.getDefault().post(LoginDataHolder.getInstance().getPcbUser());
                PcbLog.d(LOGTAG, "email update finished [UI]");

            }

        }

    }

}

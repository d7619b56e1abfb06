package com.pelmeren.menu.profile.model.local_rules;

import android.content.Context;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.advertising.RewardedVideoAdHelper;
import com.pelmeren.util.eventbus.LocalRuleViolationMessage;
import com.evlevo.droidpcb.EditorActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Handler ...
 * Asks user to see a video to be allowed to continue operation.
 *
 */

public class LocalRuleUIHandler {

    private Context context;

    private String functionKey;


    public final static String LOGTAG = "LocalRuleUIHandler";



    public LocalRuleUIHandler(Context ctx, String functionKey) {

        this.context = ctx;
        this.functionKey = functionKey;

    }



    /**
     * Checks if some user action is allowed or not.
     *
     * Works by calling the <code>LocalRuleManager</code>.
     */
    public boolean hasAccessTo() {

        // Requires LocalRuleManager.newInstance to have run, as getInstance returns null before
        // that.
        LocalRuleManager.AccessResult response = LocalRuleManager.getInstance().hasAccessTo(functionKey);
        switch (response) {
            case ALLOWED:
                return true;
            // The refusal is reported over the EventBus; the caller still just gets false.
            case PROHIBITED:
                EventBus.getDefault().post(new LocalRuleViolationMessage(functionKey, null));
                break;
            // Returns false now; the user's choice arrives later through onWatchAdvertisement or
            // onCancel.
            case ALLOWED_WHEN_ADVERTISING:
                continueWithOptionsDialog();
                break;
        }

        return false;
    }


    /**
     * Continues by showing the think-over or watch-add dialog.
     */
    private void continueWithOptionsDialog() {

        PcbLog.d(LOGTAG, "showing question in dialog to see an ad or not :)");
        // Dialogs must be created on the UI thread, so showing it is posted to the editor
        // activity.
        EditorActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogHelper.showWatchSomeAdsToContinueUsingThePaidFunction(context, LocalRuleUIHandler.this);
            }
        });
    }

    /*
      -----------   CALLBACKS OF THE DIALOG   --------------------
     */

    /**
     * Callback for watch advertisement.
     */
    public void onWatchAdvertisement() {
        PcbLog.d(LOGTAG, "user choosed watch video, so go on ...");

        // The ad helper is created on first use.
        if (RewardedVideoAdHelper.getInstance()==null) {
            RewardedVideoAdHelper.newInstance(context);
        }

        RewardedVideoAdHelper.getInstance().loadVideo(functionKey);
    }




    /**
     * Callback for cancelation of the whole operation.
     */
    public void onCancel() {
        // Nothing to undo: hasAccessTo already returned false, so the action was never performed.
        PcbLog.d(LOGTAG, "user canceled... do nothing :)");
    }
}

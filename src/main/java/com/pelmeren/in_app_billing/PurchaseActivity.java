/*
 * Shows the free, pro and premium edition buttons, marks the logged-in user's current edition as
 * active, and starts a subscription purchase when pro or premium is clicked. onCreate binds the
 * views, adjusts them from the user's play product id, then replaces the process-wide
 * InAppPurchase instance with a fresh one tied to this activity. A click first runs a server
 * reachability check on a background thread and only then hands the chosen PurchaseSKU to that
 * instance. The billing result comes back through onActivityResult to the instance's helper. While
 * resumed, the activity listens on the default EventBus and redraws the buttons on a user-update
 * message, and onDestroy tears the purchase instance down again.
 */
package com.pelmeren.in_app_billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.IabHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseActivity extends Activity {
    public final static String LOGTAG = PurchaseActivity.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binding class,
     * so they are null before that call; pro and premium also get their click listeners there.
     */
    @BindView(R.id.btn_purchase_free)
    Button btnFree;

    @BindView(R.id.btn_purchase_pro)
    Button btnPro;

    @BindView(R.id.btn_purchase_premium)
    Button btnPremium;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binding looks the buttons up
        // in the inflated decor view and fails if a required id is missing.
        setContentView(R.layout.activity_purchase);
        PelmeRenApplication.initOrientation(this);
        ButterKnife.bind(this);
        // If modifyUiState calls finish(), onCreate still goes on and initPurchase runs, because
        // finish only schedules the close.
        modifyUiState();
        initPurchase();
    }

    private void initPurchase() {
        PcbLog.d(LOGTAG,"inititalizing purchase components ...");
        // Replaces the static PurchaseHelper instance with one holding this activity, so later
        // getInstance callers see the newest screen.
        PurchaseHelper.newInstance(this);

        PcbLog.d(LOGTAG,"destroying inapp ...");


        // Any earlier InAppPurchase instance is torn down first; when there is none, the exception
        // is only logged and setup continues.
        try{
            InAppPurchase.getInstance().destroy();
        }catch (Exception e){
            PcbLog.d(LOGTAG,"can't destroy inapp, no currently active instance.");
        }



        PcbLog.d(LOGTAG,"creating new inapp ...");
        // startUp is called on the new instance at once, so it is the one that launchSubscription
        // and onActivityResult later reach through getInstance.
        InAppPurchase.newInstance(this).startUp();

        PcbLog.d(LOGTAG,
                "initCrossHair purchase components done.");
    }

    /**
     * modifies the UI according to the play product id of the logged in user;
     * closes the activity if the user data can't be read
     */
    public void modifyUiState() {
        PcbLog.d(LOGTAG,"modifying UI state on behalf of actual bundle ...");
        try {
            // Any exception on this chain, such as no user being held, falls to the catch below.
            String pcbUserPlayId = LoginDataHolder.getInstance().getPcbUser().getPlayProductId();

            // The SKU id is the receiver of equals, so a null play id matches neither SKU and
            // takes the free branch; e.g. an id equal to SKU_PREMIUM's id hides free and pro and
            // shows premium as active.
            if (PurchaseSKU.SKU_PRO.getId().equals(pcbUserPlayId)) {
                PcbLog.d(LOGTAG,"  -> performing PRO changes");
                uiProChanges();
            } else if (PurchaseSKU.SKU_PREMIUM.getId().equals(pcbUserPlayId)) {
                PcbLog.d(LOGTAG,"  -> performing PREMIUM changes");
                uiPremiumChanges();
            } else {
                PcbLog.d(LOGTAG,"  -> performing FREE changes");
                uiFreeChanges();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            finish();
        }
    }

    /**
     * Free users only lose the free button; pro and premium stay clickable as upgrades.
     */
    private void uiFreeChanges() {
        btnFree.setEnabled(false);
    }

    /**
     * Hides the free option and turns the pro button into a disabled green label for the active
     * edition, leaving premium available.
     */
    private void uiProChanges() {
        btnFree.setVisibility(View.GONE);
        btnPro.setText(getString(R.string.now_active));
        btnPro.setEnabled(false);
        btnPro.setBackgroundColor(getResources().getColor(R.color.LayerColor_Background));
        btnPro.setTextColor(getResources().getColor(R.color.LayerColor_Green));
    }

    /**
     * Both lower tiers are hidden, so only the disabled premium button remains.
     */
    private void uiPremiumChanges() {
        btnFree.setVisibility(View.GONE);
        btnPro.setVisibility(View.GONE);
        btnPremium.setText(getString(R.string.now_active));
        btnPremium.setEnabled(false);
        btnPremium.setBackgroundColor(getResources().getColor(R.color.LayerColor_Background));
        btnPremium.setTextColor(getResources().getColor(R.color.LayerColor_Green));
    }


    @OnClick(R.id.btn_purchase_pro)
    public void onProClick() {
        PcbLog.d(LOGTAG,"Pro edition button clicked");
        launchSubscription(PurchaseSKU.SKU_PRO);

    }

    @OnClick(R.id.btn_purchase_premium)
    public void onPremiumClick() {
        PcbLog.d(LOGTAG,"Premium edition button clicked");
        launchSubscription(PurchaseSKU.SKU_PREMIUM);

    }

    /**
     * launches subscription after checking that the api server is reachable;
     * if it isn't, a dialog is shown and no purchase flow is started
     */
    private void launchSubscription(final PurchaseSKU sku) {

        // Not cancelable, so it stays up until onPostExecute dismisses it after the server check.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.checking_server));

        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the network check does not block the screen while the dialog shows.
        AsyncTask<Void, Void, Boolean> onlineCheck = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    PcbLog.d(LOGTAG,
                            "error while showing progressdialog" + e);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // The returned boolean picks the branch in onPostExecute: false shows the
                // unreachable dialog, true launches the purchase.
                return ConnectionHelper.getInstance()
                        .isServerOnlineInstantCheck();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // A failed dismiss is only logged, so the branch below still runs.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    PcbLog.d(LOGTAG,
                            "error while dismissing progressdialog" + e);
                }

                if (!aBoolean) {
                    PcbLog.d(LOGTAG,
                            "api server is UNREACHABLE, exiting ...");
                    DialogHelper.showCantPurchaseBecauseServerIsUnreachableDialog(PurchaseActivity.this);
                    return;
                } else {

                    // An exception from launching the flow, for example with no active
                    // InAppPurchase instance, is logged and shown as a long toast.
                    try {
                        PcbLog.d(LOGTAG,
                                "api server is reachable, can start purchase flow ...");

                        PcbLog.d(LOGTAG,"launching inapp flow ...");

                        // launch purchase-flow
                        InAppPurchase.getInstance().launchSubscription(sku);
                    } catch (Exception e) {
                        PcbLog.e(LOGTAG,
                                "Problem while exceuting purchase mechanism ...",e);
                        Toast.makeText(
                                PurchaseActivity.this,
                                PurchaseActivity.this.getResources().getString(R.string.err_purchase_flow_failed),
                                Toast.LENGTH_LONG).show();
                    }

                }

            }
        };

        // launchSubscription returns at once; the purchase, if any, starts later in onPostExecute.
        onlineCheck.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance created in initPurchase; an exception here is ignored.
        try{
            InAppPurchase.getInstance().destroy();
        }catch (Exception e){}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns here without reaching the billing helper or super.
        if (data == null)
            return;
        PcbLog.d(LOGTAG, "onActivityResult initiated");
        super.onActivityResult(requestCode, resultCode, data);
        PcbLog.d(LOGTAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper of the current InAppPurchase instance gets the result first; only results it
        // reports as not handled go on to super.
        IabHelper m = InAppPurchase.getInstance().getmHelper();
        PcbLog.d(LOGTAG, "mHelper" + m.toString());
        if (!m.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            PcbLog.d(LOGTAG, "onActivityResult handled by IABUtil.");
        }
        PcbLog.d(LOGTAG, "onActivityResult finished");

    }


    /**
     * Only USER_UPDATED messages redraw the buttons; other message types are ignored, and nothing
     * arrives while the activity is paused.
     */
    @Subscribe
    public void onUserUpdatedEvent(SimpleEventMessage e) {
        PcbLog.d(LOGTAG, "new event message captured");
        if (SimpleEventMessage.Types.USER_UPDATED.equals(e.getType())) {
            PcbLog.d(LOGTAG, "USER_UPDATED event TRIGGERED");
            modifyUiState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each register here is paired with the unregister in onPause; greenrobot EventBus throws
        // if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }


}

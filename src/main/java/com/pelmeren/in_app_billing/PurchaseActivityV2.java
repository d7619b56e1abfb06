/*
 * Presents the free, pro and premium edition choices on the activity_purchase_v2 layout, flags the
 * edition the logged-in user already holds, and starts a subscription purchase for pro or premium.
 * onCreate binds the buttons, sets their state from the user's play product id, and then replaces
 * the process-wide InAppPurchase instance with a new one tied to this screen. A button press
 * checks server reachability off the UI thread and only on success passes the chosen PurchaseSKU
 * to that instance. Billing results return via onActivityResult to the instance's helper. While
 * resumed, the screen subscribes to the default EventBus to refresh on user updates, and onDestroy
 * releases the purchase instance.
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

public class PurchaseActivityV2 extends Activity {
    public final static String LOGTAG = PurchaseActivityV2.class.getSimpleName();

    /**
     * ButterKnife.bind in onCreate assigns these through the generated binding class, so they are
     * null before it; pro and premium get click listeners at the same time.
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
        // Inflating first is required, since the binding searches the decor view and fails when a
        // required button id is absent.
        setContentView(R.layout.activity_purchase_v2);
        PelmeRenApplication.initOrientation(this);
        ButterKnife.bind(this);
        // Even if modifyUiState calls finish(), initPurchase below still runs, because finish only
        // requests the close.
        modifyUiState();
        initPurchase();
    }

    private void initPurchase() {
        PcbLog.d(LOGTAG,"inititalizing purchase components ...");
        // Stores a new static PurchaseHelper bound to this activity, replacing whatever
        // getInstance returned before.
        PurchaseHelper.newInstance(this);

        PcbLog.d(LOGTAG,"destroying inapp ...");


        // A previous InAppPurchase instance is destroyed first; if none is active, the exception
        // is logged and setup goes on.
        try{
            InAppPurchase.getInstance().destroy();
        }catch (Exception e){
            PcbLog.d(LOGTAG,"can't destroy inapp, no currently active instance.");
        }



        PcbLog.d(LOGTAG,"creating new inapp ...");
        // The new instance is started immediately, and getInstance returns it for
        // launchSubscription and onActivityResult.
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
            // A missing user or any other exception on this chain is handled by the catch below.
            String pcbUserPlayId = LoginDataHolder.getInstance().getPcbUser().getPlayProductId();

            // Equals is called on the SKU id, so a null play id falls through to the free branch;
            // e.g. a pro id hides the free button and shows pro as a disabled active label.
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
     * A free user can only not press the free button; both paid buttons stay enabled.
     */
    private void uiFreeChanges() {
        btnFree.setEnabled(false);
    }

    /**
     * The free option disappears and the pro button becomes a disabled green label, while premium
     * remains available.
     */
    private void uiProChanges() {
        btnFree.setVisibility(View.GONE);
        btnPro.setText(getString(R.string.now_active));
        btnPro.setEnabled(false);
        btnPro.setBackgroundColor(getResources().getColor(R.color.LayerColor_Background));
        btnPro.setTextColor(getResources().getColor(R.color.LayerColor_Green));
    }

    /**
     * Free and pro are both hidden, leaving just the disabled premium button.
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

        // Set non-cancelable, so only onPostExecute removes it once the check ends.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.checking_server));

        // The pre and post hooks run on the UI thread and doInBackground on a worker thread,
        // keeping the network check off the UI thread while the dialog is visible.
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

                // False leads onPostExecute to the unreachable-server dialog; true leads to the
                // purchase launch.
                return ConnectionHelper.getInstance()
                        .isServerOnlineInstantCheck();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Failure to dismiss is just logged so the result is still acted on.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    PcbLog.d(LOGTAG,
                            "error while dismissing progressdialog" + e);
                }

                if (!aBoolean) {
                    PcbLog.d(LOGTAG,
                            "api server is UNREACHABLE, exiting ...");
                    DialogHelper.showCantPurchaseBecauseServerIsUnreachableDialog(PurchaseActivityV2.this);
                    return;
                } else {

                    // If starting the flow throws, for example with no active InAppPurchase
                    // instance, the error is logged and a long toast is shown.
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
                                PurchaseActivityV2.this,
                                PurchaseActivityV2.this.getResources().getString(R.string.err_purchase_flow_failed),
                                Toast.LENGTH_LONG).show();
                    }

                }

            }
        };

        // Returns right away; any purchase flow starts later from onPostExecute.
        onlineCheck.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance set up in initPurchase; any exception is ignored.
        try{
            InAppPurchase.getInstance().destroy();
        }catch (Exception e){}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a null intent the method returns before the billing helper or super see the result.
        if (data == null)
            return;
        PcbLog.d(LOGTAG, "onActivityResult initiated");
        super.onActivityResult(requestCode, resultCode, data);
        PcbLog.d(LOGTAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The current InAppPurchase instance's helper gets first chance; unhandled results are
        // passed to super.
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
     * Reacts only to USER_UPDATED by redrawing the buttons; messages are not received while
     * paused.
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
        // Paired with the unregister in onPause; greenrobot EventBus throws if a subscriber
        // registers twice.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }


}

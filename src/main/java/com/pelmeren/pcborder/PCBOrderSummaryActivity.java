/*
 * Shows a read-only summary of a PCB order and submits it. The static start method packs the
 * project's uuid and the serialized order metadata into an intent. onCreate unpacks both,
 * replacing the project's data with autosaved data when there is any, and initUi then fills the
 * labels, the prices and a non-editable address fragment. Tapping the next button runs sendOrder,
 * which stops until the terms checkbox is ticked, places the order on a background thread and
 * shows a success or error dialog on the main thread. The fields pm and om are set only in
 * onCreate and are read by every later step.
 */
package com.pelmeren.pcborder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.profile.view.ProfileAddressesFragment;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.dto.OrderMetadata;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.evlevo.droidpcb.undo_redo.AutosavePackage;
import com.evlevo.droidpcb.units.UnitFormatter;
import com.evlevo.fsdialog.ui.FSDialog;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

public class PCBOrderSummaryActivity extends AppCompatActivity {

    /**
     * Tag for every debug log line this activity writes.
     */
    public static final String LOGTAG = "PCBOrderSummaryActivity";

    @BindView(android.support.design.R.id.container)
    RelativeLayout container;

    @BindView(com.google.android.gms.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.order_project_name)
    TextView order_project_name;

    @BindView(R.id.order_board_size_x)
    TextView order_board_size_x;

    @BindView(R.id.order_board_size_y)
    TextView order_board_size_y;

    @BindView(R.id.tv_numberofboards)
    TextView tv_numberofboards;

    @BindView(R.id.tv_boardtype)
    TextView tv_boardtype;

    @BindView(R.id.tv_boardprice)
    TextView tv_boardprice;

    @BindView(R.id.tv_shipping_price)
    TextView tv_shipping_price;

    @BindView(R.id.tv_price_total)
    TextView tv_price_total;

    @BindView(R.id.tv_aszf_link)
    TextView tv_aszf_link;

    @BindView(R.id.cb_aszf)
    CheckBox cb_aszf;


    /**
     * Rebuilt from the launching intent; supplies the sizes, quantity, type and prices, and is
     * passed to the order request.
     */
    OrderMetadata om;
    /**
     * Project found by the uuid from the intent; stays null when the intent carries no uuid.
     */
    ProjectModel pm;

    /**
     * Document opened in an external viewer when the terms link is tapped.
     */
    public static final String OrderTnCURL = "http://pcbshop.example/wp-content/uploads/2015/11/ASZF_20170927.pdf";

    /**
     * Intent extra keys written by start and read by onCreate; changing the key on one side only
     * breaks the hand-off.
     */
    private final static String PROJECTUUID = "project_uuid";
    private final static String ORDERMETADATA = "ORDERMETADATA";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcborder_summary);
        // Must run after setContentView so the annotated views exist; until this call every bound
        // view field is null.
        ButterKnife.bind(this);

        PelmeRenApplication.initOrientation(this);
        SingletonInitializer.reinitialize(this);
        // Keeps the keyboard hidden on entry; the mode is set again further down with pan
        // adjustment added.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setSupportActionBar(mToolbar);
        // The up arrow this enables is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //initialize project model (name and size of board) from passed-in uuid
        String uuid = getIntent().getStringExtra(PROJECTUUID);
        if (uuid != null) {

            // fail-safe: reinitialize the autosave manager if it is missing
            if (AutosaveManager.getInstance() == null) {
                PcbLog.d(LOGTAG, "AutoSaveManager is null, reinitializing...");
                // Rebuilt here because the lines below call retrieveAutosavePackage on
                // AutosaveManager.getInstance().
                AutosaveManager autosaveManager = AutosaveManager.newInstance(this);
                autosaveManager.isAutosaveAvailableForCurrentUser();
                autosaveManager.setInitialSaveCreated(true);
                PcbLog.d(LOGTAG, "AutoSaveManager reinit done");
            }

            //use the autosaved data, if there is any, as the project data
            AutosavePackage ap = AutosaveManager.getInstance().retrieveAutosavePackage();
            ProjectModel pmFromBundle = ProjectRepository.getInstance().findByUuid(uuid);
            // Autosaved data replaces the stored project data, stored in its string form, so the
            // order is built from the latest autosave.
            if (ap != null  && ap.getData() != null) {
                pmFromBundle.setData(ap.getData().toString());
            }
            pm = pmFromBundle;
        }

        //initialize order metadata from passed-in serialized object
        om = OrderMetadata.deserialize(getIntent().getStringExtra(ORDERMETADATA));

        // Replaces the earlier mode; pan adjustment keeps the focused view visible when the
        // keyboard opens, while the keyboard still starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initUi();
    }

    private void initUi() {
        // ORs the underline flag into the existing paint flags so the link looks like a hyperlink
        // without losing the other flags.
        tv_aszf_link.setPaintFlags(tv_aszf_link.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

        tv_aszf_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderTnCActivity();
            }
        });

        // Reuses the profile address screen in read-only mode, placed into the container layout
        // bound above.
        ProfileAddressesFragment f = new ProfileAddressesFragment();
        f.setEditable(false);   // we don't want user to be able to make changes to address info here
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.support.design.R.id.container, f)
                .commit();

        // The fragment commit is only scheduled, so the fragment may appear after these labels are
        // filled.
        setProjectRelatedData();
        updatePrices(om);
    }

    private void setProjectRelatedData() {
        if (om == null) {
            PcbLog.d(LOGTAG, "OrderMEtadata is null, return");
            return;
        }

        // A null project name shows as an empty label instead of the text "null".
        order_project_name.setText((pm.getName() == null ? "" : pm.getName()));
        // Board sizes are formatted with one decimal place.
        order_board_size_x.setText(UnitFormatter.getFormattedFloatAsString(om.getSizeX().floatValue(),1));
        order_board_size_y.setText(UnitFormatter.getFormattedFloatAsString(om.getSizeY().floatValue(),1));
        tv_numberofboards.setText(om.getQuantity().toString());
        // Any type other than STANDARD, including null, is labelled as a hobby board; equals is
        // called on the constant, so a null type does not throw.
        tv_boardtype.setText(getString(OrderMetadata.Type.STANDARD.equals(om.getType()) ? R.string.standard_pcb : R.string.hobby_pcb));
    }

    @OnClick(R.id.bt_next)
    public void sendOrder() {
        PcbLog.d(LOGTAG, "ordering ... :)");

        //order button clicked - check if the terms and conditions have been accepted
        if (!cb_aszf.isChecked()) {
            // Focus moves to the checkbox and a toast explains why; no request is sent.
            cb_aszf.requestFocus();
            Toast.makeText(this, getString(R.string.accept_the_terms_to_order), Toast.LENGTH_LONG).show();
            return;
        }

        Ertesito.showProgressDialog(this,getString(R.string.product_order_in_progress));
        // Built on the main thread from the project and the order type, then captured by the
        // background task.
        BriviVioConfigPackage gecp = BriviVioConfigPackage.getConfigForOrder(pm, om.getType());

        //place the order in the background
        new AsyncTask<Void, Void, BasePcbError>() {
            @Override
            protected BasePcbError doInBackground(Void... params) {
                // Runs off the main thread; a null result means success, and any returned error
                // selects the error dialog.
                return ProjectRepository.getInstance().orderProduct(pm,gecp, LoginDataHolder.getInstance().getPcbUser(), om);
            }

            @Override
            protected void onPostExecute(BasePcbError e) {
                super.onPostExecute(e);
                // order finished, let's see if we have any error, and take corresponding action
                if (e != null) {
                    onProductOrderError(e);
                } else {
                    onProductOrderSuccess();
                }
                // Runs in both branches, after the result dialog has been shown.
                Ertesito.stopProgressDialog(PCBOrderSummaryActivity.this);
            }

        }.execute();
    }

    // Displays a dialog, stating to the user that the order was successful
    private void onProductOrderSuccess() {
        // No confirm button; the dialog closes by cancelling or by auto-dismiss.
        new FSDialog.FsDialogBuilder(this)
                .setTitleRes(R.string.order_response_dialog_success_title)
                .setSimpleMessageRes(R.string.order_response_dialog_success_msg)
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setMessageStringColorRes(R.color.white)
                .setNoConfirmButton()
                .setCancelable(true)
                .setAutoDismiss(true)
                .build()
                .show();
    }

    // Displays a dialog, explaining the error
    private void onProductOrderError(BasePcbError e) {
        // Same style as the success dialog except that no message colour is set; the message is
        // the same fixed text for every error.
        new FSDialog.FsDialogBuilder(this)
                .setTitleRes(R.string.order_response_dialog_error_title)
                .setSimpleMessageRes(R.string.order_response_dialog_error_msg)
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setNoConfirmButton()
                .setCancelable(true)
                .setAutoDismiss(true)
                .build()
                .show();
    }

    public static void start(Activity caller, ProjectModel pm, OrderMetadata om) {
        // Does nothing when either argument is null, so no half-filled intent is sent.
        if (pm == null || om == null) { return; }

        Intent intent = new Intent(caller, PCBOrderSummaryActivity.class);
        intent.putExtra(PROJECTUUID, pm.getUuid());
        // The metadata travels as a string and is rebuilt with OrderMetadata.deserialize in
        // onCreate.
        intent.putExtra(ORDERMETADATA, om.serialize());

        // Request code 1999 lets the caller recognise this activity's result in its
        // onActivityResult.
        caller.startActivityForResult(intent, 1999);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Treats the toolbar's up arrow like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updatePrices(OrderMetadata orderMetadata) {
        try {
            // Each price is cut to a whole number by intValue, for example 12.9 shows as 12; the
            // lines run in order, so a price that throws leaves the fields after it unset.
            tv_boardprice.setText((new Integer(orderMetadata.getPriceProduction().intValue())).toString());
            tv_shipping_price.setText((new Integer(orderMetadata.getPriceDelivery().intValue()).toString()));
            tv_price_total.setText((new Integer(orderMetadata.getCalculatedPrice().intValue()).toString()));
        } catch (Exception e) {
            //if any of the prices is missing, the remaining price fields are left unchanged
        }

    }

    private void startOrderTnCActivity() {
        // Hands the document to whichever app handles ACTION_VIEW for that address.
        Intent tncIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( OrderTnCURL ) );
        startActivity( tncIntent );
    }
}

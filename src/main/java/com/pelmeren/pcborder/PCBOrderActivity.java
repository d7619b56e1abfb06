/*
 * Shows the order form for one PCB project: its name and board size, a board count, a board type
 * choice, live prices and an estimated manufacturing date. onCreate reads the launch extras, loads
 * the project model by UUID and, when an autosave package exists, puts its data into the model;
 * initUi then fills the views and attaches listeners. Every change to the count or type calls
 * reloadPrices, which clears mOrderMetadata and runs a background price calculation whose result
 * is shown and stored only if no newer request has started. onNextClicked opens the summary screen
 * only after a stored result exists and the address, country and design-rule checks pass.
 */
package com.pelmeren.pcborder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.profile.model.UserAddress;
import com.pelmeren.menu.profile.view.ProfileAddressesFragment;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.dto.OrderMetadata;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.evlevo.droidpcb.undo_redo.AutosavePackage;
import com.evlevo.droidpcb.units.UnitFormatter;
import com.evlevo.forgivingui.numericinputedittext.ui.IntegerInputEditText;
import com.evlevo.fsdialog.ui.FSDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PCBOrderActivity extends AppCompatActivity {

    /**
     * Tag passed to PcbLog for this screen's log lines.
     */
    public static final String LOGTAG = "PCBOrderActivity";

    /**
     * Extra keys written by start and read back in onCreate, so both sides must use these
     * constants.
     */
    static final String KEY_BothBoardTypeEnabled = "BothBoardTypeEnabled";
    static final String KEY_drcErrorString = "drcErrorString";
    @BindView(com.google.android.gms.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.support.design.R.id.container)
    RelativeLayout container;
    @BindView(R.id.order_project_name)
    TextView order_project_name;

    @BindView(R.id.order_board_size_x)
    TextView order_board_size_x;
    @BindView(R.id.order_board_size_y)
    TextView order_board_size_y;

    @BindView(R.id.order_errormessage)
    TextView order_errormessage;
    @BindView(R.id.et_numberofboards)
    IntegerInputEditText et_numberofboards;

    @BindView(R.id.rg_pcbtype)
    RadioGroup rg_pcbtype;
    @BindView(R.id.tv_boardprice)
    TextView tv_boardprice;
    @BindView(R.id.tv_shipping_price)
    TextView tv_shipping_price;
    @BindView(R.id.tv_price_total)
    TextView tv_price_total;
    @BindView(R.id.tv_manufacturing_date)
    TextView tv_manufacturing_date;
    @BindView(R.id.bt_next)
    Button bt_next;
    @BindView(R.id.rb_hobby)
    RadioButton rb_hobby;
    @BindView(R.id.rb_standard)
    RadioButton rb_standard;
    @BindView(R.id.linlay_drc_error)
    LinearLayout linlay_drc_error;

    /**
     * Overwritten in onCreate from the launch extra, with the same default of true when the extra
     * is missing; when false, setProjectRelatedData makes touches on the hobby option show a toast
     * instead.
     */
    boolean bothBoardTypeEnabled = true;
    /**
     * Null means no design-rule error; a non-null value shows the error row in
     * setupManufacturingData and makes onNextClicked stop with a toast.
     */
    String drcErrorString = null;

    private ProjectModel pm;
    private PCBProject parsedProject;
    private OrderMetadata mOrderMetadata;
    /**
     * Incremented by each reloadPrices call; a finished task applies its result only if its
     * captured id still equals this value. Example: edits start requests 3 and 4, and request 3
     * finishes last; 3 != 4, so its price is dropped and request 4's result stands.
     */
    private int mPriceRequestId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcborder);
        ButterKnife.bind(this);
        PelmeRenApplication.initOrientation(this);
        SingletonInitializer.reinitialize(this);


        // Replaced at the end of onCreate by a mode that combines adjust-pan with the hidden
        // state.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bothBoardTypeEnabled = getIntent().getBooleanExtra(KEY_BothBoardTypeEnabled, true);
        drcErrorString = getIntent().getStringExtra(KEY_drcErrorString);

        // Same key that start writes; when the extra is absent, pm is not assigned here.
        String uuid = getIntent().getStringExtra("project_uuid");
        if (uuid != null) {
            // When no AutosaveManager instance exists, one is created and marked as having its
            // initial save, so the autosave package can still be read below.
            if (AutosaveManager.getInstance() == null) {
                PcbLog.d(LOGTAG, "AutoSaveManager is null, reinitializing...");
                AutosaveManager asm = AutosaveManager.newInstance(this);
                asm.isAutosaveAvailableForCurrentUser();
                asm.setInitialSaveCreated(true);
                PcbLog.d(LOGTAG, "AutoSaveManager reinit done");
            }
            AutosavePackage autosavePackage = AutosaveManager.getInstance().retrieveAutosavePackage();
            ProjectModel projectModel = ProjectRepository.getInstance().findByUuid(uuid);
            // Autosave data overrides the repository's copy. It is set on the model before pm is
            // assigned, so setProjectRelatedData parses the autosaved version.
            if (autosavePackage != null && autosavePackage.getData() != null) {
                String fallbackJson = autosavePackage.getData().toString();
                projectModel.setData(fallbackJson);
            }
            pm = projectModel;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initUi();
    }

    /**
     * Order matters: setProjectRelatedData must run before reloadPrices because price collection
     * reads parsedProject, and listeners are attached last so that setting the count to "1" does
     * not start an extra price request.
     */
    private void initUi() {
        // Places the address fragment in the container view.
        ProfileAddressesFragment profileAddressFragment = new ProfileAddressesFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.support.design.R.id.container, profileAddressFragment)
                .commit();
        setupManufacturingData();
        setProjectRelatedData();
        reloadPrices();
        setupListeners();
    }

    private void setupListeners() {
        // Recalculation happens only in afterTextChanged; the other two callbacks do nothing.
        et_numberofboards.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                reloadPrices();
            }
        });

        rg_pcbtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                reloadPrices();
            }
        });
    }

    /**
     * Target date is today plus 7 calendar days, formatted with the full English month name, the
     * day without padding and a four-digit year, and wrapped in parentheses.
     */
    private void setupManufacturingData() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 7);
        date = c.getTime();
        String dateString = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(date);
        tv_manufacturing_date.setText("(" + dateString + ")");

        // The design-rule error row is shown only when an error string was passed in.
        if (drcErrorString == null) {
            linlay_drc_error.setVisibility(View.GONE);

        } else {
            linlay_drc_error.setVisibility(View.VISIBLE);
            order_errormessage.setText(drcErrorString);

        }
    }

    /**
     * Parses the model's JSON into parsedProject. Width and height are displayed with one decimal
     * through UnitFormatter.
     */
    private void setProjectRelatedData() {


        // When parsing fails, the stack trace is printed and the JSONObject stays null; that null
        // is then passed to PCBProject as it is.
        JSONObject project_data_json = null;
        try {
            project_data_json = new JSONObject(pm.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (project_data_json == null) {
            PcbLog.d(LOGTAG, "Project data is null, return..");
        }
        parsedProject = new PCBProject(project_data_json);
        order_project_name.setText(pm.getName() == null ? "" : pm.getName());
        order_board_size_x.setText(UnitFormatter.getFormattedFloatAsString(parsedProject.getBoard().getWidth().floatValue(), 1));
        order_board_size_y.setText(UnitFormatter.getFormattedFloatAsString(parsedProject.getBoard().getHeight().floatValue(), 1));
        // Set before setupListeners runs, so it triggers no recalculation; initUi calls
        // reloadPrices right after this method.
        et_numberofboards.setText("1");
        
        // When only one board type is allowed, the hobby option cannot be selected. Its touch
        // listener returns true to consume the touch and shows a toast explaining why.
        rb_hobby.setEnabled(true);

        if (!bothBoardTypeEnabled) {
            rb_hobby.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Toast.makeText(v.getContext(), getString(R.string.hobby_board_is_single_sided_toast), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }

    /**
     * Returns null when the count field has no value. Any checked id other than the standard
     * button maps to HOBBI, including the case where nothing is checked.
     */
    private OrderMetadata getOrderMetaDataFromUI() {
        if (et_numberofboards.getValue() == null) {
            return null;
        }
        OrderMetadata.Type type;
        if (rg_pcbtype.getCheckedRadioButtonId() == R.id.rb_standard) {
            type = OrderMetadata.Type.STANDARD;
        } else {
            type = OrderMetadata.Type.HOBBI;
        }

        // converted through the float's string form to keep its short decimal value
        Double width = Double.valueOf(Float.valueOf(parsedProject.getBoard().getWidth().floatValue()).toString());
        Double height = Double.valueOf(Float.valueOf(parsedProject.getBoard().getHeight().floatValue()).toString());

        return new OrderMetadata(et_numberofboards.getValue(), width, height, type);
    }

    /**
     * Checks run in this order: valid count, a finished price result, both addresses set, shipping
     * country, then no design-rule error; the first failure stops the method.
     */
    @OnClick(R.id.bt_next)
    public void onNextClicked(View view) {


        if (!et_numberofboards.isValid()) {
            return;
        }

        // Stays null while a background calculation is running, and is set back to null
        // whenever collectOrderMetadata rejects the input.
        if (mOrderMetadata == null) {

            return;
        }

        // The primary address serves as the shipping address.
        UserAddress shipping = LoginDataHolder.getInstance().getPcbUser().getAddressPrimary();
        UserAddress billing = LoginDataHolder.getInstance().getPcbUser().getAddressBilling();

        if (shipping == null || billing == null) {
            showNoAddressesDialog();
            return;
        } else {


            // Exact, case-sensitive comparison with the shipping country; a null country also
            // fails and shows the dialog.
            if (!"Hungary".equals(shipping.getCountry())) {
                showOnlyFromHungaryDialog();
                return;
            }

            if (drcErrorString != null) {
                Toast.makeText(PCBOrderActivity.this, getString(R.string.order_summary_drc_error_toast), Toast.LENGTH_LONG).show();
                return;
            }


            // Hands the project model and the last calculated price result to the summary screen.
            PCBOrderSummaryActivity.start(PCBOrderActivity.this, pm, mOrderMetadata);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            // The toolbar's up button behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);


        }
    }

    private void reloadPrices() {

        // Prefix increment, so the task captures the new id before it starts.
        final int requestId = ++mPriceRequestId;
        // Cleared at once, so onNextClicked returns early until this request's result arrives.
        mOrderMetadata = null;
        // May be null when the input is incomplete; the null is passed to the repository as it is.
        final OrderMetadata omd = collectOrderMetadata();
        AsyncTask<Void, Void, OrderMetadata> calculatePriceTask = new AsyncTask<Void, Void, OrderMetadata>() {
            @Override
            protected OrderMetadata doInBackground(Void... params) {
                // Runs off the main thread; the result comes back to onPostExecute on the main
                // thread.
                OrderMetadata calculatedMetadata = ProjectRepository.getInstance().calculatePrductPrice(omd);
                return calculatedMetadata;
            }

            @Override
            protected void onPostExecute(OrderMetadata result) {
                super.onPostExecute(result);
                // An older request finishing after a newer one started is ignored, so neither the
                // views nor mOrderMetadata get its price.
                if (requestId != mPriceRequestId) {
                    return;
                }
                // Views are updated before the result is stored; both happen on the main thread.
                updatePrices(result);
                mOrderMetadata = result;
            }
        };
        calculatePriceTask.execute();
    }

    /**
     * Prices are truncated to whole numbers by intValue. Any exception, such as a null result or a
     * null price, leaves the remaining values null and they show as "-". Example: if the delivery
     * price throws, the board price is shown and shipping and total show "-".
     */
    private void updatePrices(OrderMetadata result) {


        Integer boardPrice = null;
        Integer shippingPrice = null;
        Integer priceTotal = null;

        try {
            boardPrice = result.getPriceProduction().intValue();
            shippingPrice = result.getPriceDelivery().intValue();
            priceTotal = result.getCalculatedPrice().intValue();
        } catch (Exception e) {

        }


        tv_boardprice.setText(boardPrice == null ? "-" : boardPrice.toString());
        tv_shipping_price.setText(shippingPrice == null ? "-" : shippingPrice.toString());
        tv_price_total.setText(priceTotal == null ? "-" : priceTotal.toString());

    }

    /**
     * Builds the request from the raw count text, the board's width and height as double values
     * and the checked radio button; any missing part returns null.
     */
    private OrderMetadata collectOrderMetadata() {

        OrderMetadata.Type type;

        Integer numberOfPCBs = null;
        try {
            // Text such as "3" gives 3; an empty field or "3a" throws NumberFormatException and
            // returns null.
            numberOfPCBs = Integer.parseInt(et_numberofboards.getText().toString());
        } catch (NumberFormatException n) {
            return null;
        } catch (Exception e) {
            return null;
        }
        if (numberOfPCBs == null) {
            return null;
        }
        Double dim1 = parsedProject.getBoard().getWidth().doubleValue();
        if (dim1 == null) {
            return null;
        }
        Double dim2 = parsedProject.getBoard().getHeight().doubleValue();
        if (dim2 == null) {
            return null;
        }

        // With no button checked the id is -1, so the default branch leaves type null and the
        // method returns null.
        switch (rg_pcbtype.getCheckedRadioButtonId()){
            case R.id.rb_hobby:
                type = OrderMetadata.Type.HOBBI;
                break;
            case R.id.rb_standard:
                type = OrderMetadata.Type.STANDARD;
                break;
            default:
                type = null;
        }
        if (type==null){
            return null;
        }

        OrderMetadata omd = new OrderMetadata(numberOfPCBs, dim1, dim2, type);

        return omd;
    }


    /**
     * Shows a full-screen dialog explaining board types; it has no confirm button.
     */
    @OnClick(R.id.ib_boardtype)
    public void onBoardTypeInfoClicked(View view) {

        FSDialog dialog = new FSDialog.FsDialogBuilder(this)
                .setTitle("Board type info")
                .setLayoutResource(R.layout.dialog_board_type_info)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setTitleBackgroundColorRes(R.color.accent)
                .setNoConfirmButton()
                .build();
        dialog.show();
    }

    /**
     * Shows a full-screen dialog about the design rules; it has no confirm button.
     */
    @OnClick(R.id.ib_order_error_info)
    public void onDrcErrorInfoButtonClicked(View view) {
        FSDialog dialog = new FSDialog.FsDialogBuilder(this)
                .setTitle("Design rules")
                .setLayoutResource(R.layout.dialog_board_type_info)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setTitleBackgroundColorRes(R.color.accent)
                .setLayoutResource(R.layout.content_dialog_order_drc_info)
                .setNoConfirmButton()
                .build();
        dialog.show();
    }

    /**
     * Passes only the project's UUID, which onCreate uses to look the model up in
     * ProjectRepository again; started for a result with request code 1999.
     */
    public static void start(Activity activity, ProjectModel model, boolean bothBoardTypeEnabled, String drcErrorString) {

        Intent intent = new Intent(activity, PCBOrderActivity.class);
        intent.putExtra("project_uuid", model.getUuid());
        intent.putExtra(KEY_BothBoardTypeEnabled, bothBoardTypeEnabled);
        intent.putExtra(KEY_drcErrorString, drcErrorString);

        activity.startActivityForResult(intent, 1999);
    }

    /**
     * Cancelable dialog shown when the shipping or billing address is missing; OK only dismisses
     * it.
     */
    public void showNoAddressesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.profile_shipping_or_billing_address_not_set_message))
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.show();


    }

    /**
     * Cancelable dialog shown when the shipping country check fails; OK only dismisses it.
     */
    public void showOnlyFromHungaryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.pcb_ordering_only_in_hun_toast))
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.show();


    }
}

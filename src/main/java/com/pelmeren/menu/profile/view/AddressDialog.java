/*
 * Builds a full-screen dialog for entering an address, fills it in, and checks the fields when
 * Save is pressed. showAddressDialog sets up the discard and confirm listeners, loads the country
 * list, and fills the fields through initUI. On confirm, validateAndGetAddressFromUi either
 * returns a new UserAddress, which goes to callback.onAddressSaved, or returns null and marks the
 * empty field, leaving the dialog open. The caller stores the address, and the dialog never does.
 */
package com.pelmeren.menu.profile.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserAddress;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.fsdialog.callbacks.FSDialogButtonClickListener;
import com.evlevo.fsdialog.ui.FSDialog;
import com.weiwangcn.betterspinner.library.BetterSpinner;

public class AddressDialog {

    public static void showAddressDialog(final Activity activity,
                                         final String title,
                                         PcbUser pcbUser,
                                         final AddressDialogInterface callback,
                                         UserAddress addr) {


        // Auto-dismiss is off so an invalid Save keeps the dialog on screen. Both listeners call
        // dismiss() themselves, and only on cancel or a successful save.
        final FSDialog dialog = new FSDialog.FsDialogBuilder(activity)
                .setTitle(title)
                .setAutoDismiss(false)
                .setConfirmString("Save")
                .setLayoutResource(R.layout.dialog_address)
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setContentScrollable(true)
                .setAutoHideKeyboardOnDismiss(false)
                .setCancelable(true)
                .build();


        dialog.show();

        dialog.setDiscardListener(new FSDialogButtonClickListener() {
            @Override
            public void OnButtonClick() {
                // The caller is told before the dialog closes. Automatic keyboard hiding on
                // dismiss is turned off at build time, so the keyboard is hidden by hand from the
                // content view afterwards.
                if (callback != null) { callback.onAddressCanceled(); }
                dialog.dismiss();
                PelmeRenApplication.hideKeyboardFromView(activity, dialog.getContentView());
            }
        });

        dialog.setConfirmListener(new FSDialogButtonClickListener() {
            @Override
            public void OnButtonClick() {
                // A null result means some mandatory field was empty and now shows an error.
                // Nothing else happens and the user can correct it and press Save again.
                final UserAddress uaddr = AddressDialog.validateAndGetAddressFromUi(dialog.getContentView());
                if (uaddr != null) {
                    if (callback != null) { callback.onAddressSaved(uaddr); }
                    dialog.dismiss();
                    PelmeRenApplication.hideKeyboardFromView(activity, dialog.getContentView());
                }
            }
        });

        String[] countries = activity.getResources().getStringArray(R.array.countries);
        // bs_country is read and written through EditText casts elsewhere in this class, so this
        // spinner must stay an EditText subtype.
        BetterSpinner sp_country = (BetterSpinner) dialog.getContentView().findViewById(R.id.bs_country);
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, countries);
        sp_country.setAdapter(adapter);


        // Runs after the adapter is attached, so the stored country text is set on a spinner that
        // already has its list.
        initUI(dialog.getContentView(), pcbUser, addr);

        ImageButton ib_phone_info = (ImageButton) dialog.getContentView().findViewById(R.id.ib_phone_info);
        ib_phone_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneInfoDialog(v);
            }
        });
    }


    /**
     * A null address means a new entry, and only name and email are taken from the user. Otherwise
     * every field, including the country spinner, is copied from the address, and null values show
     * as empty text.
     */
    private static void initUI(View dialogContentView, PcbUser pcbUser,
                               @Nullable UserAddress address) {
        if (address == null) {
            setText(dialogContentView, R.id.et_name, pcbUser.getName());
            setText(dialogContentView, R.id.et_email, pcbUser.getEmail());
            return;
        }

        setText(dialogContentView, R.id.et_name, address.getFullName());
        setText(dialogContentView, R.id.et_email, address.getEmail());
        setText(dialogContentView, R.id.et_phone, address.getPhoneNumber());
        setText(dialogContentView, R.id.et_addressline1, address.getAddressLine1());
        setText(dialogContentView, R.id.et_addressline2, address.getAddressLine2());
        setText(dialogContentView, R.id.et_city, address.getCity());
        setText(dialogContentView, R.id.et_postalcode, address.getZip());
        setText(dialogContentView, R.id.et_county, address.getCounty());
        setText(dialogContentView, R.id.bs_country, address.getCountry());
    }

    @Nullable
    public static UserAddress validateAndGetAddressFromUi(View dialogContentView) {

        UserAddress uaddr = new UserAddress();

        // Each mandatory field is read twice, once to test and once to store. Checks run top to
        // bottom and stop at the first empty field. For example, with name filled and email empty,
        // email gets the error and phone is never checked.
        if (isValid(dialogContentView, R.id.et_name) == null) { return null; }
            uaddr.setFullName(isValid(dialogContentView, R.id.et_name));

        if (isValid(dialogContentView, R.id.et_email) == null) { return null; }
            uaddr.setEmail(isValid(dialogContentView, R.id.et_email));

        if (isValid(dialogContentView, R.id.et_phone) == null) { return null; }
            uaddr.setPhoneNumber(isValid(dialogContentView, R.id.et_phone));

        if (isValid(dialogContentView, R.id.et_addressline1) == null) { return null; }
            uaddr.setAddressLine1(isValid(dialogContentView, R.id.et_addressline1));

        uaddr.setAddressLine2(((EditText)dialogContentView.findViewById(R.id.et_addressline2))
                .getText().toString());

        if (isValid(dialogContentView, R.id.et_city) == null) { return null; }
            uaddr.setCity(isValid(dialogContentView, R.id.et_city));

        if (isValid(dialogContentView, R.id.et_postalcode) == null) { return null; }
            uaddr.setZip(isValid(dialogContentView, R.id.et_postalcode));

        if (isValid(dialogContentView, R.id.et_county) == null) { return null; }
            uaddr.setCounty(isValid(dialogContentView, R.id.et_county));

        // The country is not validated and may be an empty string if nothing was picked.
        uaddr.setCountry(((BetterSpinner)dialogContentView.findViewById(R.id.bs_country))
                .getText().toString());

        return uaddr;
    }


    /**
     * Without the flag, every field is treated as mandatory.
     */
    private static String isValid(View view, @IdRes int etId) {
        return AddressDialog.isValid(view, etId, true);
    }

    private static String isValid(View view, @IdRes int etId, boolean isMandatory) {
        EditText et = (EditText) view.findViewById(etId);


        // Only an exactly empty string fails, so a field holding just spaces passes. A passing
        // field has any earlier error cleared.
        if (isMandatory && et.getText().toString().isEmpty()) {
            et.setError(view.getContext().getString(R.string.empty_field));
            return null;
        }
        et.setError(null);
        return et.getText().toString();

    }


    /**
     * A null value is shown as an empty field. The return value is the text now in the field, and
     * callers here ignore it.
     */
    private static String setText(View dialogContentView,
                                  @IdRes int etId,
                                  @Nullable String text) {
        EditText et = (EditText) dialogContentView.findViewById(etId);
        et.setText(text == null ? "" : text);

        return et.getText().toString();

    }


    /**
     * A read-only info popup with no confirm button, opened on the context of the tapped info
     * button.
     */
    private static void showPhoneInfoDialog(View v) {

        new FSDialog.FsDialogBuilder(v.getContext())
                .setTitleRes(R.string.address_dialog_phone_info_title)
                .setSimpleMessageRes(R.string.address_dialog_phone_info_message)
                .setMessageStringColorRes(R.color.white)
                .setNoConfirmButton()
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setAutoDismiss(true)
                .setCancelable(true)
                .build()
                .show();
    }

    /**
     * onAddressSaved is called only with an address that passed validation. onAddressCanceled is
     * called from the discard button.
     */
    public interface AddressDialogInterface {
        void onAddressSaved(UserAddress newAddress);
        void onAddressCanceled();
    }

}

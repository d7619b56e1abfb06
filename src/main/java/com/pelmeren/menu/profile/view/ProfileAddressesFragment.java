/*
 * Shows the logged-in user's shipping and billing addresses, lets each be edited through
 * AddressDialog, and keeps a "billing same as shipping" checkbox in step. All address data lives
 * on the PcbUser held by LoginDataHolder. Each change is written to that user, passed to
 * ProfileRepository.saveAndSyncUserFromLoginDataHolder(), and then redrawn by refreshAddresses.
 * onCreateView binds the views and attaches the checkbox listener before onViewCreated sets the
 * first checkbox state and draws. The editable flag decides whether the edit buttons and checkbox
 * appear.
 */
package com.pelmeren.menu.profile.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserAddress;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.R;

public class ProfileAddressesFragment extends Fragment implements ProfileFragmentBase {

    public static final String LOGTAG = "ProfileAddressesFragment";

    /**
     * Only read inside refreshAddresses, so it takes effect at the next redraw. Set it before the
     * view is created for the first draw to honour it.
     */
    private boolean editable = true;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @BindView(R.id.card_billing_address) CardView card_billing_address;
    @BindView(R.id.cb_ship_and_bill_same) CheckBox cb_ship_and_bill_same;
    @BindView(R.id.linlay_shipping_address) LinearLayout linlay_shipping_address;
    @BindView(R.id.linlay_billing_address) LinearLayout linlay_billing_address;
    @BindView(R.id.rellay_shipping_address_empty) RelativeLayout rellay_shipping_address_empty;
    @BindView(R.id.rellay_billing_address_empty) RelativeLayout rellay_billing_address_empty;
    @BindView(R.id.ib_shipping_edit) ImageButton ib_shipping_edit;
    @BindView(R.id.ib_billing_edit) ImageButton ib_billing_edit;

    // SHIPPING ADDRESS
    @BindView(R.id.tv_addr_shipping_fullname) TextView tv_addr_shipping_fullname;
    @BindView(R.id.tv_addr_shipping_email) TextView tv_addr_shipping_email;
    @BindView(R.id.tv_addr_shipping_phone) TextView tv_addr_shipping_phone;
    @BindView(R.id.tv_addr_shipping_line1) TextView tv_addr_shipping_line1;
    @BindView(R.id.tv_addr_shipping_line2) TextView tv_addr_shipping_line2;
    @BindView(R.id.tv_addr_shipping_city) TextView tv_addr_shipping_city;
    @BindView(R.id.tv_addr_shipping_county) TextView tv_addr_shipping_county;
    @BindView(R.id.tv_addr_shipping_country) TextView tv_addr_shipping_country;
    @BindView(R.id.tv_addr_shipping_zipcode) TextView tv_addr_shipping_zipcode;

    // BILLING ADDRESS
    @BindView(R.id.tv_addr_billing_fullname) TextView tv_addr_billing_fullname;
    @BindView(R.id.tv_addr_billing_email) TextView tv_addr_billing_email;
    @BindView(R.id.tv_addr_billing_phone) TextView tv_addr_billing_phone;
    @BindView(R.id.tv_addr_billing_line1) TextView tv_addr_billing_line1;
    @BindView(R.id.tv_addr_billing_line2) TextView tv_addr_billing_line2;
    @BindView(R.id.tv_addr_billing_city) TextView tv_addr_billing_city;
    @BindView(R.id.tv_addr_billing_county) TextView tv_addr_billing_county;
    @BindView(R.id.tv_addr_billing_country) TextView tv_addr_billing_country;
    @BindView(R.id.tv_addr_billing_zipcode) TextView tv_addr_billing_zipcode;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_profile_addresses, container, false);

        // Must run before the listener below and every later use of the @BindView fields, which
        // are null until bound.
        ButterKnife.bind(this, rootView);


        // Also fires when the code calls setChecked, as in onViewCreated. There a checked box
        // copies shipping to billing, saving and syncing once more before the second refresh.
        cb_ship_and_bill_same.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checkbox 'Shipping and Billing Address are same' changed:

                if (isChecked) {
                    // Check if shipping address is set to allow copy for billing address as well
                    final UserAddress addrPrim = LoginDataHolder.getInstance()
                            .getPcbUser().getAddressPrimary();

                    // Checking the box with a missing shipping address, or one that fails
                    // isValid(), is undone. The box is unticked again, which re-enters this
                    // listener with isChecked false and only redraws.
                    if (addrPrim == null || !addrPrim.isValid()) {
                        // Shipping address is invalid / doesnt exist
                        cb_ship_and_bill_same.setChecked(false);
                        Ertesito.showToastFromAndroidUI(getActivity(),
                                R.string.profile_shipping_address_billing_address_same_error);
                    } else {
                        // Copy shipping address to billing address
                        copyShippingAddressToBillingAddress();
                    }
                }

                // Runs on both tick and untick. Unticking leaves the stored billing address as it
                // is and only makes the billing card visible again when editable.
                refreshAddresses(LoginDataHolder.getInstance().getPcbUser());
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final PcbUser pcbUser = LoginDataHolder.getInstance().getPcbUser();

        // With no shipping address the method returns before refreshAddresses. The placeholders
        // and card visibility then stay as the layout defines them, and the editable flag is not
        // applied.
        if (pcbUser.getAddressPrimary() == null) { return; } // Account doesnt have addreses set

        // Check if billing address and shipping address are the same:
        if (pcbUser.getAddressPrimary().equals(pcbUser.getAddressBilling())) {
            cb_ship_and_bill_same.setChecked(true);
        }

        refreshAddresses(pcbUser);
    }



    /**
     * Billing card visibility follows from two inputs. If editable and ticked, it is hidden. If
     * editable and unticked, it is shown. If not editable, it is always shown, so a read-only view
     * lists both addresses even when they match.
     */
    private void refreshAddresses(PcbUser pcbUser) {
        refreshShippingAddress(pcbUser.getAddressPrimary());
        refreshBillingAddress(pcbUser.getAddressBilling());
        if (editable) {
            if (cb_ship_and_bill_same.isChecked()) {
                card_billing_address.setVisibility(View.GONE);
            } else {
                card_billing_address.setVisibility(View.VISIBLE);
            }
        } else {
            card_billing_address.setVisibility(View.VISIBLE);
        }

        ib_shipping_edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        ib_billing_edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        cb_ship_and_bill_same.setVisibility(editable ? View.VISIBLE : View.GONE);
    }


    private void refreshShippingAddress(@Nullable UserAddress addressPrim) {

        // A null address swaps the detail block for the empty placeholder.
        rellay_shipping_address_empty.setVisibility((addressPrim == null)?View.VISIBLE:View.GONE);
        linlay_shipping_address.setVisibility((addressPrim == null)?View.GONE:View.VISIBLE);

        if (addressPrim == null) { return; }

        // Any individual null field is shown as the not_set text instead of being left blank.
        String defaultValue = getString(R.string.not_set);
        // Show shippting address to user
        tv_addr_shipping_fullname.setText(addressPrim.getFullName() == null
                        ? defaultValue : addressPrim.getFullName());
        tv_addr_shipping_email.setText(addressPrim.getEmail() == null
                ? defaultValue : addressPrim.getEmail());
        tv_addr_shipping_phone.setText(addressPrim.getPhoneNumber() == null
                ? defaultValue : addressPrim.getPhoneNumber());
        tv_addr_shipping_line1.setText(addressPrim.getAddressLine1() == null
                ? defaultValue : addressPrim.getAddressLine1());
        tv_addr_shipping_line2.setText(addressPrim.getAddressLine2() == null
                ? defaultValue : addressPrim.getAddressLine2());
        tv_addr_shipping_zipcode.setText(addressPrim.getZip() == null
                ? defaultValue : addressPrim.getZip());
        tv_addr_shipping_city.setText(addressPrim.getCity() == null
                ? defaultValue : addressPrim.getCity());
        tv_addr_shipping_county.setText(addressPrim.getCounty() == null
                ? defaultValue : addressPrim.getCounty());
        tv_addr_shipping_country.setText(addressPrim.getCountry() == null
                ? defaultValue : addressPrim.getCountry());

        if (addressPrim.getAddressLine2() != null) {
            tv_addr_shipping_line2.setVisibility(
                    addressPrim.getAddressLine2().isEmpty() ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Same handling as the shipping address, applied to the billing views.
     */
    private void refreshBillingAddress(@Nullable UserAddress addressBill) {
        rellay_billing_address_empty.setVisibility(addressBill == null?View.VISIBLE:View.GONE);
        linlay_billing_address.setVisibility(addressBill == null?View.GONE:View.VISIBLE);

        if (addressBill == null) { return; }

        String defaultValue = getString(R.string.not_set);
        // Show billing address to user
        tv_addr_billing_fullname.setText(addressBill.getFullName() == null
                ? defaultValue : addressBill.getFullName());
        tv_addr_billing_email.setText(addressBill.getEmail() == null
                ? defaultValue : addressBill.getEmail());
        tv_addr_billing_phone.setText(addressBill.getPhoneNumber() == null
                ? defaultValue : addressBill.getPhoneNumber());
        tv_addr_billing_line1.setText(addressBill.getAddressLine1() == null
                ? defaultValue : addressBill.getAddressLine1());
        tv_addr_billing_line2.setText(addressBill.getAddressLine2() == null
                ? defaultValue : addressBill.getAddressLine2());
        tv_addr_billing_zipcode.setText(addressBill.getZip() == null
                ? defaultValue : addressBill.getZip());
        tv_addr_billing_city.setText(addressBill.getCity() == null
                ? defaultValue : addressBill.getCity());
        tv_addr_billing_county.setText(addressBill.getCounty() == null
                ? defaultValue : addressBill.getCounty());
        tv_addr_billing_country.setText(addressBill.getCountry() == null
                ? defaultValue : addressBill.getCountry());

        if (addressBill.getAddressLine2() != null) {
            tv_addr_billing_line2.setVisibility(
                    addressBill.getAddressLine2().isEmpty() ? View.GONE: View.VISIBLE);
        }

    }




    /**
     * The current shipping address is passed in so the dialog opens pre-filled, or with just name
     * and email when none exists. Cancelling changes nothing.
     */
    @OnClick(R.id.ib_shipping_edit)
    public void onShippingEditSignClicked(final View view) {

        // [DIALOG] Set up the input for the addess
        AddressDialog.showAddressDialog(getActivity(),
                getString(R.string.your_shipping_address),
                LoginDataHolder.getInstance().getPcbUser(),
                new AddressDialog.AddressDialogInterface() {
                    @Override
                    public void onAddressSaved(UserAddress newAddress) {

                        // Persist address in account
                        LoginDataHolder.getInstance().getPcbUser()
                                .setAddressPrimary(newAddress);
                        // The address is set on the user before saving, since the save reads the
                        // user from LoginDataHolder.
                        ProfileRepository.getInstance()
                                .saveAndSyncUserFromLoginDataHolder();

                        // Update the UI for the user
                        refreshAddresses(LoginDataHolder.getInstance().getPcbUser());

                        // This comes after setAddressPrimary because the copy reads the new
                        // shipping address back from the user. It causes a second save, sync and
                        // refresh.
                        if (cb_ship_and_bill_same.isChecked()) {
                            // Update billing address with new shipping address:
                            copyShippingAddressToBillingAddress();
                        }


                        Toast.makeText(view.getContext(), R.string.GENERAL_saved, Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void onAddressCanceled() {}
                },
                LoginDataHolder.getInstance().getPcbUser().getAddressPrimary());
    }

    /**
     * Works the same way as the shipping edit, but it shows no toast and leaves the checkbox
     * untouched.
     */
    @OnClick(R.id.ib_billing_edit)
    public void onBillingEditSignClicked(final View view) {

        // [DIALOG] Set up the input for the addess
        AddressDialog.showAddressDialog(getActivity(),
                getString(R.string.your_billing_address),
                LoginDataHolder.getInstance().getPcbUser(),
                new AddressDialog.AddressDialogInterface() {
                    @Override
                    public void onAddressSaved(UserAddress newAddress) {

                        // Persist address in account
                        LoginDataHolder.getInstance().getPcbUser()
                                .setAddressBilling(newAddress);
                        ProfileRepository.getInstance()
                                .saveAndSyncUserFromLoginDataHolder();

                        // Update the UI for the user
                        refreshAddresses(LoginDataHolder.getInstance().getPcbUser());
                    }

                    @Override
                    public void onAddressCanceled() { }
                },
                LoginDataHolder.getInstance().getPcbUser().getAddressBilling());
    }


    /**
     * The shipping address must be non-null. Every caller here ensures that, either through the
     * listener's null/isValid check or by setting it just before. Billing receives the result of
     * createCopy() rather than the shipping instance itself.
     */
    private void copyShippingAddressToBillingAddress() {
        final UserAddress shippingAddress = LoginDataHolder.getInstance().getPcbUser()
                .getAddressPrimary();

        LoginDataHolder.getInstance().getPcbUser().setAddressBilling(shippingAddress.createCopy());
        ProfileRepository.getInstance().saveAndSyncUserFromLoginDataHolder();

        refreshAddresses(LoginDataHolder.getInstance().getPcbUser());
    }

    /**
     * Tells ProfileFragmentBase users which profile page this fragment is.
     */
    @Override
    public ID getIdentifier() {
        return ID.ADDRESSES;
    }
}

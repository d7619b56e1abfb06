/*
 * Shows and edits the signed-in user's personal profile: name, email, country, subscription and
 * picture. onCreateView binds the views with ButterKnife. onViewCreated then wires the click
 * listeners, sets the edit state through UpdateUI and fills the fields from the user held by
 * LoginDataHolder. A cropped picture comes back through onActivityResult to onRecieveImage, which
 * keeps its PNG bytes until saveProfileData checks the fields, writes them onto that shared user
 * and asks ProfileRepository to save and sync. While resumed, the fragment is registered on the
 * default EventBus to receive email-change results.
 */
package com.pelmeren.menu.profile.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.pelmeren.menu.ImageReciever;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.FilterAutocompleteAdapter;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfilePresenter;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.soundcloud.android.crop.Crop;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePersonalFragment extends Fragment implements ImageReciever, ProfileFragmentBase {

	public static final String LOGTAG = "ProfilePersonalFragment";

	@BindView(R.id.profile_image) CircleImageView mProfileImageView;
	@BindView(R.id.profile_image_edit) ImageView mProfileImageViewEdit;
	@BindView(R.id.tv_name) EditText mName;
	@BindView(R.id.et_email) EditText mEmail;
	@BindView(R.id.et_location) AutoCompleteTextView mLocation;
	@BindView(R.id.et_subscription) EditText mSubscription;
	@BindView(R.id.iv_profile_purchase_info) ImageView mInfoButton;
	@BindView(R.id.fab_profile_save) FloatingActionButton mSaveButton;

	/**
	 * PNG bytes of the last picture that loaded; it stays null until onRecieveImage succeeds, and
	 * saveProfileData replaces the stored image only when it is non-null.
	 */
	byte[] imageDataHolder = null;
	Boolean imagePicked = false;

	/**
	 * Holds the edit-mode flag that UpdateUI flips and the image click listener reads.
	 */
	ProfilePresenter mPresenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_personal, container, false);
		ButterKnife.bind(this, v);
		// A new presenter is made each time the view is created, so edit mode restarts from the
		// presenter's initial value.
		mPresenter = new ProfilePresenter();
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hidden here; UpdateUI sets the final visibility from the edit mode.
		mSaveButton.setVisibility(View.GONE);

		mProfileImageViewEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode a tap does nothing; the picker is started from the host
				// activity.
				if(mPresenter.getEditMode()){
					Crop.pickImage(getActivity());
				}
			}
		});

		mInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is read at click time, so the text reflects any later save.
				Toast.makeText(v.getContext(), generateSubscriptionStateText(LoginDataHolder.getInstance().getPcbUser()), Toast.LENGTH_SHORT).show();
			}
		});

		// Each UpdateUI call flips edit mode, so two calls in a row end in the mode the presenter
		// started with, while still setting enabled state and visibility on every widget.
		UpdateUI();
		UpdateUI();

		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Only a successful save swaps the FAB back to the parent menu and flips out of edit
			// mode; on invalid input the form stays editable with its field errors shown.
			if(saveProfileData()){
					changeFabToEditMenu();
					UpdateUI();
				}
			}
		});

		// Fields are filled from the shared user after all listeners are in place.
		initData(LoginDataHolder.getInstance().getPcbUser());
	}

	public void UpdateUI(){

		// This is a toggle, so every call inverts the previous state rather than setting a fixed
		// one.
		mPresenter.setEditMode(!mPresenter.getEditMode()); // toggle Mode
		mName.setEnabled(mPresenter.getEditMode());
		mLocation.setEnabled(mPresenter.getEditMode());
		// Email is never editable here; it changes only through adjustEmail.
		mEmail.setEnabled(false);

		// update image edit button
		mProfileImageViewEdit.setVisibility(mPresenter.getEditMode() ? View.VISIBLE : View.GONE);
		// update image save button
		mSaveButton.setVisibility(mPresenter.getEditMode() ? View.VISIBLE : View.GONE);
	}

	public void changeFabToSave(){
		PcbLog.d(LOGTAG, "cahngeFABtosave: hide menu, show the save button");
		((ProfileMainFragment) getParentFragment()).hideMenu();
		mSaveButton.setVisibility(View.VISIBLE);
		mSaveButton.show(true);
	}

	private void changeFabToEditMenu(){
		PcbLog.d(LOGTAG, "cahngeFABtoEditmenu: hide save button, show the menu");
		mSaveButton.hide(true);
		// INVISIBLE keeps the button's layout space, unlike the GONE that UpdateUI uses.
		mSaveButton.setVisibility(View.INVISIBLE);
		((ProfileMainFragment) getParentFragment()).showMenu();
	}

	private void initData(PcbUser user) {
		mName.setText(user.getName());
		mEmail.setText(user.getEmail());
		mLocation.setText(user.getCountry());
		mSubscription.setText(user.getBundleName());
		mProfileImageView.setImageBitmap(BitmapHelper.byteArrayToBitmap(user.getImageData()));
	}

	private String generateSubscriptionStateText(PcbUser pcbUser){

		String subscriptionText = "";
		subscriptionText += getString(R.string.sub_active);
		subscriptionText += "\n";

		// The result is the active label, a newline, the start date, " - ", then the end date or
		// the unlimited text.
		subscriptionText += DateFormat.getLongDateFormat(getContext()).format(pcbUser.getActiveFrom());
		subscriptionText += " - ";
		String endDate = DateFormat.getLongDateFormat(getContext()).format(pcbUser.getActiveTo());
		// The end date is formatted even when the unlimited text replaces it.
		subscriptionText += (isEndlessDate(pcbUser.getActiveTo())) ? getUnlimitedText() : endDate;

		return subscriptionText;
	}

	private String getUnlimitedText() {
		return getString(R.string.unlimited);
	}

	private boolean isEndlessDate(Date activeTo) {

		// The threshold is the current moment moved to year 2999, keeping today's month, day and
		// time; an activeTo in year 3000 gives true, one in 2998 gives false.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2999);
		Date y2999 = calendar.getTime();

		if(activeTo.after(y2999)){
			return true;
		}
		return false;
    }

	@Override
	public void onRecieveImage(Uri uri) {
		// Clearing the view first forces a reload even when the same URI is set again.
		mProfileImageView.setImageURI(null);
		mProfileImageView.setImageDrawable(null);
		mProfileImageView.setImageURI(uri);
		Bitmap bitmap = null;
		try {
			// On IOException the trace is printed and bitmap stays null, so the method returns
			// early below.
			bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// the image could not be loaded
		if(bitmap == null){
			return;
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Compressed to PNG and kept in memory until the user saves.
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
		imageDataHolder = outputStream.toByteArray();

		imagePicked = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so registrations stay paired.
		EventBus.getDefault().register(this);
		// The adapter is rebuilt on every resume.
		initAutocomplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		PelmeRenApplication.hideKeyboardFromActivity(getActivity());
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void adjustEmail(PcbUser user){
		// Receives a PcbUser posted on the bus and updates only the shown email.
		mEmail.setText(user.getEmail());
	}

	/**
	 * save the profile data
	 */
	private boolean saveProfileData(){
		PcbLog.d(LOGTAG, "Save button pressed");

		String name, country;

		// Validation runs before any change, so invalid input leaves the shared user untouched.
		if(!isUIValid()){
			PcbLog.d(LOGTAG, "Invalid ui data");
			return false;
		}

		name = this.mName.getText().toString();
		country = this.mLocation.getText().toString();

		LoginDataHolder.getInstance().getPcbUser().setName(name);
		// The country text is stored both as locale and as country.
		LoginDataHolder.getInstance().getPcbUser().setLocale(country);
		LoginDataHolder.getInstance().getPcbUser().setLastModified(new Date());
		LoginDataHolder.getInstance().getPcbUser().setCountry(country);

		// With no picked picture the stored image and its default flag stay as they were.
		if(imageDataHolder != null){
			LoginDataHolder.getInstance().getPcbUser().setImageData(imageDataHolder);
			LoginDataHolder.getInstance().getPcbUser().setDefaultImage(false);
		}

		ProfileRepository.getInstance().saveAndSyncUserFromLoginDataHolder();

		Toast.makeText(getContext(), getString(R.string.profile_data_saved), Toast.LENGTH_LONG).show();

		PcbLog.d(LOGTAG, "Save button released");
		return true;
	}

	/**
	 * Checks UI for valid values
	 */
	private boolean isUIValid(){
		String emptyMessage = getString(R.string.empty_field);
		// Every check runs, so with an empty name and an empty location both fields get an error
		// in one pass.
		boolean isValid = true;

		if(mName.getText().toString().isEmpty()){
			mName.setError(emptyMessage);
			isValid = false;
		}

		if(mLocation.getText().toString().isEmpty()){
			mLocation.setError(emptyMessage);
			isValid = false;
		}

		// The email is checked even though it can't be edited here, so a stored invalid email
		// blocks every save.
		if(mEmail.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()){
			mEmail.setError(getString(R.string.enter_valid_email_address));
			isValid = false;
		}

		return isValid;
	}

	/**
	 * initializes the autocompleteTextView with the country list.
	 */
	private void initAutocomplete(){
		// Returns if the view fields are not bound.
		if(mLocation == null){
			return;
		}

		String[] countries = getResources().getStringArray(R.array.countries);

		FilterAutocompleteAdapter adapter =
				new FilterAutocompleteAdapter(getContext(), new ArrayList<String>(Arrays.asList(countries)));
		mLocation.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if(result == null){
			return;
		}

		if(requestCode == Crop.REQUEST_CROP && result != null && result.getExtras() != null){
			Uri uri = null;
			try {
				// The crop result's URI is read from the "output" extra; any exception leaves uri
				// null and the result is ignored.
				uri = Uri.parse(result.getExtras().get("output").toString());
			}catch (Exception e){}

			if(uri != null){
				onRecieveImage(uri);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(SimpleEventMessage message){
		if(message == null){
			return;
		}

		// Each check is independent, so a message type only triggers its own reaction.
		if(SimpleEventMessage.Types.EMAIL_CHANGE_EXISTING_EMAIL.equals(message.getType())){
			showEmailAlreadyExistErrorDialog();
		}

		if(SimpleEventMessage.Types.EMAIL_CHANGE_ERR_MESSAGE.equals(message.getType())){
			DialogHelper.showDefaultTextDialog(getContext(), message.getAlternateText());
		}

		if(SimpleEventMessage.Types.EMAIL_CHANGE_SUCCESS.equals(message.getType())){
			Toast.makeText(getContext(), getString(R.string.verification_email_sent), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public ID getIdentifier() {
		return ID.PERSONAL;
	}

	//region DIALOGS
	private void showEmailAlreadyExistErrorDialog(){
		String message = getString(R.string.profile_email_change_msg);
		DialogHelper.showDefaultTextDialog(getContext(), message);
	}
	//endregion
}

/*
 * Runs a two-page registration form inside a ViewPager. Page 0 holds name, email and the two
 * password fields. Page 1 holds country, birth year, gender, remember-me, a progress bar and the
 * submit button. The pager adapter inflates each page and stores its widgets in this activity's
 * fields, and those fields stay null until the adapter has created the page they live on. The
 * submit handler checks the fields in a fixed order, hashes the password with LoginManager.md5 and
 * posts everything through a Retrofit service. Its callback then opens the login or thanks screen,
 * or shows an error toast.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.librarydownloaderutils.User;
import com.evlevo.droidpcb.librarydownloaderutils.UserLoginApiEndpointInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationActivity extends Activity {

	EditText et_name = null;
	EditText et_email = null;
	EditText et_password = null;
	EditText et_password_confirm = null;
	CheckBox cb_rememberme = null;
	Spinner sp_country = null;
	Spinner sp_yearofbirth = null;
	RadioGroup rg_gender = null;
	ProgressBar pb_folyamatban = null;
	Button bt_registration = null;

	ViewPager viewPager;
	Activity activity;

	/**
	 * Gives the device's default language code, such as "en", which is sent as the registration
	 * locale.
	 */
	public static String getLocale() {
	       return Locale.getDefault().getLanguage();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_screen_frame_layout);
		this.sendScreenToAnalytics("RegistrationActivity");

		activity = RegistrationActivity.this;
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		MyPagerAdapter adapter=new MyPagerAdapter();
		viewPager.setAdapter(adapter);

	}

	/**
	 * Page indices match the adapter: 0 is the account page and 1 is the profile page. The View
	 * parameter is not read, and callers in this class pass null.
	 */
	public void jumpNext(View v){
		viewPager.setCurrentItem(1);
	}
	public void jumpPrev(View v){
		viewPager.setCurrentItem(0);
	}


	@Override
	public void onBackPressed() {
		// Back on the profile page returns to the account page instead of closing the activity.
		if (viewPager.getCurrentItem()==1){
			jumpPrev(null);
		} else {
			super.onBackPressed(); 
		}
	}

	/**
	 * Each branch reports only the first failing check, in this order: the four empty-field
	 * checks, then the '@' check, then password equality, then length. Every failure returns to
	 * page 0, because all the checked fields live there.
	 */
	public void btPress_Regisztracio (View v){
		if (et_name.length()==0){
			uresmezo_figyelmezetetesmutat (et_name);
		}else
		if (et_email.length()==0){
			uresmezo_figyelmezetetesmutat (et_email);
		}else
			if (et_password.length()==0){
				uresmezo_figyelmezetetesmutat (et_password);
			}else
				if (et_password_confirm.length()==0){
					uresmezo_figyelmezetetesmutat (et_password_confirm);
				}else
					if (! et_email.getText().toString().contains("@")){
						Toast.makeText(getApplicationContext(), "Email must contain @ character", Toast.LENGTH_LONG).show();
						this.jumpPrev(null);
						et_email.requestFocus();
					}else
						if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
							Toast.makeText(getApplicationContext(), "Passwords doesn't match confirmation", Toast.LENGTH_LONG).show();
							this.jumpPrev(null);
							et_password_confirm.requestFocus();
						}
						else
							// passwords need at least 5 characters
							if ( et_password.getText().toString().length()<5 || et_password_confirm.getText().toString().length()<5){
								Toast.makeText(getApplicationContext(), "Password too short \nUse at least 5 characters" , Toast.LENGTH_LONG).show();
								this.jumpPrev(null);
								et_password_confirm.requestFocus();
							} else {
								// The progress bar stays visible and the button stays disabled
								// until the request's callback runs. The failure path undoes both.
								if (pb_folyamatban!=null) pb_folyamatban.setVisibility(View.VISIBLE);
								if (bt_registration!=null) bt_registration.setEnabled(false);

								String countryString = (String) sp_country.getSelectedItem();
								// Position 0 of the country spinner counts as no choice and is
								// sent as an empty string.
								if (sp_country.getSelectedItemPosition()==0) countryString = "";

								regisztracio(
										et_name.getText().toString(),
										getGenderFromRadioGroup(rg_gender),
										et_email.getText().toString(),
										LoginManager.md5(et_password.getText().toString()),
										countryString,
										(String) sp_yearofbirth.getSelectedItem(),
										getLocale(),
										cb_rememberme.isChecked());
							}
	}

	/**
	 * Switches to page 0 before requesting focus, so the focused field is on screen. It is only
	 * called with page 0 fields.
	 */
	private void uresmezo_figyelmezetetesmutat(EditText kijelolendo_uresedittext) {
		Toast.makeText(getApplicationContext(), "Empty field", Toast.LENGTH_LONG).show();
		this.jumpPrev(null);
		kijelolendo_uresedittext.requestFocus();
	}

	public void btPress_SkipRegistation (View v){
		if (activity!=null) {
			activity.finish();
		}
	}

	/**
	 * When no button is checked, this returns the four-letter text "null", not a null reference.
	 */
	private String getGenderFromRadioGroup(RadioGroup rgp){
		String result ="null";
		if (rgp.getCheckedRadioButtonId()==R.id.rb_reg_male) result="MALE";
		else
			if (rgp.getCheckedRadioButtonId()==R.id.rb_reg_female) result="FEMALE";
		return result;
	}


	/**
	 * Provides exactly two pages, so instantiateItem only ever sees positions 0 and 1.
	 */
	private class MyPagerAdapter  extends PagerAdapter
	{
		int NumberOfPages=2;
		public int getCount()
		{
			return NumberOfPages;
		}
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view==object;
		}

		public Object instantiateItem(ViewGroup container, int position)
		{

			// Both layouts are inflated on every call, but only the one for this position is
			// looked up and attached. The fields therefore always point at the views that are
			// actually shown. If a page is destroyed and created again, its fields are rebound to
			// the new views.
			LayoutInflater inflater = (LayoutInflater) RegistrationActivity.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view0 = inflater.inflate(R.layout.registrationlayout_01, null );
			View view1 = inflater.inflate(R.layout.registrationlayout_02, null );

			View akiinflatalunk_view=view0;


			switch (position)
			{
			case 0:
				et_name = (EditText) view0.findViewById(R.id.et_name);
				et_email = (EditText) view0.findViewById(R.id.et_email);
				et_password = (EditText) view0.findViewById(R.id.et_password);
				et_password_confirm = (EditText) view0.findViewById(R.id.et_password_confirm);
				break;
			case 1:
				sp_country = (Spinner) view1.findViewById(R.id.sp_reg_country);

				sp_yearofbirth = (Spinner) view1.findViewById(R.id.sp_reg_yearofbirth);
				spinnerfeltoltSzuletesiEvekkel(sp_yearofbirth);
				rg_gender = (RadioGroup) view1.findViewById(R.id.rg_reg_gender);
				cb_rememberme = (CheckBox) view1.findViewById(R.id.cb_rememberme);
				pb_folyamatban = (ProgressBar) view1.findViewById(R.id.pb_registration);
				bt_registration = (Button) view1.findViewById(R.id.bt_registration);
				break;
			}

			if (position==1) akiinflatalunk_view = view1;
			container.addView(akiinflatalunk_view);

			return akiinflatalunk_view;
		}


		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The cast assumes the root of each page layout is a LinearLayout.
			container.removeView(( LinearLayout )object);
		}


		// fills the spinner with the years from 1900 up to last year
		private void spinnerfeltoltSzuletesiEvekkel(Spinner spinner) {
			ArrayList<String> list = new ArrayList<String>();
			// The spinner starts at index 0, so 1900 is what gets sent if the user never changes
			// the year.
			int zs = Calendar.getInstance().get(Calendar.YEAR);
			for (int i=1900; i<zs; i++) {
				list.add(Integer.toString(i));
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, list);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
		}
	}


	/**
	 * A new RestAdapter and service proxy are built on each call. kellementeni decides whether the
	 * credentials are stored after a successful registration.
	 */
	public void regisztracio (final String regName, final String regGender, final String regEmail, final String regmd5Password, final String regCountry,
			String regYearOfBirth, String regLocale, final boolean kellementeni){

		// REST adapter for the user registration service
		RestAdapter restAdapter = new RestAdapter.Builder().
		setEndpoint("https://registration.example:8080/pcb").
		build();

		UserLoginApiEndpointInterface apiService = restAdapter.create(UserLoginApiEndpointInterface.class);
		// The argument order here (password before country, email after it) differs from this
		// method's parameter order. It must match the order declared by createUser.
		apiService.createUser(regName, regGender, regmd5Password, regCountry, regEmail, regYearOfBirth, regLocale, new Callback<User> () {
			@Override
			public void failure(RetrofitError error) {
				if (pb_folyamatban!=null) pb_folyamatban.setVisibility(View.INVISIBLE);
				if (bt_registration!=null) bt_registration.setEnabled(true);
				// A network error carries no HTTP response, so it is handled before any
				// getResponse call.
				if (error.isNetworkError()) {
					Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
				} else
					// the server reports an existing user with status 400 and a fixed message
					if (error.getResponse().getStatus() == 400 ){
						// Only this exact response body is treated as an existing account. The
						// typed email is forwarded to LoginActivity under "EMAIL", and this screen
						// closes.
						if (LoginManager.getResponseAsString(error.getResponse()).equals("User is exist!")){
							Toast.makeText(getApplicationContext(), "Existing user\nPlease log in", Toast.LENGTH_LONG).show();
							Intent loginIntent = new Intent(activity, LoginActivity.class);
							loginIntent.putExtra("EMAIL", et_email.getText().toString());
							loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(loginIntent);
							activity.finish();
						} else {
							Toast.makeText(getApplicationContext(), "Registration failed", Toast.LENGTH_LONG).show();
						}
					} else
					if (error.getResponse().getStatus() == 500 ){
						Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_LONG).show();
					} else		
					{
						Toast.makeText(getApplicationContext(), "Wrong email or password", Toast.LENGTH_LONG).show();
					}
			}

			@Override
			public void success(User myUser, Response arg1) {
				if (pb_folyamatban!=null) pb_folyamatban.setVisibility(View.INVISIBLE);
				if (kellementeni)
					if (kellementeni){
						// What gets stored is the MD5 hash, not the typed password, along with the
						// name the server returned in the User.
						LoginManager.setSavedEmail(getApplicationContext(), regEmail);
						LoginManager.setSavedPassword(getApplicationContext(), regmd5Password);
						LoginManager.setSavedName(getApplicationContext(), myUser.getName());
					} 
				Intent loginIntent = new Intent(activity, ThanksforRegistrationActivity.class);

				startActivity(loginIntent);
				// Finishing here means Back from the thanks screen does not return to the
				// filled-in form.
				activity.finish();

			}
		});
	}
	
		/**
		 * Sends one screen-view hit. Any exception, including a failed cast of the Application, is
		 * printed and logged to Crashlytics instead of stopping onCreate.
		 */
		private void sendScreenToAnalytics(String scrName) {
			try {
				Tracker mTracker = ((PelmeRenApplication) getApplication()).getTracker();
				mTracker.enableAdvertisingIdCollection(true);
				mTracker.setScreenName(scrName);
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}

}

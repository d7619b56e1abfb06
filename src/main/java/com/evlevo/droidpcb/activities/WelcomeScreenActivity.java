/*
 * Shows a welcome screen with a button that leads to registration, and records a screen view. It
 * also has a checkbox whose state is saved under the preference key WelcomeScreentkellemutatni.
 * Callers use the static mutassaeafooldalt to read that flag back and decide whether to show this
 * screen at all.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class WelcomeScreenActivity extends Activity {

	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeactivitylayout);
		this.sendScreenToAnalytics("WelcomeScreenActivity");

		activity = this;

		Button bt_welcomve_reg = (Button) findViewById(R.id.bt_welcomescreen_reg);
		bt_welcomve_reg.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after starting registration keeps this screen out of the back stack,
				// so Back from registration does not return here.
				Intent loginIntent = new Intent(activity, RegistrationActivity.class);
				startActivity(loginIntent);
				activity.finish();
			}
		});

		CheckBox cb_dontshowagain = (CheckBox) findViewById(R.id.cb_dontshowagain);
		cb_dontshowagain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = app_preferences.edit();
				// The stored value is the inverse of the checkbox: ticking it writes false, and
				// unticking writes true again. commit writes synchronously on every toggle.
				editor.putBoolean("WelcomeScreentkellemutatni", !isChecked);
				editor.commit(); 
			}
		});
	}


	public static boolean mutassaeafooldalt(Context context){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// When the key has never been written, this returns true, so the screen keeps showing
		// until the box is ticked.
		boolean toureturn = app_preferences.getBoolean("WelcomeScreentkellemutatni", true);
		return toureturn;
	} 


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

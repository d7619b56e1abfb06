/*
 * Shows a thank-you screen after a successful registration and records a screen view for
 * analytics. Its only button finishes the activity, which returns to whatever activity is below it
 * on the back stack.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class ThanksforRegistrationActivity extends Activity {

	 Activity activity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanksforregistrationlayout);
		this.sendScreenToAnalytics("ThanksforRegistrationActivity");

		
		 activity = ThanksforRegistrationActivity.this;
		 
		 
		 Button bt_gotoPCB = (Button) findViewById(R.id.bt_thanksforegistrationscreen_gotoPCB);
		 bt_gotoPCB.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		 
	}


	/**
	 * Any failure while sending the hit is printed and reported to Crashlytics, so a tracker
	 * problem never interrupts onCreate.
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

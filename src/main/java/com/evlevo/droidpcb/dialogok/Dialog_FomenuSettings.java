/*
 * Shows the main-menu settings dialog. show logs a screen view, then on the UI thread inflates a
 * view whose buttons open the general settings dialog or start MyProfileActivity, and keeps the
 * created dialog in a public static field that isOpen checks. Each stage is wrapped in its own
 * try, so a failure is printed rather than thrown to the caller.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.activities.MyProfileActivity;

public class Dialog_FomenuSettings {

	/**
	 * Public, so other classes can reach the last dialog directly; null until show first builds
	 * one.
	 */
	public static AlertDialog dialog = null;

	public static void show(){
		
		sendScreenToAnalytics("Dialog_FomenuSettings");
		
		try{
			PCB.getActivity().runOnUiThread(new Runnable() {
				public void run() {	
					
					AlertDialog.Builder beallitasokalert = new AlertDialog.Builder(PCB.activity);
					
					LayoutInflater inflater = (LayoutInflater)MainActivity.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
					View settingsview =inflater.inflate(com.evlevo.droidpcb.R.layout.fomenu_settings, null);
					
					Button generalsettingsButton = (Button) settingsview.findViewById(R.id.bt_generalsettings);
					generalsettingsButton.setOnClickListener(new View.OnClickListener() {			      
						@Override
						public void onClick(View v) {								
							// This dialog is not closed before the general settings one is shown.
							Dialog_GeneralSettings.show();						
						}
					});
					
					Button myprofileButton = (Button) settingsview.findViewById(R.id.bt_myprofile);
					myprofileButton.setOnClickListener(new View.OnClickListener() {			      
						@Override
						public void onClick(View v) {								
							Intent profileIntent = new Intent(MainActivity.getActivity(), MyProfileActivity.class);
							MainActivity.getActivity().startActivity(profileIntent);													
						}
					});					
					
					beallitasokalert.setView(settingsview);
					                               
					// The listener is empty, so the button only closes the dialog.
					beallitasokalert.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_MEGSE), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
						}
					});
					
					// Creation and showing are caught separately, so a failing show still leaves
					// the created dialog in the field for isOpen.
					try{
						dialog = beallitasokalert.create();
					} catch(Exception e)
					{
						e.printStackTrace();
					}
					
					try{
						dialog.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns false until a dialog has been created, then whether the last one is still showing.
	 */
	public static boolean isOpen(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		else{
			return false;	
		}
	}
	
	/**
	 * Logs screenName as a screen view; any error is printed and sent to Crashlytics, so analytics
	 * never blocks the menu.
	 */
	private static void sendScreenToAnalytics(String screenName){
		try{
			PelmeRenApplication application = (PelmeRenApplication) MainActivity.getActivity().getApplication();
			Tracker mTracker = application.getTracker();
			mTracker.enableAdvertisingIdCollection(true);
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}catch(Exception e){
			e.printStackTrace();			
			Crashlytics.logException(e);
		}
	}
	
}

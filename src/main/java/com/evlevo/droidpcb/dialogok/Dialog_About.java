/*
 * Shows the app's About dialog from a static entry point: show first logs a screen view, then
 * builds and displays an inflated view on the UI thread whose three buttons start an email
 * chooser, open a page link and start the tutorial activity. The created dialog is kept in a
 * static field so that isOpen can report whether it is still on screen.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import com.pelmeren.menu.tips.TutorialActivity;

import java.util.List;

public class Dialog_About {

	/**
	 * Null until show has run once, and replaced by each later show.
	 */
	static AlertDialog dialog = null;
	
	
	
	/**
	 * Returns false before any dialog exists, otherwise whether the last created one is showing.
	 */
	public static boolean isOpen(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		else{
			return false;	
		}
	}
	
	public static void show(){
		
		sendScreenToAnalytics("Dialog_About");		
		
		  // The dialog is built on the activity's UI thread, so show may be called from another
		  // thread; the analytics hit above is still sent on the caller's thread.
		  PCB.activity.runOnUiThread(new Runnable()
		  {
			  public void run() {
				    AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);				        
				    LayoutInflater inflater = (LayoutInflater)MainActivity.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				    View infoview =inflater.inflate(com.evlevo.droidpcb.R.layout.infokepernyo, null);
				        
				    alert.setView(infoview);
				    	
				    	Button emailbutton = (Button) infoview.findViewById(R.id.BTgmail);
					    emailbutton.setOnClickListener(new View.OnClickListener() {				      
							@Override
							public void onClick(View arg0) {
								try{
									Intent email = new Intent(Intent.ACTION_SEND);
									email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@feedback.example"});
									email.putExtra(Intent.EXTRA_SUBJECT, "feedback");
									email.putExtra(Intent.EXTRA_TEXT, "");
									// prompts email clients only
									email.setType("message/rfc822");
									// Wrapping the intent in a chooser lets the user pick a client
									// each time; a missing client or any other failure is only
									// printed.
									PCB.getActivity().startActivity(Intent.createChooser(email, "Choose an Email client :"));
								} catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					    
					    Button facebutton = (Button) infoview.findViewById(R.id.BTface);
					    facebutton.setOnClickListener(new View.OnClickListener() {				      
							@Override
							public void onClick(View arg0) {
								try{								
									 Intent intent = new Intent(Intent.ACTION_VIEW);
									 intent.setData(Uri.parse("fb://page/ExamplePage"));
									 // Asks the package manager whether any activity can handle
									 // the app-scheme link; with an empty result the intent is
									 // switched to the web address before it starts, so a browser
									 // opens it instead.
									 List<ResolveInfo> list = PCB.activity.getPackageManager().queryIntentActivities(intent,
									 PackageManager.MATCH_DEFAULT_ONLY);
									 if (list.size() == 0) intent.setData(Uri.parse("https://www.facebook.com/ExamplePage"));
									 PCB.activity.startActivity(intent);
								} catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					    
					    Button showtutorialbutton = (Button) infoview.findViewById(R.id.bt_showtutorial);
					    showtutorialbutton.setOnClickListener(new View.OnClickListener() {				      
							@Override
							public void onClick(View arg0) {	
									// Started from MainActivity's context, and nothing here
									// dismisses the dialog first.
									Intent intent = new Intent(MainActivity.getContext(), TutorialActivity.class);
									MainActivity.getContext().startActivity(intent);
							}
						});									
					    	
					    dialog = alert.create();
					    dialog.show();
				  };
				  	  
			});
	}
	
	/**
	 * Sends a screen view for screenName through the application's tracker with advertising-id
	 * collection turned on. Any exception, such as a failed cast of the application, is printed
	 * and logged to Crashlytics, so an analytics problem never stops the dialog.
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

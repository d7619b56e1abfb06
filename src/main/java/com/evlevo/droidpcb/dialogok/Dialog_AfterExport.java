/*
 * Offers follow-up actions after an export. show takes the path of the written file and, on the UI
 * thread, builds a dialog titled by file type with Open File, Share and Open Folder buttons, each
 * of which launches an intent for that path. Every button, and a cancel, reports a labelled click
 * event through sendEventToAnalytics. The static isClickFromButton flag is reset on each show and
 * set by every button, which keeps a cancel event from being sent after a button press.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;

import java.io.File;

/*
 *  A projekt exportalasa utan megjelenitett felugro.
 */

public class Dialog_AfterExport {
	
	/**
	 * Public and static, so one flag is shared by every dialog shown.
	 */
	public static boolean isClickFromButton = false;

	public static void show(String _filePath) {
		
		// Final copy so that the anonymous listeners below can capture the path.
		final String filePath = _filePath;
		
		PCB.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					isClickFromButton = false;
		            
					//Alap beallitasok, szoveg , meg minden
					AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(PCB.activity);
					// The type comes from the extension, with JPG as the default: "board.pdf"
					// gives "PDF file exported", while "board.bmp" would still read JPG.
					String filetype = "JPG";
					if(filePath.endsWith(".png")){
						filetype = "PNG";
					}
					else if(filePath.endsWith(".pdf")){
						filetype = "PDF";
					}
					alertDialogBuilder.setTitle(filetype+" file exported");
					
					alertDialogBuilder
							.setMessage("What would you like to do?")
							.setCancelable(true)							
														
							.setPositiveButton("Open File",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								isClickFromButton = true;
								sendEventToAnalytics("Open File");
								
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								if (filePath.endsWith(".jpg") || filePath.endsWith(".png")){
									intent.setDataAndType(Uri.parse("file://"+ filePath), "image/*");
								}else{
									intent.setDataAndType(Uri.parse("file://"+filePath), "application/pdf");
								}
								try {
									PCB.activity.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(PCB.activity, "No handler for this type of file."
											, Toast.LENGTH_LONG).show();
								}
							}
						}).setNegativeButton("Share",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {																										
								isClickFromButton = true;
								sendEventToAnalytics("Share");
								
								Intent shareIntent = new Intent();
								shareIntent.setAction(Intent.ACTION_SEND);	
								// Kell extra stream
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+filePath));
								if (filePath.endsWith(".jpg") || filePath.endsWith(".png")){
										shareIntent.setType("image/*");
								}else 
								{
									shareIntent.setType("application/pdf"); 
								}
								shareIntent.putExtra(Intent.EXTRA_SUBJECT, "PCB Droid Exported Project");
								try {
									PCB.activity.startActivity(shareIntent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(PCB.activity, "No handler for this type of file."
											, Toast.LENGTH_LONG).show();
								}
							}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
									// A cancel is counted only when no button has set the flag
									// since this dialog was shown.
									if(!isClickFromButton){
										sendEventToAnalytics("Cancel");
									}
						}
					})
					.setNeutralButton("Open Folder",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							isClickFromButton = true;
							 
							// 1. Convert the folder path to uri
							Uri selectedUri = Uri.parse(filePath.substring(0,filePath.lastIndexOf(File.separator)));
							// 2. Launch the intent 	
							
				            Intent intent = new Intent(Intent.ACTION_VIEW);
				            // Targets the folder taken from the path up to its last separator, so
				            // "/sdcard/PCB/board.png" gives "/sdcard/PCB". The new-task flag
				            // starts it as its own task.
				            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            intent.setDataAndType(selectedUri, "resource/folder");
				             
				            // Checked before starting because no installed activity may accept the
				            // resource/folder type. Only a launched explorer is logged as Open
				            // Folder; otherwise the user is told through Ertesito and a not-found
				            // event is sent.
				            if (intent.resolveActivityInfo(PCB.activity.getPackageManager(), 0) != null)
				            {
				                PCB.activity.startActivity(intent);
				                sendEventToAnalytics("Open Folder");
				            }
				            else
				            {
				            	Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext()
				            			, "No supported File Explorer installed");
				            	sendEventToAnalytics("File Explorer Not Found");
				            }
				           
						}
					});
										
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			}

			// Defined in the Runnable so every listener built inside run can call it; failures in
			// the cast, the tracker or the send are printed and dropped.
			private void sendEventToAnalytics(String typeofclick){

				try{
					PelmeRenApplication application = (PelmeRenApplication) PCB.activity.getApplication();
					Tracker mTracker = application.getTracker();			
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("AfterExportDialog")
							.setAction("Click")
							.setLabel(typeofclick)
							.build());									
				} catch(Exception e){
					e.printStackTrace();
				}																				
			}
		});
	}
	
}

/*
 * Builds and shows the PDF export dialog, where the user picks a target folder, file name, layers,
 * paper options and a mosaic of board copies, then previews or exports. All setup runs on the UI
 * thread after an autosave. The inflated view is kept in the static pdfexportview so PDFpreview
 * can read the same widgets. Both the preview and export buttons check the mosaic fields before
 * use. Export then stores the accepted mosaic values for the next opening, asks before overwriting
 * an existing file, and hands the full path to ExportPdfTask.
 */
package com.evlevo.droidpcb.exporterek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pdfjet.Box;
import com.pdfjet.Page;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.FileKezelo;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.Dialog_FileSelector;

import java.io.File;

public class PDFExporterDialog {
	
	/**
	 * Last dialog created by show; it stays null until show has run once, and isOpen relies on
	 * that.
	 */
	static AlertDialog dialog=null;
	public static View pdfexportview;
	/**
	 * Mosaic settings from the last accepted export, used as the field defaults the next time the
	 * dialog opens; the distance is held in the same millimetre unit that PDFpreview uses for
	 * paper sizes.
	 */
	private static int lastUsedMozaikX=1;
	private static int lastUsedMozaikY=1;
	private static float lastUsedMetricMozaikDistance=5;
	
	/**
	 * Reports false both before any dialog was created and after the last one was dismissed.
	 */
	public static boolean isOpen()
	{
		if (dialog!=null)
		{
		return dialog.isShowing();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Converts millimetres to PDF points at 72 points per 25.4 mm inch, e.g. 210 mm gives 210 /
	 * 25.4 * 72 ≈ 595.3 points.
	 */
	public static float metricToPDF(float mm)
	{
		return (mm/25.4f)*72f;			
	}
	
	@SuppressWarnings("deprecation")
	public static void show(){
		// Saves the current design before the dialog is built.
		FileKezelo.AutoSave();
		// Dialog and view work must run on the UI thread, so show can be called from any thread.
		PCB.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alert=null;
				try {
					alert = new AlertDialog.Builder(PCB.activity);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				LayoutInflater layoutInflater = null;
				try {
					layoutInflater = (LayoutInflater) MainActivity.getContext().getSystemService(MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				 
				
				try {
					pdfexportview = layoutInflater.inflate(R.layout.pdfexport, null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				alert.setView(pdfexportview);
 
				final TextView hely = (TextView) pdfexportview.findViewById(R.id.location); 

				File file = null;
				try {
					// Prefers external storage, even when it is only mounted read-only, and falls
					// back to the system root directory otherwise.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
					{				
						 file = Environment.getExternalStorageDirectory();					
					}
					else
					{
						file= Environment.getRootDirectory();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				
				try {
					// The default location ends in a slash because the file name is appended to it
					// directly at export time.
					hely.setText(file.getAbsolutePath()+"/workspace/");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				Button CD = (Button) pdfexportview.findViewById(R.id.cdButton);
				CD.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The selector starts from the storage root on every click, not from the
						// folder currently shown in the location field.
						File file=null;
						try {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
							{				
								 file = Environment.getExternalStorageDirectory();					
							}
							else
							{
								file= Environment.getRootDirectory();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

				        
						Dialog_FileSelector CDFD = new Dialog_FileSelector(PCB.activity, file.getAbsolutePath());
						CDFD.setSelectDirectoryOption(true);
						CDFD.addDirectoryListener(new Dialog_FileSelector.DirectorySelectedListener(){
						public void directorySelected(File directory) {
								// Adds the trailing slash so that location plus name plus ".pdf"
								// still forms a valid path.
								hely.setText(directory.getAbsolutePath()+"/");
							}});
						CDFD.showDialog();
					}
				});
				
				CheckBox CBL1 = (CheckBox) pdfexportview.findViewById(R.id.CBL1);
				// Each layer checkbox starts from the editor's visibility: L1 uses layer 1, C1
				// layer 3, L2 layer 2, C2 layer 4 and T layer 5.
				CBL1.setChecked(PCBLayer.isVisible(1));
				
				CheckBox CBC1 = (CheckBox) pdfexportview.findViewById(R.id.CBC1);
				CBC1.setChecked(PCBLayer.isVisible(3));
				
				CheckBox CBL2 = (CheckBox) pdfexportview.findViewById(R.id.CBL2);
				CBL2.setChecked(PCBLayer.isVisible(2));
				
				CheckBox CBC2 = (CheckBox) pdfexportview.findViewById(R.id.CBC2);
				CBC2.setChecked(PCBLayer.isVisible(4));
				
				CheckBox CBT = (CheckBox) pdfexportview.findViewById(R.id.CBT);
				CBT.setChecked(PCBLayer.isVisible(5));
				
				final CheckBox CB_solder_L1 = (CheckBox) pdfexportview.findViewById(R.id.CB_l1_soder);
				// Any attempt to check this box unchecks it again at once, and every change,
				// including that reset, shows the solder mask message.
				CB_solder_L1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked == true)
						{
							CB_solder_L1.setChecked(false);
						}
						Ertesito.ToastotDobMertBeta(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.FUNKCIO_SOLDERMASK));
						
					}
				});
				
				final CheckBox CB_solder_L2 = (CheckBox) pdfexportview.findViewById(R.id.CB_l2_solder);
				CB_solder_L2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked == true)
						{
							CB_solder_L2.setChecked(false);
						}
						Ertesito.ToastotDobMertBeta(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.FUNKCIO_SOLDERMASK));						
					
						
					}
				});
				
				final EditText pdfname = (EditText) pdfexportview.findViewById(R.id.pdfname);
				pdfname.setText("exportedPCB");				

				final EditText etMozaikdistance = (EditText) pdfexportview.findViewById(R.id.etMozaikdistance);
				// The stored distance is converted into the current output unit for display, and
				// the unit label below shows which unit that is.
				etMozaikdistance.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(lastUsedMetricMozaikDistance)));
				
				final TextView tvPDFEXPbaseunit = (TextView) pdfexportview.findViewById(R.id.tvPDFEXPBaseUnit);
				tvPDFEXPbaseunit.setText(PCB.getBaseUnit());
				
				final EditText etMozaikX = (EditText) pdfexportview.findViewById(R.id.etMozaikX);
				etMozaikX.setText(Integer.toString(lastUsedMozaikX));
				
				final EditText etMozaikY = (EditText) pdfexportview.findViewById(R.id.etMozaikY);
				etMozaikY.setText(Integer.toString(lastUsedMozaikY));
				
				Button BTShowpr = (Button) pdfexportview.findViewById(R.id.BTShowpreview);
				BTShowpr.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {	

						// Checks all three mosaic fields first, because PDFpreview parses them
						// directly from the same widgets and would fail on bad text.
						if(PCBImage.isBoardNumberValid(etMozaikX)==false)
						{
							Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
						}
						else if(PCBImage.isBoardNumberValid(etMozaikY)==false)
						{
							Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
						}
						else if (PCBImage.isBoardDistanceValid(etMozaikdistance)==false)
						{
							Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
						}
						else
						{
							AlertDialog.Builder alertdialogpreview = new AlertDialog.Builder(PCB.activity);
							LayoutInflater layoutInflater2 = (LayoutInflater) MainActivity.getContext().getSystemService(MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
							final View preview = layoutInflater2.inflate(R.layout.pdfpreview, null);
							alertdialogpreview.setView(preview);
							ImageView elonezet =(ImageView) preview.findViewById(R.id.IVpreview);	
							// The preview is drawn from the dialog's current widget values, not
							// from the last-used fields.
							elonezet.setImageBitmap(PDFpreview.getPDFpreview());						
							
							alertdialogpreview.show();
						}
					}
				});

                
				
				final Button BTexportPDF = (Button) pdfexportview.findViewById(R.id.BTExportPDF);
				BTexportPDF.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// The click is reported before any validation, so rejected attempts are
						// counted as well.
						sendPDFExportClickToAnalytics();
						if(FileKezelo.fajlnevrendbenvane(pdfname.getText().toString())==true)
						{
							if(PCBImage.isBoardNumberValid(etMozaikX)==false)
							{
								Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
							}
							else if(PCBImage.isBoardNumberValid(etMozaikY)==false)
							{
								Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
							}
							else if (PCBImage.isBoardDistanceValid(etMozaikdistance)==false)
							{
								Ertesito.ToastotDobMertHibasazErtek(MainActivity.getContext());
							}
							else
							{

								// These values only become the stored defaults after all three
								// checks pass.
								lastUsedMozaikX		=Integer.parseInt(etMozaikX.getText().toString());	
								lastUsedMozaikY		=Integer.parseInt(etMozaikY.getText().toString());	
								// Dividing by the output conversion of 1 turns the displayed value
								// back into the stored unit; e.g. if 1 converts to 2, a typed 10
								// is stored as 5.
								lastUsedMetricMozaikDistance	=Float.parseFloat(etMozaikdistance.getText().toString())/PCB.getOutputAtvaltvaHaKell(1f);
								

								
								// An existing file is replaced only after the user confirms in a
								// non-cancelable warning dialog.
								if(new File(hely.getText().toString()+pdfname.getText().toString()+".pdf").exists())
								{
									AlertDialog.Builder fajlmarlezezikdialog = new AlertDialog.Builder(MainActivity.getContext());
									fajlmarlezezikdialog.setIcon(MainActivity.getContext().getResources().getDrawable(R.drawable.ic_launcher));
									fajlmarlezezikdialog.setTitle(MainActivity.getContext().getResources().getString(R.string.DIALOG_WARNING_FAJLMARLETEZIK_CIM)).setMessage(MainActivity.getContext().getResources().getString(R.string.DIALOG_WARNING_FAJLMARLETEZIK))
										.setCancelable(false)
										.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													export(hely.getText().toString()+pdfname.getText().toString()+".pdf");
												}
										}).setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_MEGSE), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Cancel only closes the warning; the export dialog
												// stays open so the name or location can be changed.
												dialog.cancel();
											}
										});
									fajlmarlezezikdialog.create().show();
								}
								else
								{
									export(hely.getText().toString()+pdfname.getText().toString()+".pdf");
								}
							}
						}
					}
				});
				
				dialog=alert.create();
				dialog.show();
				// Keeps the soft keyboard from popping up over the dialog when it first shows.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);								
			}

		});
	}

	
	/**
	 * Starts a new export task with the complete output path.
	 */
	private static void export(String filename)
	{
		ExportPdfTask exporttask= new ExportPdfTask();
		exporttask.execute(filename);	
	}
	
	
 
 
	/**
	 * Draws two boxes around a board placed at an offset given in millimetres: a black one 0.2 mm
	 * larger on every side, then a white one at the exact board size. The white box is drawn
	 * second so it lies on top; e.g. for a 100 mm wide board the outer box is 100.4 mm wide and
	 * starts 0.2 mm further left. Drawing errors are printed and skipped, so the second box is
	 * still attempted.
	 */
	public static void rajzolkeret(Page page, float OffsetX, float OffsetY) {
		Box keret1=new Box();
		keret1.setPosition(metricToPDF(OffsetX-0.2f), metricToPDF(OffsetY-0.2f));
		keret1.setSize(metricToPDF(PCB.getSizeX()+0.4f), metricToPDF(PCB.getSizeY()+0.4f));
		keret1.setColor(Color.BLACK);
					
		try {
			keret1.drawOn(page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Box keret2=new Box();
		keret2.setPosition(metricToPDF(OffsetX), metricToPDF(OffsetY));
		keret2.setSize((metricToPDF(PCB.getSizeX())), (metricToPDF(PCB.getSizeY())));
		keret2.setColor(Color.WHITE);
					
		try {
			keret2.drawOn(page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Sends one analytics event, category "Action" and action "PDFExport", through the
	 * application's tracker.
	 */
	public static void sendPDFExportClickToAnalytics()
	{	
		Tracker t = ((PelmeRenApplication) PCB.activity.getApplication()).getTracker();
	    
		t.send(new HitBuilders.EventBuilder()
	.setCategory("Action")
	    .setAction("PDFExport")
	    .build());	

	}
	
	
}

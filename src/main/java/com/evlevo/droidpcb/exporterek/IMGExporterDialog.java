/*
 * Builds an image-export dialog that collects a resolution, PNG or JPG format, target folder, file
 * name, layer selection, mirror and invert options, then starts a background export. Before doing
 * anything, show() autosaves the project and then builds the view on the UI thread. Listeners keep
 * labels and the resolution fields up to date while the user edits. The export button copies the
 * remaining choices into the public static fields, asks before overwriting an existing file, and
 * passes the full path to export(). export() records the path and launches ExportIMGTask.
 */
package com.evlevo.droidpcb.exporterek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.FileKezelo;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.Dialog_FileSelector;

import java.io.File;

public class IMGExporterDialog {

	/**
	 * Output resolution in dpi. show() resets it to 300 each time, and the slider derives it as
	 * progress*5+100.
	 */
	public static int felbontas=300;
	public static boolean pngkelle = true;
	/**
	 * Layer choices snapshotted at export time. The index is the PCBLayer number minus one: 0 and
	 * 1 are layers 1 and 2, 2 and 3 are layers 3 and 4, and 4 is layer 5.
	 */
	public static boolean[] layerek = new boolean[5];
	public static boolean tukrozes = false,isInverted=false;
	public static String IMGfilename="";
	
	/**
	 * Stays null until show() first runs. After that it always holds the most recently built
	 * dialog.
	 */
	static AlertDialog dialog = null;
	
	/**
	 * Before the first show(), dialog is null, so isShowing() throws. The catch then leaves b
	 * false, and the method reports the dialog as closed.
	 */
	public static boolean isOpen(){
		boolean b = false;
		try
		{
			b = dialog.isShowing();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return b;
	}
	
	public static void show(){

	FileKezelo.AutoSave();
	// Building the dialog is posted to the activity's UI thread, so show() itself can be called
	// from any thread.
	PCB.activity.runOnUiThread(new Runnable(){
	public void run() {
    //LAYOUT amit majd meghívunk az AlertDialoghoz
	AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);         
    LayoutInflater layoutInflater = (LayoutInflater)MainActivity.getContext().getSystemService("layout_inflater");
    View imgexportview = layoutInflater.inflate(R.layout.imgexport, null); 
    alert.setView(imgexportview);
        
    final TextView felbontas = (TextView)imgexportview.findViewById(R.id.tvFelbontas);
    final TextView felbontaspixelekben = (TextView)imgexportview.findViewById(R.id.tvIMGfelbontaspixelekben);
    SeekBar sbresolution = (SeekBar)imgexportview.findViewById(R.id.sbIMGfelbontas);
    // Progress 40 maps through progress*5+100 to 300 dpi, which matches the value set on the next
    // line.
    sbresolution.setProgress(40);
    IMGExporterDialog.felbontas = 300;
	PCBImage.IMGfelbontas = IMGExporterDialog.felbontas;
	felbontas.setText(Integer.toString(IMGExporterDialog.felbontas) + " dpi");
	// Shows the board's X and Y size converted with PCBImage.metrictokeppixel and truncated to
	// int, as "width x height".
	felbontaspixelekben.setText(Integer.toString((int) PCBImage.metrictokeppixel(PCB.getSizeX())) + " x " + Integer.toString((int) PCBImage.metrictokeppixel(PCB.getSizeY())));

    sbresolution.setOnSeekBarChangeListener(
			new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(
						SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress 0 gives 100 dpi, and each step adds 5 dpi, so progress 40 gives
					// 300. PCBImage.IMGfelbontas is updated together with this field.
					IMGExporterDialog.felbontas = progress*5+100;
					PCBImage.IMGfelbontas = IMGExporterDialog.felbontas;
					felbontas.setText(Integer.toString(IMGExporterDialog.felbontas) + " dpi");
					felbontaspixelekben.setText(Integer.toString((int) PCBImage.metrictokeppixel(PCB.getSizeX())) + " x " + Integer.toString((int) PCBImage.metrictokeppixel(PCB.getSizeY())));
			}

				@Override
				public void onStartTrackingTouch(
						SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(
						SeekBar seekBar) {}});
	//IMGfájl eltárolása

    final TextView hely = (TextView)imgexportview.findViewById(R.id.location);
    	File file=null;
    	try{
    // If external storage is neither mounted nor mounted read-only, the system root directory is
    // used as the base folder instead.
    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
      			file = Environment.getRootDirectory();
      		} else
      			file = Environment.getExternalStorageDirectory();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	hely.setText(file.getPath()+"/workspace/");
    	
    	
    	final TextView tvkiterjesztes = (TextView) imgexportview.findViewById(R.id.tvimgkiterjesztes);
    	tvkiterjesztes.setText(".png");
    	
		final RadioGroup rgkiterjesztes = (RadioGroup)imgexportview.findViewById(R.id.rgimgtipus);
		rgkiterjesztes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This only changes the displayed extension. The extension actually used is read
				// again from the radio group when export is clicked.
				if (checkedId==R.id.rbPNG)
					tvkiterjesztes.setText(".png");
				else
					tvkiterjesztes.setText(".jpg");
			}});
		
    	
    	
    	Button CD = (Button)imgexportview.findViewById(R.id.cdButton);
    	CD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = null;
					try{
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
						file = Environment.getRootDirectory();
					else
						file = Environment.getExternalStorageDirectory();
					}catch(Exception e){
						e.printStackTrace();
					}
					
	    			// Opens a folder picker at the storage root. The chosen directory replaces the
	    			// location text, again with a trailing slash.
	    			Dialog_FileSelector CDFD = new Dialog_FileSelector(PCB.activity,file.getAbsolutePath());
	    			CDFD.setSelectDirectoryOption(true);
	    			CDFD.addDirectoryListener(new Dialog_FileSelector.DirectorySelectedListener() {
	    			public void directorySelected(File directory) {
	    		                   hely.setText(directory.getAbsolutePath()+"/");
	    		                     }});
	    			CDFD.showDialog();
				}});
    	
 	
    	// Each layer checkbox starts from the current visibility of its layer. L1, L2, C1, C2 and
    	// T correspond to layers 1, 2, 3, 4 and 5.
    	final CheckBox CBL1 = (CheckBox)imgexportview.findViewById(R.id.CBL1);
    	CBL1.setChecked(PCBLayer.isVisible(1));
    	final CheckBox CBC1 = (CheckBox)imgexportview.findViewById(R.id.CBC1);
    	CBC1.setChecked(PCBLayer.isVisible(3));
    	final CheckBox CBL2 = (CheckBox)imgexportview.findViewById(R.id.CBL2);
    	CBL2.setChecked(PCBLayer.isVisible(2));
    	final CheckBox CBC2 = (CheckBox)imgexportview.findViewById(R.id.CBC2);
    	CBC2.setChecked(PCBLayer.isVisible(4));
    	final CheckBox CBT = (CheckBox)imgexportview.findViewById(R.id.CBT);
    	CBT.setChecked(PCBLayer.isVisible(5));
    	final EditText imgname = (EditText)imgexportview.findViewById(R.id.etimgname);
    	imgname.setText("exportedPCB");
    	final CheckBox CBMirror = (CheckBox)imgexportview.findViewById(R.id.CBMirror);
    	final CheckBox CBInvert = (CheckBox)imgexportview.findViewById(R.id.CBInvert);
    	
    	final CheckBox CB_solder_L1 = (CheckBox)imgexportview.findViewById(R.id.CB_l1_soder);
    	CB_solder_L1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Soldermask export is not offered. A check is undone at once and a beta notice
				// toast is shown, so the box never stays checked.
				if(isChecked)
					CB_solder_L1.setChecked(false);
				Ertesito.ToastotDobMertBeta(MainActivity.getContext(),MainActivity.getContext().getResources().getString(R.string.FUNKCIO_SOLDERMASK));
			}});
    	
    	final CheckBox CB_solder_L2 = (CheckBox)imgexportview.findViewById(R.id.CB_l2_solder);
    	CB_solder_L2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					CB_solder_L2.setChecked(false);
				Ertesito.ToastotDobMertBeta(MainActivity.getContext(),MainActivity.getContext().getResources().getString(R.string.FUNKCIO_SOLDERMASK));
			}});
    	
    	
				
		/*Function:   Exportálás indítása png-be vagy jpg-be, illetve a fájl definiálása
		 * 
		 */
		Button BTexportIMG = (Button)imgexportview.findViewById(R.id.btIMGexport);
		BTexportIMG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The analytics event is sent on every click, before the file name is
					// validated.
					sendIMGExportClickToAnalytics();
					
					// When the name fails FileKezelo.fajlnevrendbenvane, nothing else happens here
					// and the dialog stays open.
					if(FileKezelo.fajlnevrendbenvane(imgname.getText().toString())){
						
						String kit;
						if(rgkiterjesztes.getCheckedRadioButtonId()==R.id.rbPNG){
							kit = ".png";
							pngkelle = true;
						}
						else{
							kit = ".jpg";
							pngkelle = false;
						}
						
						isInverted=CBInvert.isChecked();
						tukrozes=CBMirror.isChecked();
						// The visual order of the checkboxes differs from the array order. The
						// copper boxes CBC1 and CBC2 go to indexes 2 and 3.
						layerek[0] = CBL1.isChecked();layerek[2] = CBC1.isChecked();layerek[1] = CBL2.isChecked();layerek[3] = CBC2.isChecked();layerek[4] = CBT.isChecked();
						// For example, a location ending in "/workspace/", the name "exportedPCB"
						// and PNG give ".../workspace/exportedPCB.png".
						final String fajlhelye = hely.getText().toString() + imgname.getText().toString() + kit;

						// An existing file triggers a confirmation that cannot be dismissed with
						// Back. Yes exports to the same path, and No only closes the warning.
						if(new File(fajlhelye).exists()){
							AlertDialog.Builder fajlmarlezezikdialog = new AlertDialog.Builder(MainActivity.getContext());
							fajlmarlezezikdialog.setIcon(MainActivity.getContext().getResources().getDrawable(R.drawable.ic_launcher));
							fajlmarlezezikdialog // Gombok létrehozása, illetve feliratozás
								.setTitle(MainActivity.getContext().getResources().getString(R.string.DIALOG_WARNING_FAJLMARLETEZIK_CIM))
								.setMessage(MainActivity.getContext().getResources().getString(R.string.DIALOG_WARNING_FAJLMARLETEZIK))
								.setCancelable(false) // Visszagomb tiltása
								.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												export(fajlhelye);
											}
										})
								.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_MEGSE),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
							fajlmarlezezikdialog.create().show();
						}
						else export(fajlhelye);
						
					}
				
				}catch(Exception e){
					// Any failure is only printed. No message reaches the user, and the export
					// dialog remains open.
					e.printStackTrace();
				}

				}});
		
		// The dialog is stored before it is shown so that isOpen() can query it.
		IMGExporterDialog.dialog = alert.create();
		IMGExporterDialog.dialog.show();
		// Keeps the soft keyboard hidden when the dialog appears, even though it contains a text
		// field.
		IMGExporterDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    }});
		}
	
	/**
	 * Stores the target path in IMGfilename before starting the task, which receives the same path
	 * as its argument.
	 */
	public static void export(String filename){
		IMGfilename = filename;
		new ExportIMGTask().execute(filename);
	}	
	
	public static void sendIMGExportClickToAnalytics(){
		// Casts the activity's application to PelmeRenApplication to get its analytics tracker.
		// The event is sent with category "Action" and action "IMGExport".
		Tracker t =((PelmeRenApplication) PCB.activity.getApplication()).getTracker();
		t.send(new HitBuilders.EventBuilder()
	        .setCategory("Action")
	        .setAction("IMGExport")
	        .build());
	}

}

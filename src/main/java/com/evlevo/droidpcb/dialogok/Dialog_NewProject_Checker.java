/*
 * Decides whether a new project can start at once or needs confirmation first. checkAndShow reads
 * the height, width and raster fields and converts them with PCB.getInputAtvaltvaHaKell. While the
 * stored preference allows it, checkAndShow shows a warning when checkBoardSettings rejects the
 * ratio; each accepting path leads to startNewProject. startNewProject asks again when a .dpcb
 * file of that name already exists, and otherwise closes the new-project dialog and passes the
 * field texts to Dialog_NewProject.ujprojektetkezd. The static dialog field holds the last warning
 * dialog so isOpen can report whether it is showing.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import java.io.File;

public class Dialog_NewProject_Checker {

	/**
	 * Set only when the warning dialog is created and null until then, which isOpen treats as not
	 * open.
	 */
	static AlertDialog dialog = null;

	/**
	 * Together with CRITICALASTERSIZE this gives the limit used by checkBoardSettings: 900.0 /
	 * 0.02 = 45000.
	 */
	private static float CRITICALBOARDAREA = 900.0f;
	private static float CRITICALASTERSIZE = 0.02f;

	public static boolean isOpen() {
		if (dialog == null) {
			return false;
		} else {
			return dialog.isShowing();
		}

	}

	/**
	 * Accepts the settings when board area divided by raster size is below 45000. Example: 100 x
	 * 50 gives area 5000, so raster 0.1 gives 50000, which returns false and shows the warning,
	 * while raster 0.2 gives 25000, which returns true.
	 */
	private static boolean checkBoardSettings(float metricBoardSizeX,
			float metricBoardSizeY, float metricRasterSize) {

		float area = metricBoardSizeX * metricBoardSizeY;

		if (area / metricRasterSize < CRITICALBOARDAREA
				/ CRITICALASTERSIZE) {
			return true;
		}
		return false;
	}

	/**
	 * The warning check runs only when mutassaeawarningot returns true; otherwise startNewProject
	 * is called directly on the caller's thread.
	 */
	public static void checkAndShow(final TextView hely,
			final EditText projectname,
			final Dialog ujprojekthozzadasadialog,
			final EditText rasztermeret, final EditText magassag,
			final EditText szelesseg) {

		if (mutassaeawarningot(MainActivity.getContext())) {

			// Send View to Analytics
			sendScreenToAnalytics("Dialog_NewProject_Checker");

			// The fields are parsed and any warning is built inside this Runnable on the UI
			// thread, so checkAndShow can return before the check has run.
			PCB.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					float mag = PCB.getInputAtvaltvaHaKell(Float
							.parseFloat(magassag.getText().toString()));
					float szel = PCB.getInputAtvaltvaHaKell(Float
							.parseFloat(szelesseg.getText().toString()));
					float raster = PCB.getInputAtvaltvaHaKell(Float
							.parseFloat(rasztermeret.getText().toString()));

					// Height goes in as the X size and width as the Y size; the area product is
					// the same either way.
					Boolean megfelelte = checkBoardSettings(mag, szel, raster);

					if (megfelelte) {
						startNewProject(hely, projectname,
								ujprojekthozzadasadialog, rasztermeret,
								magassag, szelesseg);
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								PCB.activity);
						alert.setTitle("Warning");
						alert.setIcon(R.drawable.ic_launcher);
						alert.setMessage("The high board resolution may cause problems on old devices.");
						// AlertDialog closes itself after a button click, so this empty listener
						// closes the warning without starting anything and leaves the new-project
						// dialog open.
						alert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										startNewProject(hely, projectname,
												ujprojekthozzadasadialog,
												rasztermeret, magassag,
												szelesseg);
									}
								});
						// Continues like Ok but also stores false under the key mutassaeawarningot
						// reads, so later calls skip the check entirely.
						alert.setNeutralButton("Ok, don't show again",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										SharedPreferences app_preferences = PreferenceManager
												.getDefaultSharedPreferences(MainActivity
														.getActivity());
										SharedPreferences.Editor editor = app_preferences
												.edit();

										editor.putBoolean(
												"newprojectwarningotkellemutatni",
												false);
										editor.commit();

										// Here dialog is the clicked dialog parameter, which
										// shadows the static field.
										dialog.dismiss();
										startNewProject(hely, projectname,
												ujprojekthozzadasadialog,
												rasztermeret, magassag,
												szelesseg);
									}
								});

						dialog = alert.create();
						dialog.show();

					}

				}
			});

		} else {
			startNewProject(hely, projectname, ujprojekthozzadasadialog,
					rasztermeret, magassag, szelesseg);
		}

	}

	/**
	 * The path is the folder text directly followed by the name and .dpcb, with no separator
	 * inserted. Both branches pass the unconverted field texts to ujprojektetkezd.
	 */
	private static void startNewProject(final TextView hely,
			final EditText projectname,
			final Dialog ujprojekthozzadasadialog,
			final EditText rasztermeret, final EditText magassag,
			final EditText szelesseg) {
		File f = new File(hely.getText().toString()
				+ projectname.getText().toString() + ".dpcb");

		if (f.exists()) {

			AlertDialog.Builder fajlmarlezezikdialog = new AlertDialog.Builder(
					MainActivity.getContext());

			fajlmarlezezikdialog
					.setIcon(MainActivity.getContext().getResources()
							.getDrawable(R.drawable.ic_launcher));
			// Because setCancelable(false) is set, only the two buttons close this confirmation;
			// yes still starts the project with the existing path, while cancel keeps the
			// new-project dialog open for editing.
			fajlmarlezezikdialog
					.setTitle(
							MainActivity
									.getContext()
									.getResources()
									.getString(
											R.string.DIALOG_WARNING_FAJLMARLETEZIK_CIM))
					.setMessage(
							MainActivity
									.getContext()
									.getResources()
									.getString(
											R.string.DIALOG_WARNING_FAJLMARLETEZIK))
					.setCancelable(false)
					.setPositiveButton(
							MainActivity.getContext().getResources()
									.getString(R.string.ALTALANOS_IGEN),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									ujprojekthozzadasadialog.dismiss();
									Dialog_NewProject.ujprojektetkezd(hely
											.getText().toString(), projectname
											.getText().toString(),
											rasztermeret.getText().toString(),
											magassag.getText().toString(),
											szelesseg.getText().toString());
								}
							})
					.setNegativeButton(
							MainActivity.getContext().getResources()
									.getString(R.string.ALTALANOS_MEGSE),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = fajlmarlezezikdialog.create();
			alert.show();

		} else {
			ujprojekthozzadasadialog.dismiss();
			Dialog_NewProject.ujprojektetkezd(hely.getText().toString(),
					projectname.getText().toString(), rasztermeret.getText()
							.toString(), magassag.getText().toString(),
					szelesseg.getText().toString());
		}
	}

	/**
	 * Defaults to true, so the warning stays enabled until the neutral button stores false.
	 */
	public static boolean mutassaeawarningot(Context c) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		boolean mutassaeawarningot = prefs.getBoolean(
				"newprojectwarningotkellemutatni", true);
		return mutassaeawarningot;
	}

	/**
	 * Failures while getting the tracker or sending are printed and reported to Crashlytics, so
	 * analytics problems do not interrupt the dialog flow.
	 */
	private static void sendScreenToAnalytics(String screenName) {
		// Send View to Analytics
		try {
			Tracker mTracker = ((PelmeRenApplication) MainActivity
					.getActivity().getApplication()).getTracker();

			mTracker.enableAdvertisingIdCollection(true);

			// Send View to Analytics
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

}

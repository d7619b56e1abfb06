/*
 * Shows the general settings dialog, stores its choices in the activity's private
 * SharedPreferences, and offers a factory reset. init() copies the stored base unit into
 * PCB.metricUnitKelle. show() builds the dialog on the UI thread and pre-selects each radio group
 * from the stored values; its OK handler writes the choices back, applies the marker and unit at
 * once, and commits. The restore button leads to showRestoreDialog(), whose OK runs
 * restoreAndRestart().
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.FileKezelo;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.macro.MakroKonyvtar;

public class Dialog_GeneralSettings {

	/**
	 * Last dialog created by show(). It stays set after dismissal, so isOpen() asks isShowing()
	 * rather than testing for null alone.
	 */
	public static AlertDialog dialog = null;
	/**
	 * Set to true by the OK handler when the radioGroup1 choice differs from the stored
	 * pontokkelleneke value; this class only ever sets it to true.
	 */
	public static boolean isGeneralSettingsChanged = false;

	/**
	 * Call this before anything reads PCB.metricUnitKelle. A missing baseunit key defaults to
	 * MILLIMETER, so a fresh install starts metric; any other stored value, such as MIL (1),
	 * selects the non-metric unit.
	 */
	public static void init() {
		SharedPreferences prefs = PCB.getActivity().getPreferences(
				Context.MODE_PRIVATE);
		int baseunit = prefs
				.getInt("baseunit", BASEUNIT.MILLIMETER);
		if (baseunit == BASEUNIT.MILLIMETER) {
			PCB.metricUnitKelle = true;
		} else {
			PCB.metricUnitKelle = false;
		}
	}

	public static boolean isOpen() {
		return (dialog != null) ? dialog.isShowing() : false;
	}

	/**
	 * The analytics hit is sent on the calling thread, while all view work is posted through
	 * runOnUiThread.
	 */
	public static void show() {
		Dialog_GeneralSettings.sendScreenToAnalytics(Dialog_GeneralSettings.class.getSimpleName());

		try {
			PCB.getActivity().runOnUiThread(new Runnable() {
				public void run() {

					AlertDialog.Builder beallitasokalert = new AlertDialog.Builder(
							PCB.activity);

					LayoutInflater inflater = (LayoutInflater) MainActivity
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View settingsview = inflater.inflate(
							R.layout.generasettings, null);
					beallitasokalert.setView(settingsview);

					final RadioGroup radioGroup = (RadioGroup) settingsview
							.findViewById(R.id.radioGroup1);
					SharedPreferences prefs = PCB.getActivity()
							.getPreferences(Context.MODE_PRIVATE);
					// radio0 stands for pontokkelleneke == true and radio1 for false, so the
					// default false checks radio1.
					Boolean pontokkelleneke = prefs.getBoolean("pontokkelleneke",
							false);
					if (pontokkelleneke)
						radioGroup.check(R.id.radio0);
					else
						radioGroup.check(R.id.radio1);

					final RadioGroup radioGroup2 = (RadioGroup) settingsview
							.findViewById(R.id.radioGroup2);
					// A button is checked only when the stored value equals one of the three
					// MENUBUTTON constants; any other value leaves the group unchecked.
					int menubuttontipus = prefs.getInt("menubuttontipus",
							MENUBUTTON.AUTO);
					if (menubuttontipus == MENUBUTTON.AUTO)
						radioGroup2.check(R.id.RBmenubuttonauto);
					if (menubuttontipus == MENUBUTTON.HARDWARE)
						radioGroup2.check(R.id.RBmenubuttonhardware);
					if (menubuttontipus == MENUBUTTON.SOFTWARE)
						radioGroup2.check(R.id.RBmenubuttonsoftware);

					final RadioGroup rgLayerMarker = (RadioGroup) settingsview
							.findViewById(R.id.rgLayerMarker);
					int aktivlayermarker = prefs.getInt("activelayermarker",
							ACTIVELAYERMARKER.VISIBLE);
					if (aktivlayermarker == ACTIVELAYERMARKER.VISIBLE)
						rgLayerMarker.check(R.id.rbON);
					else
						rgLayerMarker.check(R.id.rbOFF);

					final RadioGroup rgBaseUnit = (RadioGroup) settingsview
							.findViewById(R.id.rgBaseunit);
					int baseunit = prefs.getInt("baseunit",
							BASEUNIT.MILLIMETER);
					if (baseunit == BASEUNIT.MILLIMETER)
						rgBaseUnit.check(R.id.rbmm);
					else
						rgBaseUnit.check(R.id.rbmil);

					Button restoredefaults = (Button) settingsview
							.findViewById(R.id.bt_resetsettings);
					restoredefaults.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showRestoreDialog();
							dialog.dismiss();
						}
					});

					beallitasokalert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SharedPreferences.Editor editor = PCB
											.getActivity().getPreferences(
													Context.MODE_PRIVATE)
											.edit();
									// The stored value is re-read before anything is written, so
									// the comparison below is against the value from before this
									// OK press.
									Boolean pontokkelleneke = PCB.getActivity()
											.getPreferences(
													Context.MODE_PRIVATE)
											.getBoolean("pontokkelleneke",
													false);
									// True when exactly one of "radio0 checked" and the stored
									// flag holds. For example, stored false with radio0 checked
									// marks the settings changed; stored true with radio0 checked
									// does not.
									if (((radioGroup
											.getCheckedRadioButtonId() == R.id.radio0) && !pontokkelleneke)
											|| ((radioGroup
													.getCheckedRadioButtonId() != R.id.radio0) && pontokkelleneke)) {
										isGeneralSettingsChanged = true;
									}
									editor.putBoolean("pontokkelleneke",
											radioGroup
													.getCheckedRadioButtonId() == R.id.radio0);
									// The three checks are independent. If no button is checked,
									// menubuttontipus is not written and keeps its old value.
									if (radioGroup2.getCheckedRadioButtonId() == R.id.RBmenubuttonauto) {
										editor.putInt("menubuttontipus",
												MENUBUTTON.AUTO);
									}
									if (radioGroup2.getCheckedRadioButtonId() == R.id.RBmenubuttonhardware) {
										editor.putInt("menubuttontipus",
												MENUBUTTON.HARDWARE);
									}
									if (radioGroup2.getCheckedRadioButtonId() == R.id.RBmenubuttonsoftware) {
										editor.putInt("menubuttontipus",
												MENUBUTTON.SOFTWARE);
									}
									// The marker and the unit take effect immediately through
									// PCBHUD and PCB as well as being stored. A failing HUD call
									// is only printed and does not stop the remaining writes.
									if (rgLayerMarker.getCheckedRadioButtonId() == R.id.rbON) {
										editor.putInt("activelayermarker",
												ACTIVELAYERMARKER.VISIBLE);
										try {
											PCBHUD.setJeloloVisible(true);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										editor.putInt("activelayermarker",
												ACTIVELAYERMARKER.INVISIBLE);
										try {
											PCBHUD.setJeloloVisible(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (rgBaseUnit.getCheckedRadioButtonId() == R.id.rbmm) {
										editor.putInt("baseunit",
												BASEUNIT.MILLIMETER);
										try {
											PCB.metricUnitKelle = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										editor.putInt("baseunit",
												BASEUNIT.MIL);
										try {
											PCB.metricUnitKelle = false;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									editor.commit();
								}
							});

					// The empty listener is enough for cancel, because AlertDialog dismisses
					// itself after any button click and nothing is written.
					beallitasokalert.setNegativeButton(MainActivity
							.getContext().getResources()
							.getString(R.string.ALTALANOS_MEGSE),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});

					try {
						dialog = beallitasokalert.create();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						dialog.show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public static class ACTIVELAYERMARKER {
		public static final int VISIBLE = 0;
		public static final int INVISIBLE = 1;
	}

	/**
	 * Stored under baseunit and read by init() and show().
	 */
	public static class BASEUNIT {
		public static final int MILLIMETER = 0;
		public static final int MIL = 1;
	}

	public static final class GRIDSTYLE {
		public static final int DOT = 1;
		public static final int LINE = 2;
	}

	/**
	 * Stored under menubuttontipus; AUTO is the default when the key is missing.
	 */
	public static final class MENUBUTTON {
		public static final int AUTO = 5;
		public static final int HARDWARE = 3;
		public static final int SOFTWARE = 4;
	}

	public static void showRestoreDialog() {
		PCB.activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);
				alert.setIcon(R.drawable.ic_launcher);
				alert.setTitle("Factory reset");
				String message = "Are you sure you want to reset your settings and libraries to default?\n\nAll created libraries will be cleared.\nApplication will restart.";
				alert.setMessage(message);

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						restoreAndRestart();
					}
				});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				// Both dismissals are wrapped, so a dialog that was never created does not stop
				// the confirmation from appearing.
				try {
					Dialog_FomenuSettings.dialog.dismiss();
				} catch (Exception e) {
				}
				try {
					// This refers to the static settings dialog field, because the local dialog
					// below is declared only after this line.
					dialog.dismiss();
				} catch (Exception e) {
				}

				AlertDialog dialog = alert.create();

				dialog.show();
			}
		});
	}

	/**
	 * Preferences are cleared first with a synchronous commit, so the recreated activity reads
	 * defaults; for example, init() falls back to MILLIMETER. Next the saved name, email and
	 * password are blanked, the library files and the autosave are deleted, and the activity is
	 * recreated.
	 */
	public static void restoreAndRestart() {
		PCB.getActivity().getPreferences(Context.MODE_PRIVATE).edit().clear()
				.commit();
		LoginManager.setSavedName(MainActivity.getContext(), "");
		LoginManager.setSavedEmail(MainActivity.getContext(), "");
		LoginManager.setSavedPassword(MainActivity.getContext(), "");

		MakroKonyvtar.getDefaultAlkatreszKonyvtarFajl(1).delete();
		MakroKonyvtar.getSajatAlkatreszKonyvtarFajl().delete();
		FileKezelo.deleteAutosave();
		MainActivity.getActivity().recreate();
	}

	/**
	 * Sends one screen-view hit named after the dialog class. Any failure is printed and reported
	 * to Crashlytics instead of reaching the caller.
	 */
	private static void sendScreenToAnalytics(String simpleName) {
		try {
			PelmeRenApplication application = (PelmeRenApplication) MainActivity.getActivity().getApplication();
			Tracker mTracker = application.getTracker();
			mTracker.enableAdvertisingIdCollection(true);
			mTracker.setScreenName(simpleName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}

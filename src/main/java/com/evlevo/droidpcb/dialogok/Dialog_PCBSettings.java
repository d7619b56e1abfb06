/*
 * Shows the board settings dialog and writes its values back to the editor. show builds the dialog
 * on the UI thread from the settings layout, filling it from PCBLayer and PCB with sizes converted
 * for display by getOutputAtvaltvaHaKell. Layer numbers 1 to 5 map to radio0, radio2, radio1,
 * radioButton1 and radioButton2, and saving reverses that mapping. On Ok, width, height and raster
 * are validated; if all pass, the values are converted back with getInputAtvaltvaHaKell and
 * applied in a Runnable posted with runOnUpdateThread, and the dialog is dismissed. The static
 * dialog field is shared with isOpen.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;

public class Dialog_PCBSettings {

	/**
	 * Replaced on each show, so isOpen reports the most recently created settings dialog.
	 */
	static AlertDialog dialog = null;

	/**
	 * Before the first show the field is null; the exception from isShowing is caught and false is
	 * returned.
	 */
	public static boolean isOpen() {
		boolean b = false;
		try {
			b = dialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static void show() {

		// Send View to Analytics
		sendScreenToAnalytics("Dialog_PCBSettings");

		try {
			PCB.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder settingsalert = new AlertDialog.Builder(
							PCB.activity);

					// Getting the inflater, inflating the layout and attaching the view are each
					// wrapped separately, and each only prints its exception.
					LayoutInflater layoutInflater = null;
					try {
						layoutInflater = (LayoutInflater) MainActivity
								.getContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					View settingsview = null;
					try {

						settingsview = layoutInflater.inflate(
								R.layout.settings, null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						settingsalert.setView(settingsview);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					final LinearLayout layout = (LinearLayout) settingsview
							.findViewById(R.id.settingslinlayout);
					final RadioGroup radioGroup = (RadioGroup) settingsview
							.findViewById(R.id.radioGroup1);

					// A layer number outside 1 to 5 leaves valasztott at 0, which is passed to
					// check as is.
					int valasztott = 0;

					switch (PCBLayer.getAktivLayer()) {
					case 1:
						valasztott = R.id.radio0;
						break;
					case 2:
						valasztott = R.id.radio2;
						break;
					case 3:
						valasztott = R.id.radio1;
						break;
					case 4:
						valasztott = R.id.radioButton1;
						break;
					case 5:
						valasztott = R.id.radioButton2;
						break;
					}

					radioGroup.check(valasztott);

					// Each visibility checkbox starts from PCBLayer.isVisible for its layer number
					// and will not stay unchecked while its layer's radio is selected. onClick
					// sees the state after the toggle: unchecking CBKEK while radio0 is selected
					// sets it back to checked.
					final CheckBox CBKEK = (CheckBox) settingsview
							.findViewById(R.id.CBkek);
					CBKEK.setChecked(PCBLayer.isVisible(1));
					CBKEK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!((CheckBox) v).isChecked()
									&& radioGroup.getCheckedRadioButtonId() == R.id.radio0) {
								CBKEK.setChecked(true);
							}
						}
					});

					final CheckBox CBszurke = (CheckBox) settingsview
							.findViewById(R.id.CBszurke);
					CBszurke.setChecked(PCBLayer
							.isVisible(3));
					CBszurke.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!((CheckBox) v).isChecked()
									&& radioGroup.getCheckedRadioButtonId() == R.id.radio1) {
								CBszurke.setChecked(true);
							}

						}
					});

					final CheckBox CBzold = (CheckBox) settingsview
							.findViewById(R.id.CBzold);
					CBzold.setChecked(PCBLayer
							.isVisible(2));
					CBzold.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!((CheckBox) v).isChecked()
									&& radioGroup.getCheckedRadioButtonId() == R.id.radio2) {
								CBzold.setChecked(true);
							}
						}
					});

					final CheckBox CBsarga = (CheckBox) settingsview
							.findViewById(R.id.CBsarga);
					CBsarga.setChecked(PCBLayer
							.isVisible(4));
					CBsarga.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!((CheckBox) v).isChecked()
									&& radioGroup.getCheckedRadioButtonId() == R.id.radioButton1) {
								CBsarga.setChecked(true);
							}
						}
					});

					final CheckBox CBfeher = (CheckBox) settingsview
							.findViewById(R.id.CBwhite);
					CBfeher.setChecked(PCBLayer
							.isVisible(5));
					CBfeher.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!((CheckBox) v).isChecked()
									&& radioGroup.getCheckedRadioButtonId() == R.id.radioButton2) {
								CBfeher.setChecked(true);
							}
						}
					});

					// Selecting a layer also checks its visibility box, for example radio1 checks
					// CBszurke, which works with the click listeners above to keep the selected
					// layer's box checked.
					radioGroup
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										RadioGroup group,
										int checkedId) {

									switch (checkedId) {
									case R.id.radio0:
										CBKEK.setChecked(true);
										break;
									case R.id.radio1:
										CBszurke.setChecked(true);
										break;
									case R.id.radio2:
										CBzold.setChecked(true);
										break;
									case R.id.radioButton1:
										CBsarga.setChecked(true);
										break;
									case R.id.radioButton2:
										CBfeher.setChecked(true);
										break;
									}
								}
							});

					// The three unit labels show PCB.getBaseUnit, the unit in which the size
					// fields below are displayed.
					TextView tvunit1 = (TextView) settingsview
							.findViewById(R.id.tvSETTunit1);
					tvunit1.setText(PCB.getBaseUnit());

					TextView tvunit2 = (TextView) settingsview
							.findViewById(R.id.tvSETTunit2);
					tvunit2.setText(PCB.getBaseUnit());

					TextView tvunit3 = (TextView) settingsview
							.findViewById(R.id.tvSETTunit3);
					tvunit3.setText(PCB.getBaseUnit());

					final EditText et_rasztermeret = (EditText) settingsview
							.findViewById(R.id.etRS);
					// The stored raster size is converted to the display unit and passed through
					// PCB.kerekitHatTizedesre before being shown.
					et_rasztermeret
							.setText(Float.toString(PCB
									.kerekitHatTizedesre(PCB
											.getOutputAtvaltvaHaKell(PCB
													.getRasterSize()))));

					final Button b1 = (Button) settingsview
							.findViewById(R.id.button0);
					// Each preset button copies its own label into the raster field. The labels
					// are set below in the display unit, so a preset goes through the same input
					// conversion on save as typed text.
					b1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_rasztermeret.setText(b1.getText());
						}
					});

					final Button b2 = (Button) settingsview
							.findViewById(R.id.button1);
					b2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_rasztermeret.setText(b2.getText());
						}
					});
					final Button b3 = (Button) settingsview
							.findViewById(R.id.button2);
					b3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_rasztermeret.setText(b3.getText());
						}
					});

					final Button b4 = (Button) settingsview
							.findViewById(R.id.button3);
					b4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_rasztermeret.setText(b4.getText());
						}
					});
					final Button b5 = (Button) settingsview
							.findViewById(R.id.button4);
					b5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_rasztermeret.setText(b5.getText());
						}
					});

					// preset raster sizes: 1.27 mm and its halvings
					b1.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(1.27f)));
					b2.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(0.635f)));
					b3.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(0.3175f)));
					b4.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(0.15875f)));
					b5.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(0.079375f)));

					// Height is filled from getSizeY and width from getSizeX, matching setSizeY
					// and setSizeX on save.
					final EditText etBoardH = (EditText) settingsview
							.findViewById(R.id.etBoardH);
					etBoardH.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(PCB.getSizeY())));
					final EditText etBoardW = (EditText) settingsview
							.findViewById(R.id.etBoardW);
					etBoardW.setText(Float.toString(PCB
							.getOutputAtvaltvaHaKell(PCB.getSizeX())));

					ImageButton infobutton = (ImageButton) settingsview
							.findViewById(R.id.ibInfobutton);
					// Sends a click event, then opens a separate dialog with the layerinfo layout
					// on top of the settings dialog.
					infobutton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							sendEventToAnalytics();

							AlertDialog.Builder alb = new AlertDialog.Builder(PCB.activity);
							alb.setTitle(MainActivity.getContext()
									.getResources()
									.getString(R.string.SETT_LAYERINFO));
							LayoutInflater lf = null;
							lf = (LayoutInflater) MainActivity.getContext()
									.getSystemService(
											Context.LAYOUT_INFLATER_SERVICE);

							View layinfoview = lf.inflate(R.layout.layerinfo,
									null);

							alb.setView(layinfoview);

							final AlertDialog d = alb.create();
							d.show();
						}
					});

					// The null listener only creates the button; its real listener is attached
					// after show.
					settingsalert.setPositiveButton("Ok", null);

					settingsalert.setNegativeButton(MainActivity.getContext()
							.getResources().getString(R.string.ALTALANOS_MEGSE),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});

					dialog = settingsalert.create();

					// Runs after create because it uses getWindow. It copies the current
					// attributes and stretches the dialog to the full screen; both Exception and
					// Error are caught so a failure here does not stop show.
					try{
					android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
					dialog.getWindow().setAttributes(lp);
					}catch(Exception e1){
						e1.printStackTrace();
					} catch (Error e1) {
						e1.printStackTrace();
					}
					
					try{
					dialog.show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Keeps the soft keyboard hidden when the dialog opens, even though it
					// contains edit fields.
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					// the positive button validates before the dialog closes
					Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					theButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							boolean mindenrendbenvan = false;
							// The && chain stops at the first invalid field, so only that field's
							// toast appears. The raster field is checked by Dialog_NewProject's
							// method instead of ertekrendbenvane.
							if (ertekrendbenvane(etBoardW.getText().toString())
									&& ertekrendbenvane(etBoardH.getText()
											.toString())
									&& Dialog_NewProject
											.isRastrmeretNemUresEsValidEsErtelmezhetoFloatkent(et_rasztermeret
													.getText().toString())) {
								mindenrendbenvan = true;
							}

							// kezdodnek a mentesek, ha minden rendben volt
							if (mindenrendbenvan) {

								// Saving is posted to the update thread, and the dismissal below
								// happens immediately without waiting for it. The views are read
								// inside this Runnable when it runs.
								PCB.activity.runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										int checkedRadioButton = radioGroup
												.getCheckedRadioButtonId();
										int valasztott = 0;
										// Inverse of the mapping used when the dialog opened; if
										// no radio is checked, valasztott stays 0.
										switch (checkedRadioButton) {
										case R.id.radio0:
											valasztott = 1;
											break;
										case R.id.radio1:
											valasztott = 3;
											break;
										case R.id.radio2:
											valasztott = 2;
											break;
										case R.id.radioButton1:
											valasztott = 4;
											break;
										case R.id.radioButton2:
											valasztott = 5;
											break;
										}

										try {
											PCBLayer.setAktivLayer(valasztott);
										} catch (Exception e) {
											e.printStackTrace();
										}

										// All five visibility updates share one try, so an
										// exception in one skips the ones after it. Width, height
										// and raster each have their own try and are applied
										// independently.
										try {
											PCB.setLayerVisible(
													CBKEK.isChecked(),
													1);
											PCB.setLayerVisible(
													CBszurke.isChecked(),
													3);
											PCB.setLayerVisible(
													CBzold.isChecked(),
													2);
											PCB.setLayerVisible(
													CBsarga.isChecked(),
													4);
											PCB.setLayerVisible(
													CBfeher.isChecked(),
													5);
										} catch (Exception e) {
											e.printStackTrace();

										}

										try {
											// Validation kept only a boolean, so the text is
											// parsed again here and converted to the internal
											// unit.
											PCB.setSizeX(PCB
													.getInputAtvaltvaHaKell(Float
															.parseFloat(etBoardW
																	.getText()
																	.toString())));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											PCB.setSizeY(PCB
													.getInputAtvaltvaHaKell(Float
															.parseFloat(etBoardH
																	.getText()
																	.toString())));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											PCB.setRasterSize(PCB
													.getInputAtvaltvaHaKell(Float
															.parseFloat(et_rasztermeret
																	.getText()
																	.toString())));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							if (mindenrendbenvan) {

								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks one board dimension and toasts the first problem found. Examples: an empty string
	 * shows TOASTWARNING_URESMEZOSZAM, "abc" shows TOASTWARNING_BADNUMBERFORMAT, "0" or "-3" show
	 * TOASTWARNING_NEMNAGYOBB0, and "2.5" returns true. "NaN" parses but fails the
	 * greater-than-zero test.
	 */
	private static boolean ertekrendbenvane(String ertek) {

		boolean megfelelte = true;
		if (ertek.length() == 0) {
			Ertesito.ToastotDobCsakEgyszer(
					MainActivity.getContext(),
					MainActivity.getContext().getResources()
							.getString(R.string.TOASTWARNING_URESMEZOSZAM));
			megfelelte = false;
		} else {

			try {
				Float.parseFloat(ertek);
			} catch (Exception e) {
				megfelelte = false;
			}

			if (megfelelte == false) {
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),
						MainActivity
								.getContext()
								.getResources()
								.getString(
										R.string.TOASTWARNING_BADNUMBERFORMAT));
				megfelelte = false;
			} else {
				if (Float.parseFloat(ertek) > 0) {
					megfelelte = true;
				} else {
					Ertesito.ToastotDobCsakEgyszer(
							MainActivity.getContext(),
							MainActivity.getContext().getResources()
									.getString(R.string.TOASTWARNING_NEMNAGYOBB0));
					megfelelte = false;
				}

			}
		}
		return megfelelte;

	}

	/**
	 * Failures are printed and sent to Crashlytics instead of stopping show.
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

	/**
	 * Logs a Button/Click event labelled EditorSettingsLayoutInfo for the info button; errors are
	 * printed and reported to Crashlytics.
	 */
	private static void sendEventToAnalytics() {
		try {
			Tracker mTracker = ((PelmeRenApplication) MainActivity
					.getActivity().getApplication()).getTracker();

			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button").setAction("Click")
					.setLabel("EditorSettingsLayoutInfo").build());
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

}

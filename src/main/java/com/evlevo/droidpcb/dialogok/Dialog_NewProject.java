/*
 * Collects a new board's folder, name, width, height and raster size, validates them, and creates
 * the project. show() fills the unit labels and defaults from PCB.metricUnitKelle. It then
 * replaces the OK button's click handler after show(), so invalid input keeps the dialog open;
 * valid input creates the folder and goes on to Dialog_NewProject_Checker.checkAndShow.
 * ujprojektetkezd() creates the empty .dpcb file and records its path in PCB.filelocation. On the
 * engine update thread it then builds, logs and saves the board and resets the HUD.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.FileKezelo;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.TevekenysegNaplo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Dialog_NewProject {

	/**
	 * Smallest raster accepted, in the unit that PCB.getOutputAtvaltvaHaKell converts from. The
	 * raster check converts it to the display unit and requires the entry to be strictly larger.
	 */
	public static float MINIMUMRASTERSIZE = 0.07f;

	public static boolean isOpen() {
		return (ujprojekthozzadasadialog != null) ? ujprojekthozzadasadialog
				.isShowing() : false;
	}

	public static void show() {
		sendScreenToAnalytics(Dialog_NewProject.class.getSimpleName());

		PCB.activity.runOnUiThread(new Runnable() {
			public void run() {
				// Set when finding the default folder fails. A single toast is shown at the end of
				// setup, and the dialog still opens.
				final boolean[] tortentehiba = { false };
				AlertDialog.Builder newprojectdialog = new AlertDialog.Builder(PCB.activity);
				LayoutInflater inflater = (LayoutInflater) MainActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.newproject, null);
				File fileSelectorFile = null;
				try {
					// External storage is used when mounted, even read-only, and the system root
					// directory otherwise. If this throws, fileSelectorFile stays null, so the
					// setText below fails and sets the flag.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
						fileSelectorFile = Environment.getExternalStorageDirectory();
					else
						fileSelectorFile = Environment.getRootDirectory();
				} catch (Exception e1) {
					tortentehiba[0] = true;
					e1.printStackTrace();
				}
				final TextView hely = (TextView) view.findViewById(R.id.location);
				try {
					// The location ends in a slash because ujprojektetkezd joins rootdir and
					// filename with no separator; for example, ".../workspace/" plus "project001"
					// gives ".../workspace/project001.dpcb".
					hely.setText(fileSelectorFile.toString() + "/workspace/");
				} catch (Exception e) {
					tortentehiba[0] = true;
					e.printStackTrace();
				}
				Button CD = (Button) view.findViewById(R.id.cdButton);
				CD.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
						
						File fileSelectorFile = null; 
						try {
							if (Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED_READ_ONLY))
								fileSelectorFile = Environment.getExternalStorageDirectory(); 
							else
								fileSelectorFile = Environment.getRootDirectory();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Dialog_FileSelector CDFD = null; 
						try {
							CDFD = new Dialog_FileSelector(PCB.activity, fileSelectorFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						CDFD.setSelectDirectoryOption(true);
						try {
							CDFD.addDirectoryListener(new Dialog_FileSelector.DirectorySelectedListener() {
								public void directorySelected(File directory) {
									// A picked folder replaces the location text, again with a
									// trailing slash so that a file name can be appended directly.
									hely.setText(directory.getAbsolutePath() + "/");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							CDFD.showDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
				final EditText projectname = (EditText) view.findViewById(R.id.projectname);
				projectname.setText("project001");
				final TextView tvunit1 = (TextView) view.findViewById(R.id.tbNPunit1);
				tvunit1.setText(PCB.getBaseUnit());
				final TextView tvunit2 = (TextView) view.findViewById(R.id.tbNPunit2);
				tvunit2.setText(PCB.getBaseUnit());
				final TextView tvunit3 = (TextView) view.findViewById(R.id.tbNPunit3);
				tvunit3.setText(PCB.getBaseUnit());

				final EditText szelesseg = (EditText) view.findViewById(R.id.etNewProjectWidth);
				final EditText magassag = (EditText) view.findViewById(R.id.etNewProjectHeight);
				// Defaults depend on the current unit: 80.0 by 50.0 when metric, 3000 by 2000
				// otherwise. They are plain text and go through the same validation as typed
				// values.
				if (PCB.metricUnitKelle) {
					szelesseg.setText("80.0");
					magassag.setText("50.0");
				} else {
					szelesseg.setText("3000");
					magassag.setText("2000");
				}

				final EditText rasztermeret = (EditText) view.findViewById(R.id.etNewProjectRasterSize);
				// Each preset is half the one before: 1.27, 0.635, 0.3175, 0.15875 when metric,
				// and 50, 25, 12.5, 6.25 otherwise. Since 50 mil is 1.27 mm, the two rows give the
				// same sizes.
				Button b1 = (Button) view.findViewById(R.id.button0);
				b1.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if (PCB.metricUnitKelle) {
							rasztermeret.setText("1.27");
						} else {
							rasztermeret.setText("50");
						}
					}
				});

				Button b2 = (Button) view.findViewById(R.id.button1);
				b2.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if (PCB.metricUnitKelle) {
							rasztermeret.setText("0.635");
						} else {
							rasztermeret.setText("25");
						}
					}
				});
				Button b3 = (Button) view.findViewById(R.id.button2);
				b3.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if (PCB.metricUnitKelle) {
							rasztermeret.setText("0.3175");
						} else {
							rasztermeret.setText("12.5");
						}
					}
				});
				Button b4 = (Button) view.findViewById(R.id.button3);
				b4.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if (PCB.metricUnitKelle) {
							rasztermeret.setText("0.15875");
						} else {
							rasztermeret.setText("6.25");
						}
					}
				});
				if (PCB.metricUnitKelle) {
					rasztermeret.setText("1.27");
					b1.setText("1.27");
					b2.setText("0.635");
					b3.setText("0.3175");
					b4.setText("0.15875");
				} else {
					rasztermeret.setText("50");
					b1.setText("50");
					b2.setText("25");
					b3.setText("12.5");
					b4.setText("6.25");
				}

				try {
					// A null listener only creates the button; its real handler is attached after
					// show().
					newprojectdialog.setPositiveButton("OK", null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					newprojectdialog.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_MEGSE), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					newprojectdialog.setView(view);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ujprojekthozzadasadialog = newprojectdialog.create();
				try {
					ujprojekthozzadasadialog.show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
                // Keeps the soft keyboard hidden when the dialog opens, even though the name field
                // takes input.
                ujprojekthozzadasadialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                
				ujprojekthozzadasadialog.setCanceledOnTouchOutside(false);
				// getButton() returns the button only once the dialog is shown. Setting the
				// listener this way replaces AlertDialog's automatic dismiss, so a failed check
				// leaves the dialog open with the entries intact.
				ujprojekthozzadasadialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Checks run in the order name, width, height, raster and stop at the
						// first failure, which has already shown its own toast. Only when all pass
						// is a missing folder created and control handed to the checker.
						if (fajlnevrendbenvane(projectname.getText().toString())) {
							if (isErtekNemUresEsNem0EsErtelmezhetoFloatkent(szelesseg.getText().toString())) {
								if (isErtekNemUresEsNem0EsErtelmezhetoFloatkent(magassag.getText().toString())) {
									if (isRastrmeretNemUresEsValidEsErtelmezhetoFloatkent(rasztermeret.getText().toString())) {
										File directory = new File(hely.getText().toString());
										if (!directory.exists()) {
											directory.mkdirs();
										}
                                        Dialog_NewProject_Checker.checkAndShow( hely, projectname, ujprojekthozzadasadialog, rasztermeret,  magassag, szelesseg);
									}
								}
							}
						}
					}
				});
				
				if (tortentehiba[0]) {
					Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "New project creating error");
				}
			}
		});
	}

	/**
	 * Parameters arrive as raster, height, width but are passed to PCB.ujPCB as width, height,
	 * raster, each converted from the display unit by getInputAtvaltvaHaKell.
	 */
	public static void ujprojektetkezd(String rootdir, String filename, String rastersize, String boardheight, String boardwidth) {
		RandomAccessFile raf = null;
		try {
			// Mode "rw" creates an empty file when none exists, and the file is closed straight
			// away. On failure the method shows a toast and returns before PCB.filelocation
			// changes.
			raf = new RandomAccessFile(rootdir + filename + ".dpcb", "rw");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (raf == null) {
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "New project creating error");
			return;
		}
		try {
			raf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
		}

		// Set before the update-thread work is posted, so FileKezelo.mentes below saves to this
		// path.
		PCB.filelocation = rootdir + filename + ".dpcb";
		// Each step has its own try, so one failure does not skip the rest. A width such as "abc"
		// makes parseFloat throw and skips ujPCB, yet the log, save and HUD reset still run.
		PCB.activity.runOnUpdateThread(new Runnable() {
			public void run() {
				try {
					PCB.mEngine.setScene(PCB.getScene());
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				try {
					MainActivity.getZoomCamera().setHUD(PCBHUD.getHud());
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				try {
					PCB.ujPCB(PCB.getInputAtvaltvaHaKell(Float.parseFloat(boardwidth)), 
							PCB.getInputAtvaltvaHaKell(Float.parseFloat(boardheight)), 
							PCB.getInputAtvaltvaHaKell(Float.parseFloat(rastersize)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					TevekenysegNaplo.naploz(PCB.getFullCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					FileKezelo.mentes(PCB.filelocation, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					PCBHUD.alaphelyzet();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		// The success toast appears as soon as the work is posted, without waiting for the update
		// thread.
		Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), PCB.filelocation + " "
				+ MainActivity.getContext().getResources().getString(R.string.TOAST_ELKESZULT));
	}

	/**
	 * Holds the most recently created dialog for isOpen() and the checker; it stays set after
	 * dismissal.
	 */
	static AlertDialog ujprojekthozzadasadialog;

	/**
	 * Accepts only non-empty text that Float.parseFloat reads as a number strictly above zero. For
	 * example, "" gives the empty-field toast, "1,5" the bad-format toast, and "0" or "NaN" the
	 * not-greater-than-0 toast, since NaN > 0 is false.
	 */
	private static boolean isErtekNemUresEsNem0EsErtelmezhetoFloatkent(String ertek) {
		boolean megfelelte = true;
		if (ertek.length() == 0) {
			megfelelte = false;
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_URESMEZOSZAM));
		} else {
			try {
				Float.parseFloat(ertek);
			} catch (Exception e) {
				megfelelte = false;
			}
			if (!megfelelte) {
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_BADNUMBERFORMAT));
			} else if (!(Float.parseFloat(ertek) > 0)) {
				megfelelte = false;
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_NEMNAGYOBB0));
			}
		}
		return megfelelte;
	}

	/**
	 * Applies the same empty and format checks, but the lower bound is the converted
	 * MINIMUMRASTERSIZE and equality fails; the toast shows that bound.
	 */
	public static boolean isRastrmeretNemUresEsValidEsErtelmezhetoFloatkent(String ertek) {
		boolean megfelelte = true;
		if (ertek.length() == 0) {
			megfelelte = false;
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_URESMEZOSZAM));
		} else {
			try {
				Float.parseFloat(ertek);
			} catch (Exception e) {
				megfelelte = false;
			}
			if (!megfelelte) {
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_BADNUMBERFORMAT));
			} else if (!(Float.parseFloat(ertek) > PCB.getOutputAtvaltvaHaKell(MINIMUMRASTERSIZE))) {
				megfelelte = false;
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "Raster value must be > " + Float.toString(PCB.getOutputAtvaltvaHaKell(MINIMUMRASTERSIZE)));
			}
		}
		return megfelelte;
	}

	/**
	 * Rejects an empty name and any name containing a double quote, *, <, >, #, a newline or |.
	 * Other characters pass.
	 */
	private static boolean fajlnevrendbenvane(String fajlnev) {
		boolean megfelelte = false;
		if (fajlnev.length() == 0)
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_URESMEZONEV));
		else if (fajlnev.contains("\"") || fajlnev.contains("*") || fajlnev.contains("<") || fajlnev.contains(">")
				|| fajlnev.contains("#") || fajlnev.contains("\n") || fajlnev.contains("|"))
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
		else
			megfelelte = true;
		return megfelelte;
	}

	/**
	 * Sends the same screen-view hit as the settings dialog; failures are printed and reported to
	 * Crashlytics, never thrown.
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

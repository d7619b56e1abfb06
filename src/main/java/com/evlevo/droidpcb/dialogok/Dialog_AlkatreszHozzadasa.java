/*
 * Shows the dialogs for browsing the part library, placing a chosen item on the board, renaming or
 * deleting items and folders, and saving a code string as a new item. Every edit reads USERLIB.dat
 * line by line, where each line has the form folder<*>name<#>code and further items are joined
 * with a quote, then rewrites the whole text and refreshes. The refresh runs MakroKonyvtar.init on
 * a worker thread and then reopens the main dialog through restart(), which reuses the static
 * spinners and dialog that show() stored. show() therefore has to run before UIButtonFrissit, and
 * restart only acts once fodialog has been set.
 */
package com.evlevo.droidpcb.dialogok;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.Kijelolo;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.TevekenysegNaplo;
import com.evlevo.droidpcb.librarydownloaderutils.LibraryDownloader;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.macro.AlkatreszMappa;
import com.evlevo.droidpcb.macro.MacroKezelo;
import com.evlevo.droidpcb.macro.MakroKonyvtar;
import com.evlevo.droidpcb.pcbelemek.complexelements.AlkatreszElem;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Itt lehet kiválasztani, hogy melyik csoportból melyik alkatrészt szeretnénk beszúrni <br>
 * A hozzáadás gomb megnyomására létrejön egy ElementGroup, ami a raszterre igazítva kerül a rajzra.
 */

@SuppressLint("NewApi")
public class Dialog_AlkatreszHozzadasa {

	/**
	 * Folder spinner from the latest show(). Its selected position is used directly as an index
	 * into MakroKonyvtar.getTeljesMakroKonyvtar(), so its entries must stay in the same order as
	 * that list.
	 */
	static Spinner spinDir = null;
	/**
	 * Item spinner from the latest show(). Its position indexes getAlkatreszLista() of the folder
	 * chosen in spinDir.
	 */
	static Spinner spinItem = null;
	/**
	 * Main library dialog. It stays null until the first show(), and restart, restartafterdelete
	 * and isShowing treat null as meaning the dialog was never opened.
	 */
	static AlertDialog fodialog = null;
	/**
	 * Download button. It is assigned only inside show(), and UIButtonFrissit dereferences it
	 * without a check.
	 */
	static Button downloadlibbutton = null;

	/**
	 * Builds and opens the main dialog, preselecting folder lastDirIndex. An index outside
	 * 0..size-1 falls back to 0; for example, with 3 folders and lastDirIndex 3 or -1, folder 0 is
	 * shown. lastItemIndex is not read in this method.
	 */
	public static void show(final int lastDirIndex, final int lastItemIndex) {
		// Runs on the calling thread before the UI work is posted. Its exceptions are caught
		// inside, so a failed report does not stop the dialog.
		sendScreenToAnalytics("Dialog_AlkatreszHozzaadasa");
		// All view work is posted to the UI thread, so show can be called from a worker thread, as
		// restart() does after a library refresh.
		PCB.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder settingsalert = new AlertDialog.Builder(PCB.getActivity());
				LayoutInflater layoutInflater = (LayoutInflater) MainActivity
						.getContext().getSystemService(
								MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
				View macroview = layoutInflater.inflate(
						R.layout.macrolayout, null);
				
				spinDir = (Spinner) macroview
						.findViewById(R.id.SpinnerDir);
				spinItem = (Spinner) macroview
						.findViewById(R.id.SpinnerItem);
				ImageView macropreview = (ImageView) macroview
						.findViewById(R.id.macropreview);
				TextView tvMACRObaseunit1 = (TextView) macroview
						.findViewById(R.id.tvMACROUNIT1);
				// Both size labels show the board's current unit next to the width and height
				// values filled in by the item listener.
				tvMACRObaseunit1.setText(PCB.getBaseUnit());
				TextView tvMACRObaseunit2 = (TextView) macroview
						.findViewById(R.id.tvMACROUNIT2);
				tvMACRObaseunit2.setText(PCB.getBaseUnit());
				final TextView tvitemszel = (TextView) macroview
						.findViewById(R.id.macroitemszelesseg);
				final TextView tvitemmag = (TextView) macroview
						.findViewById(R.id.macroitemmagassag);

				ImageButton itemeditbutton = (ImageButton) macroview.findViewById(R.id.BTitemedit);
				itemeditbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Both checks are needed: the first folder lookup would throw on an empty
						// library, and get(spinItem position) would throw on an empty folder. The
						// name and code are then read from the current selections.
						if (MakroKonyvtar.getTeljesMakroKonyvtar().size() > 0 && MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().size() > 0) {
							String kivalasztottElemMappaNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getMappaNev();
							String kivalasztottElemNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().get(spinItem.getSelectedItemPosition()).getMakroNev();
							String kivalasztottElemKodja = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().get(spinItem.getSelectedItemPosition()).getMakroLeiroAdat();
							itematnevezablakmutat(kivalasztottElemMappaNeve, kivalasztottElemNeve, kivalasztottElemKodja);
						} else {
							Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "No item selected");
						}
					}
				});

				// The button must be stored in the static field before UIButtonFrissit runs,
				// because that method sets its text and visibility through the field.
				downloadlibbutton = (Button) macroview.findViewById(R.id.BT_downloadLibraryfromserver);
				UIButtonFrissit();

				downloadlibbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						downloadAvaiableLibraries();
					}
				});



				ImageButton itemdeletebutton = (ImageButton) macroview.findViewById(R.id.BTitemdelete);
				itemdeletebutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Same guard as the edit button: a library with folders and a selected
						// folder that holds at least one item. The name and code passed on are
						// later used to find the folder's USERLIB line.
						boolean mappalistanemures = MakroKonyvtar.getTeljesMakroKonyvtar().size() > 0;
						if(mappalistanemures && MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().size() > 0) {
							String kivalasztottMappaNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getMappaNev();
							String kivalasztottElemNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().get(spinItem.getSelectedItemPosition()).getMakroNev();
							String kivalasztottElemKodja = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().get(spinItem.getSelectedItemPosition()).getMakroLeiroAdat();

							itemdeleteablakmutat(kivalasztottMappaNeve, kivalasztottElemNeve, kivalasztottElemKodja);
						} else {
							Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "No item selected");
						}


					}

				});




				ImageButton direditbutton = (ImageButton) macroview.findViewById(R.id.BTdiredit);
				direditbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only the folder name is needed for a rename, so an empty folder can
						// still be renamed here.
						if (MakroKonyvtar.getTeljesMakroKonyvtar().size() > 0) {
							String kivalasztottElemMappaNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getMappaNev();
							diratnevezablakmutat(kivalasztottElemMappaNeve);
						} else {
							Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "No directory selected");
						}
					}
				});

				ImageButton dirdeletebutton = (ImageButton) macroview.findViewById(R.id.BTdirdelete);
				dirdeletebutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The folder is chosen by spinDir position. An empty folder passes this
						// check, unlike the item buttons.
						if (MakroKonyvtar.getTeljesMakroKonyvtar().size() > 0) {
							String kivalasztottElemMappaNeve = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getMappaNev();
							dirdeleteablakmutat(kivalasztottElemMappaNeve);
						} else {
							Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "No directory selected");
						}
					}
				});


				// The folder spinner gets an adapter and listener only when folder names exist.
				// With none, both spinners stay empty and every button reports that nothing is
				// selected.
				if (MakroKonyvtar.getKonyvtarNevek().size() > 0) {
					boolean letezikeazelem;
					if ((MakroKonyvtar.getKonyvtarNevek().size() > lastDirIndex) && lastDirIndex > -1) {
						letezikeazelem = true;
					} else {
						letezikeazelem = false;
					}
					ArrayAdapter<String> spinnerDirArrayAdapter = new ArrayAdapter<String>(
							PCB.getActivity(),
							android.R.layout.simple_spinner_item,
							MakroKonyvtar.getKonyvtarNevek());
					spinnerDirArrayAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinDir.setAdapter(spinnerDirArrayAdapter);
					// Setting the selection before the listener is attached leaves the initial
					// item list to the block further below.
					spinDir.setSelection(letezikeazelem?lastDirIndex:0);
					spinDir.setOnItemSelectedListener(new OnItemSelectedListener() {
						// Each time the folder changes, the item spinner gets a new adapter over
						// that folder's names, and the preview shows the folder's first item or
						// the placeholder.
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long id) {
							// position can be -1 when nothing is selected, and it can exceed the
							// folder list if the library changed. Either case leaves the views as
							// they are.
							if (MakroKonyvtar.getTeljesMakroKonyvtar().size() > position && position != -1) {
								ArrayList<String> alkatreszlista = MakroKonyvtar
										.getTeljesMakroKonyvtar().get(position)
										.getAlkatreszNevekLista();
								ArrayAdapter<String> localspinnerItemArrayAdapter = new ArrayAdapter<String>(
										PCB.getActivity(),
										android.R.layout.simple_spinner_item,
										alkatreszlista);
								localspinnerItemArrayAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinItem.setAdapter(localspinnerItemArrayAdapter);

								// An empty folder gets the placeholder image instead of a preview,
								// since item 0 does not exist.
								if (alkatreszlista.size() == 0) {
									macropreview
											.setImageBitmap(BitmapFactory
													.decodeResource(
															MainActivity.getContext()
																	.getResources(),
															R.drawable.pickanitem));
								} else {
									// The preview always comes from item 0, which matches the
									// first entry of the new adapter. The item listener then
									// redraws it for the actual item selection.
									String kivalosztottelemkodja = MakroKonyvtar
											.getTeljesMakroKonyvtar()
											.get(spinDir
													.getSelectedItemPosition())
											.getAlkatreszLista().get(0)
											.getMakroLeiroAdat();
									MacroKezelo macrohandler = new MacroKezelo(
											kivalosztottelemkodja);
									macrohandler.init();
									macropreview.setImageBitmap(macrohandler
											.getMacroPreview());
								}
							}
						}

						// When the spinner loses its selection, only the placeholder image is
						// shown.
						public void onNothingSelected(AdapterView<?> arg0) {

							macropreview
									.setImageBitmap(BitmapFactory
											.decodeResource(
													MainActivity.getContext()
															.getResources(),
													R.drawable.pickanitem));
						}

					});

				}

				// Fills the item spinner for the folder picked above (lastDirIndex or 0). The item
				// listener is attached only in this branch, so it is absent when that folder
				// starts out empty.
				if (MakroKonyvtar.getTeljesMakroKonyvtar().size() != 0) {
					boolean letezikeazelem;
					if ((MakroKonyvtar.getTeljesMakroKonyvtar().size() > lastDirIndex) && lastDirIndex > -1) {
						letezikeazelem = true;
					} else {
						letezikeazelem = false;
					}
					if (MakroKonyvtar.getTeljesMakroKonyvtar().get(letezikeazelem?lastDirIndex:0).getAlkatreszNevekLista().size() > 0) {
						ArrayAdapter<String> spinnerItemArrayAdapter = new ArrayAdapter<String>(
								PCB.getActivity(),
								android.R.layout.simple_spinner_item,
								MakroKonyvtar.getTeljesMakroKonyvtar().get(letezikeazelem?lastDirIndex:0).getAlkatreszNevekLista());
						spinnerItemArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinItem.setAdapter(spinnerItemArrayAdapter);

						spinItem.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// Position p is accepted only when p <= size-1, so for a folder of
								// 4 items p = 3 passes and p = 4 shows the placeholder. This
								// guards against an adapter that is out of step with the refreshed
								// library.
								if ((spinDir != null) && (MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().size() -1 >= position) ) {
									String kivalosztottelemkodja = MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition())
											.getAlkatreszLista().get(position).getMakroLeiroAdat();
									// A new MacroKezelo parses the item's code each time. After
									// init(), the preview bitmap and the formatted width and
									// height come from it.
									MacroKezelo macrohandler = new MacroKezelo(kivalosztottelemkodja);
									macrohandler.init();

									macropreview.setImageBitmap(macrohandler.getMacroPreview());
									// Height and width labels are cleared in the else branch, so
									// stale sizes never stay beside the placeholder image.
									tvitemmag.setText(macrohandler.getItemMagassagAsFotmattedString());
									tvitemszel.setText(macrohandler.getItemSzelessegAsFotmattedString());
								} else {
									macropreview.setImageBitmap(BitmapFactory.decodeResource(MainActivity.getContext().getResources(), R.drawable.pickanitem));
									tvitemmag.setText("");
									tvitemszel.setText("");
								}

							}

							public void onNothingSelected(AdapterView<?> arg0) {
								macropreview.setImageBitmap(BitmapFactory.decodeResource(MainActivity.getContext().getResources(), R.drawable.pickanitem));
							}


						});
					}
				}

				// A null listener still creates the button. Its real handler is attached after
				// show() so that a rejected click does not close the dialog.
				settingsalert.setPositiveButton("Ok", null);

				settingsalert
						.setNegativeButton(
								MainActivity.getContext().getResources()
										.getString(R.string.ALTALANOS_MEGSE),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										//Canceled.
									}
								});

				settingsalert.setView(macroview);

				// Showing Alert Message
				fodialog = settingsalert.show();

				// Replacing the button's View listener after show() bypasses the builder's
				// automatic dismiss. The dialog closes only through fodialog.dismiss() after a
				// successful insert, and stays open after the "No item selected" toast.
				fodialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						if (MakroKonyvtar.getTeljesMakroKonyvtar().size() > 0 && MakroKonyvtar.getTeljesMakroKonyvtar().get(spinDir.getSelectedItemPosition()).getAlkatreszLista().size() > 0) {

							// The placement runs on the activity's update thread rather than the
							// UI thread. The spinner positions are read when that runnable
							// executes, not when the button is clicked.
							PCB.activity.runOnUpdateThread(new Runnable() {
								public void run() {

									String kivalosztottelemkodja = MakroKonyvtar
											.getTeljesMakroKonyvtar()
											.get(spinDir
													.getSelectedItemPosition())
											.getAlkatreszLista()
											.get(spinItem
													.getSelectedItemPosition())
											.getMakroLeiroAdat();
									MacroKezelo macrohandler = new MacroKezelo(
											kivalosztottelemkodja);
									macrohandler.init();

									// The stored code is first passed through
									// MacroKezelo.kodaktualizal and then through
									// Kijelolo.ertelmez. The result is cast to ElementGroup, so
									// the code must describe a group.
									ElementGroup macro =
											(ElementGroup) Kijelolo.ertelmez(MacroKezelo.kodaktualizal(kivalosztottelemkodja));

									// Selection is cleared so that only the new group is selected
									// before it and its handle are moved. The later
									// Kijelolo.kijeloltekmozgatasa moves everything selected.
									Kijelolo.kijelolesnullaz();
									macro.kijeloles();
									Kijelolo.kijeloltmozgatokezNaplozasnelkul();
									macro.kijeloles();

									// Offset equals the snapped screen centre minus the group's
									// first point in pixels. For example, a centre snapped to 400
									// and a first point at 150 px gives an X move of 250, so the
									// first point lands on the grid near the screen centre.
									Float rasterrevectorX = PCB
											.pixelRaszterre(
													macrohandler
															.getMacroCenterinScreenPosX(),
													PCB.getRasterSize())
											- PCB.metricToPixel(macro.getElsoMetricX());

									Float rasterrevectorY = PCB
											.pixelRaszterre(
													macrohandler
															.getMacroCenterinScreenPosY(),
													PCB.getRasterSize())
											- PCB.metricToPixel(macro.getElsoMetricY());

									// Ez az utolsó vektoros mozgatás.
									Kijelolo.kijeloltekmozgatasa(
											rasterrevectorX, rasterrevectorY);
									// After the move, the handle is updated without logging and
									// the selection is cleared. The group then sets its own handle
									// and selects itself again, so it remains selected for the
									// move mode set below.
									Kijelolo.kijeloltmozgatokezNaplozasnelkul();
									Kijelolo.kijelolesnullaz();

									macro.mozgatokez();
									macro.kijeloles();

									// The full board code is logged once, after the final position
									// is reached, so the log entry includes the placed item at its
									// snapped location.
									TevekenysegNaplo.naploz(PCB.getFullCode());

									PCBHUD.setMode(PCB.PCBMODE.MOZGATAS_MOD);
									fodialog.dismiss();
								}
							});
						} else {
							Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "No item selected");
						}
					}
				});
			}// run
		});// uithreadrunnerable
	}// show

	/**
	 * Rename dialog for an item. The text field starts with the old name, and the positive button
	 * is overridden after show() so that invalid input keeps the dialog open.
	 */
	private static void itematnevezablakmutat(final String konyvtarneve, final String elemneve, String elemkodja) {
		AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity );
		LayoutInflater layoutInflater = (LayoutInflater) MainActivity
				.getContext().getSystemService(
						MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
		View macroview = layoutInflater.inflate(R.layout.rename_dir, null);
		alert.setView(macroview);
		final EditText etMacroName = (EditText) macroview
				.findViewById(R.id.ETvaltozottnev);
		
		etMacroName.setText(elemneve);
		alert.setPositiveButton(MainActivity.getContext().getResources()
				.getString(R.string.ALTALANOS_IGEN), null); // adjuk hogy ne
															// csináljon semmit
															// mégis kell ez mer
															// újra fogjuk az
															// automatikusan
															// adott akciókat
															// felüldefiniálni
		alert.setNegativeButton(
				MainActivity.getContext().getResources()
						.getString(R.string.ALTALANOS_NEM),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		// The dialog is created and shown first, because its buttons are only available from
		// getButton after show().
		final AlertDialog renameDialog = alert.create();
		renameDialog.show();
		renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// fajlnevrendbenvane rejects names that already exist in any folder, so submitting
				// the unchanged old name is also refused with a warning.
				if (fajlnevrendbenvane(etMacroName.getText().toString())) {

					//UserSAJÁTLibraryfájl olvasása
					ArrayList<String> szovegsorok = new ArrayList<>();
					// The file is read from the library folder. A missing or unreadable file
					// leaves the list empty, so the rename falls through to showCannotRenameToast.
					File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(), "USERLIB.dat");
					try {
						BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
						String line;
						while ((line = bufferedreader.readLine()) != null) {
							szovegsorok.add(line);
							Log.e("szovegsor_", line);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					boolean tartalmazzaeaUserSajatlibraryazElemet = false;
					ArrayList<String> szovegsorokKiirando = new ArrayList<String>();
					for (String s: szovegsorok) {
						// A line is rewritten only when it is the folder's line and holds the item
						// after <*> or a quote. Only that first name<#> is replaced, for example
						// R1<#> becomes R2<#>.
						Matcher elem = Pattern.compile("(?<=<\\*>|\")" + Pattern.quote(elemneve) + "<#>").matcher(s);
						if (s.startsWith(konyvtarneve + "<*>") && elem.find()) {
							// Matcher.quoteReplacement makes '$' or '\' in the new name literal
							// text, so they do not act as group references.
							szovegsorokKiirando.add(elem.replaceFirst(Matcher.quoteReplacement(etMacroName.getText().toString()) + "<#>"));
							tartalmazzaeaUserSajatlibraryazElemet = true;
						} else {
							szovegsorokKiirando.add(s);
						}

					}
					// The file is rewritten only if at least one line changed. An item whose
					// folder line does not contain it leads to the cannot-rename toast instead.
					if (tartalmazzaeaUserSajatlibraryazElemet) {

						//Miután feldogloztuk átíráljuk USERLIB
						String kiirandoString = "";
						for (String s : szovegsorokKiirando) {
							kiirandoString = kiirandoString + s + "\n";
						}

						try {
							// Copies the UTF-8 bytes in 1024-byte chunks. For example, 2500 bytes
							// are written as 1024, 1024 and 452, then read returns -1.
							byte[] readData = new byte[1024];
							InputStream fis = new ByteArrayInputStream(kiirandoString.getBytes("UTF-8"));
							// append=false truncates the target, so the file is replaced by the
							// full rewritten line list rather than added to.
							FileOutputStream fos = new FileOutputStream(MakroKonyvtar.getSajatAlkatreszKonyvtarFajl(), false);
							int i = fis.read(readData);
							while (i != -1) {
								fos.write(readData, 0, i);
								i = fis.read(readData);
							}
							fis.close();
							fos.close();
						} catch (IOException e) {
							System.out.println(e);
						}

						Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_ITEMRENAMED));
						renameDialog.dismiss();
						// Refresh runs after the dismissal. It reloads the library and reopens the
						// main dialog so the spinners show the new name.
						UIandDatabasefrissit();
					} else {
						showCannotRenameToast();
					}
				}
			}
		});
	}

	/**
	 * Confirmation dialog for deleting one item. On yes, the item is removed from its folder's
	 * USERLIB line and the library is refreshed.
	 */
	private static void itemdeleteablakmutat(final String kivalasztottMappaNeve, final String kivalasztottElemNeve, final String kivalasztottElemkodja) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PCB.getActivity());
		builder.setMessage(MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_MAKROTORLESKERDES) + "\n" + kivalasztottElemNeve + " ?")
				.setCancelable(true)
				.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//UserSAJÁTLibraryfájl olvasása
								ArrayList<String> szovegsorok = new ArrayList<>();
								// Same read as the rename: a missing file gives no lines, so
								// nothing matches and showCannotDeleteToast is shown.
								File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(), "USERLIB.dat");
								try {
									BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
									String line;
									while ((line = bufferedreader.readLine()) != null) {
										szovegsorok.add(line);
										Log.e("szovegsor_", line);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								boolean tartalmazzaeaUserSajatlibraryazElemet = false;
								Log.e("USERLIB", "Kivalasztottmappa:" + kivalasztottMappaNeve + "kivalasztottelem" + kivalasztottElemNeve);
								ArrayList<String> szovegsorokKiirando = new ArrayList<String>();
								for (String s: szovegsorok) {
									Log.e("USERLIB-beolvasott", s);
									// Only lines starting with the folder name followed by <*> are
									// considered. All other lines are copied unchanged.
									if(s.startsWith(kivalasztottMappaNeve + "<*>")) {
										AlkatreszElem torlendoAE = null;
										try {
											// The item is looked up again by folder and name to
											// get its stored code. Any exception here is ignored
											// and leaves torlendoAE null.
											torlendoAE = MakroKonyvtar.getMappa(kivalasztottMappaNeve).getItem(kivalasztottElemNeve);
										} catch (Exception e) {

										}


										if (torlendoAE != null) {
											Log.e("USERLIB", "nemnull");
											Log.e("USERLIB-cserelendo", s);
											// The first form matches an item that follows another
											// one. For example, deleting B from D<*>A<#>x"B<#>y
											// removes "B<#>y and leaves D<*>A<#>x.
											String kicserelendo1 = "\"" + torlendoAE.getMakroNev() + "<#>" + torlendoAE.getMakroLeiroAdat();
											Log.e("USERLIB-mire01", kicserelendo1);
											// The second form matches the first item right after
											// <*>. Deleting A from D<*>A<#>x"B<#>y leaves
											// D<*>"B<#>y, which the rename pattern still accepts
											// after a quote.
											String kicserelendo2 = torlendoAE.getMakroNev() + "<#>" + torlendoAE.getMakroLeiroAdat();
											Log.e("USERLIB-mire02", kicserelendo2);
											String kicserelt ="";
											if(s.contains(kicserelendo1)) {
												Log.e("USERLIB","csere01");
												kicserelt += s.replace(kicserelendo1, "");
											} else if(s.contains(kicserelendo2)) {
												Log.e("USERLIB","csere02");
												// Pattern.quote is needed because replaceFirst takes
												// a regex, and item codes can contain
												// metacharacters. Only the first occurrence is
												// removed.
												kicserelt += s.replaceFirst(Pattern.quote(kicserelendo2), "");
											} else {
												Ertesito.ToastotDobMertDEBUG(MainActivity.getContext(), "Error cannot delete");
											}

											szovegsorokKiirando.add(kicserelt);
											Log.e("USERLIB-kicserelt", kicserelt);
											tartalmazzaeaUserSajatlibraryazElemet = true;
										}


									} else {
										szovegsorokKiirando.add(s);
									}

								}

								for(String s:szovegsorokKiirando){
									Log.e("USERLIB-kiirando", s);
								}

								// As in the rename, the file is rewritten only when a folder line
								// was processed.
								if (tartalmazzaeaUserSajatlibraryazElemet) {

									//Miután feldogloztuk átíráljuk USERLIB
									String kiirandoString = "";
									for (String s : szovegsorokKiirando) {
										kiirandoString += s + "\n";
										Log.e("USERLIB-kiirando", s);
									}

									try {
										byte[] readData = new byte[1024];
										InputStream fis = new ByteArrayInputStream(kiirandoString.getBytes("UTF-8"));
										FileOutputStream fos = new FileOutputStream(MakroKonyvtar.getSajatAlkatreszKonyvtarFajl(), false);
										int i = fis.read(readData);
										while (i != -1) {
											fos.write(readData, 0, i);
											i = fis.read(readData);
										}
										fis.close();
										fos.close();
									} catch (IOException e) {
										System.out.println(e);
									}
									Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_DELETED));
									// The confirm dialog is dismissed before the refresh, which
									// cancels and reopens fodialog.
									dialog.dismiss();
									UIandDatabasefrissit();
								} else {
									showCannotDeleteToast();
								}
							}
						})
				.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_NEM),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Rename dialog for a folder, built the same way as the item rename. It is validated by
	 * mappanevrendbenvane against existing folder names.
	 */
	private static void diratnevezablakmutat(final String konyvtarneve) {
		AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity );
		LayoutInflater layoutInflater = (LayoutInflater) MainActivity
				.getContext().getSystemService(
						MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
		View macroview = layoutInflater.inflate(R.layout.rename_dir, null);
		alert.setView(macroview);
		final EditText etMacroName = (EditText) macroview
				.findViewById(R.id.ETvaltozottnev);
		etMacroName.setText(konyvtarneve);
		alert.setPositiveButton(MainActivity.getContext().getResources()
				.getString(R.string.ALTALANOS_IGEN), null); // adjuk hogy ne
															// csináljon semmit
															// mégis kell ez mer
															// újra fogjuk az
															// automatikusan
															// adott akciókat
															// felüldefiniálni
		alert.setNegativeButton(
				MainActivity.getContext().getResources()
						.getString(R.string.ALTALANOS_NEM),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		// The dialog is shown before its positive button is overridden. Invalid names keep it
		// open, and only a successful rewrite dismisses it.
		final AlertDialog dialog = alert.create();
		dialog.show();
		dialog
				.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// Rejects an empty name, separator characters, and any existing
								// folder name, including the current one.
								if (mappanevrendbenvane(etMacroName.getText().toString())) {

									//UserSAJÁTLibraryfájl olvasása
									ArrayList<String> szovegsorok = new ArrayList<>();
									File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(), "USERLIB.dat");
									try {
										BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
										String line;
										while ((line = bufferedreader.readLine()) != null) {
											szovegsorok.add(line);
											Log.e("szovegsor_", line);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									boolean tartalmazzaeaUserSajatlibraryazElemet = false;
									ArrayList<String> szovegsorokKiirando = new ArrayList<String>();
									for (String s : szovegsorok) {
										// The line starting with old<*> has it replaced. For
										// example, Dir001<*>R1<#>... becomes Dir002<*>R1<#>...
										if (s.startsWith(konyvtarneve + "<*>")) {
											szovegsorokKiirando.add(s.replace(konyvtarneve + "<*>", etMacroName.getText().toString() + "<*>"));
											tartalmazzaeaUserSajatlibraryazElemet = true;
										} else {
											szovegsorokKiirando.add(s);
										}

									}
									// A folder with no line in USERLIB.dat cannot be renamed here
									// and gets the cannot-rename toast.
									if (tartalmazzaeaUserSajatlibraryazElemet) {

										//Miután feldogloztuk átíráljuk USERLIB
										String kiirandoString = "";
										for (String s : szovegsorokKiirando) {
											kiirandoString += s + "\n";
										}

										try {
											byte[] readData = new byte[1024];
											InputStream fis = new ByteArrayInputStream(kiirandoString.getBytes("UTF-8"));
											FileOutputStream fos = new FileOutputStream(MakroKonyvtar.getSajatAlkatreszKonyvtarFajl(), false);
											int i = fis.read(readData);
											while (i != -1) {
												fos.write(readData, 0, i);
												i = fis.read(readData);
											}
											fis.close();
											fos.close();
										} catch (IOException e) {
											System.out.println(e);
										}

										Ertesito
												.ToastotDobCsakEgyszer(
														MainActivity.getContext(),
														MainActivity
																.getContext()
																.getResources()
																.getString(
																		R.string.MACROHOZZAAD_DIRECTORYRENAMED)
										);

										dialog.dismiss();

										//restart db frissítve ui frissítve
										UIandDatabasefrissit();
									} else {
										showCannotRenameToast();
									}
								}

							}
						});
	}

	/**
	 * Confirmation dialog for deleting a whole folder. A folder found in USERLIB.dat is removed
	 * from that file. Otherwise the user is offered the default-library deletion.
	 */
	private static void dirdeleteablakmutat(final String konyvtarneve) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PCB.getActivity());
		builder.setMessage(MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_KONVTARTORLESKERDES) + "\n" + konyvtarneve + " ?")
				.setCancelable(true)
				.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								//UserSAJÁTLibraryfájl olvasása
								ArrayList<String> szovegsorok = new ArrayList<>();
								File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(), "USERLIB.dat");
								try {
									BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
									String line;
									while ((line = bufferedreader.readLine()) != null) {
										szovegsorok.add(line);
										Log.e("szovegsor_", line);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								boolean tartalmazzaeaUserSajatlibraryazElemet = false;
								ArrayList<String> szovegsorokKiirando = new ArrayList<String>();
								for (String s: szovegsorok) {
									// The line starting with folder<*> is dropped, which
									// removes the folder and all its items.
									if (s.startsWith(konyvtarneve + "<*>")) {
										tartalmazzaeaUserSajatlibraryazElemet = true;
									} else {
										szovegsorokKiirando.add(s);
									}

								}
								// If no line was dropped, the folder is not a USERLIB folder, and
								// the default-library dialog takes over.
								if (tartalmazzaeaUserSajatlibraryazElemet) {

									//Miután feldogloztuk átíráljuk USERLIB
									String kiirandoString = "";
									for(String s:szovegsorokKiirando){
										kiirandoString += s + "\n";
									}

									try {
										byte[] readData = new byte[1024];
										InputStream fis = new ByteArrayInputStream(kiirandoString.getBytes("UTF-8"));
										FileOutputStream fos = new FileOutputStream(MakroKonyvtar.getSajatAlkatreszKonyvtarFajl(), false);
										int i = fis.read(readData);
										while (i != -1) {
											fos.write(readData, 0, i);
											i = fis.read(readData);
										}
										fis.close();
										fos.close();
									} catch (IOException e) {
										System.out.println(e);
									}

									// The toast is built from the folder name followed by the
									// deleted message string.
									Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), konyvtarneve + " " + MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_DELETED));
									dialog.dismiss();
									UIandDatabasefrissit();
								} else {
									// Reached when the folder has no USERLIB line. The
									// default-library dialog lists what a deletion would remove.
									defaultDirDeleteAblakMutat(konyvtarneve);
								}
							}
						})
				.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_NEM),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Asks before deleting the default library file. Its message lists every name from
	 * MakroKonyvtar.getDefaultKonyvtarNevek(), one per line after a blank line.
	 */
	private static void defaultDirDeleteAblakMutat(final String konyvtarneve) {


		AlertDialog.Builder builder = new AlertDialog.Builder(PCB.getActivity());
		ArrayList<String> defaultnevek = MakroKonyvtar.getDefaultKonyvtarNevek();
		String uzenet = konyvtarneve + " is a default library.\nThe following libraries will be also deleted:\n";
		for (String s : defaultnevek) {
			uzenet += "\n";
			uzenet += s;
		}
		uzenet += "\n\nAre you sure?";
		builder.setMessage(uzenet).setCancelable(true)
				.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Yes closes this dialog and starts the delete-and-refresh, which
								// reopens the main dialog at folder 0.
								UIandDatabasefrissitAnddelete();
							}
						})
				.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_NEM),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// No still refreshes the library and reopens the main dialog.
						UIandDatabasefrissit();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Save dialog for code kapottkod as a new library item. The user picks a folder or creates one
	 * through the trailing "New dir..." entry, names the item, and on save the item is written by
	 * macromentes.
	 */
	public static void makroHozzaadasaAblakmutat(final String kapottkod) {

		// The try covers only posting the runnable. Exceptions thrown later inside run() on the UI
		// thread are not caught here.
		try {
			PCB.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							PCB.activity);

					alert.setTitle(MainActivity.getContext().getResources()
							.getString(R.string.MACRO_SAVEASMACRO));

					LayoutInflater layoutInflater = (LayoutInflater) MainActivity
							.getContext().getSystemService(
									MainActivity.getContext().LAYOUT_INFLATER_SERVICE);
					View macroview = layoutInflater.inflate(
							R.layout.macrosaveaslayout, null);
					alert.setView(macroview);

					ImageView macropreview = (ImageView) macroview
							.findViewById(R.id.macropreview1);

					// The preview is generated from the code being saved, so the user sees the
					// item before naming it.
					MacroKezelo macrohandler = new MacroKezelo(kapottkod);
					macrohandler.init();
					macropreview.setImageBitmap(macrohandler
							.getMacroPreview());

					Spinner macrodirSpinner;
					macrodirSpinner = (Spinner) macroview
							.findViewById(R.id.SpMacroDir);

					// The spinner list is the folder names with "New dir..." added at the end.
					// Several checks below treat the last index as that entry, never as a folder.
					final ArrayList<String> megjelenitendoMappalista = MakroKonyvtar.getKonyvtarNevek();
					megjelenitendoMappalista.add("New dir...");

					final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
							PCB.getActivity(),
							android.R.layout.simple_spinner_item,
							megjelenitendoMappalista);
					spinnerArrayAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					macrodirSpinner.setAdapter(spinnerArrayAdapter);

					// az utolsó ("New dir...") elem kiválasztásakor új mappa nevét kérjük be
					macrodirSpinner
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> arg0,
										View v, int position, long id) {

									// For an ArrayAdapter the item id equals the position, so this
									// fires when the last entry, "New dir...", is picked.
									if (id == megjelenitendoMappalista.size()-1) {

										AlertDialog.Builder alert = new AlertDialog.Builder(
												PCB.activity);

										alert.setTitle(MainActivity.getContext().getResources()
												.getString(R.string.MACRO_UJKONYVTAR));

										// Input field for the new folder name. It is prefilled
										// with Dir001, which mappanevrendbenvane rejects if a
										// folder with that name already exists.
										final EditText editText = new EditText(PCB.activity);

										editText.setTextSize(20);
										editText.setText("Dir001");
										editText.setGravity(Gravity.CENTER_HORIZONTAL);

										editText.setInputType(InputType.TYPE_CLASS_TEXT);
										alert.setView(editText);

										alert.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_OK), null); //no listener onCreate
										alert.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_MEGSE), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												//Canceled.

											}
										});



										final AlertDialog dialog = alert.create();
										// Focus and the soft keyboard are requested in onShow,
										// once the dialog's window exists, so typing can begin at
										// once.
										dialog.setOnShowListener(new DialogInterface.OnShowListener() {
											@Override
											public void onShow(DialogInterface dialog) {
												editText.requestFocus();
												InputMethodManager imm = (InputMethodManager) PCB.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
											}
										});
										dialog.show();

										// Overriding after show() keeps the dialog open while the
										// folder name is invalid.
										dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (mappanevrendbenvane(editText.getText().toString())) {
													String ujmappaneve =editText.getText().toString();
													// The new name goes in before the sentinel. For
													// example, [A, B, New dir...] becomes [A, B, Dir001,
													// New dir...], and size-2 = 2 selects Dir001.
													megjelenitendoMappalista.remove(megjelenitendoMappalista.size()-1); //az utolsó "New dir..." elemet kivesszük, az új mappa után visszakerül
													megjelenitendoMappalista.add(ujmappaneve);
													megjelenitendoMappalista.add("New dir...");
													// The adapter is set again so the spinner shows the
													// changed list. The new folder exists only in this
													// list until an item is saved into it.
													macrodirSpinner.setAdapter(spinnerArrayAdapter);
													macrodirSpinner.setSelection(megjelenitendoMappalista.size()-2);

													Ertesito
															.ToastotDobCsakEgyszer(
																	MainActivity.getContext(),
																	editText.getText().toString() + " " + MainActivity
																			.getContext()
																			.getResources()
																			.getString(R.string.MACRO_UJKONYVTARELKESZULT)
															);

													dialog.dismiss();

												}

											}
										});
									}

								}

								public void onNothingSelected(AdapterView<?> arg0) {

								}

							});
					EditText etMacroName = (EditText) macroview
							.findViewById(R.id.etMacroName);

					alert.setPositiveButton(MainActivity.getContext().getResources()
							.getString(R.string.ALTALANOS_SAVE), null); // adjuk hogy ne
																		// csináljon
																		// semmit mégis
																		// kell ez mer
																		// újra fogjuk
																		// az
																		// automatikusan
																		// adott akciókat
																		// felüldefiniálni
					alert.setNegativeButton(MainActivity.getContext().getResources()
							.getString(R.string.ALTALANOS_MEGSE), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
					final AlertDialog macrosavedialog = alert.create();
					// Showing Alert Message
					macrosavedialog.show();

					// Keeps the soft keyboard hidden when the dialog first opens, so it does not
					// cover the preview.
					macrosavedialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					// The save handler is attached after show(). Invalid names or a refused folder
					// keep the dialog open.
					macrosavedialog
							.getButton(AlertDialog.BUTTON_POSITIVE)
							.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {

											boolean vaneuj = true;
											// The item name must be non-empty, free of separator
											// characters, and unused by any item in any folder.
											if (fajlnevrendbenvane(etMacroName.getText().toString())) {
												// The selected folder is new only when the library
												// does not hold it yet, so a folder added here by
												// "New dir..." gets a line of its own, and an
												// existing one keeps its line and items.
												if (MakroKonyvtar.getKonyvtarNevek().contains(megjelenitendoMappalista.get(macrodirSpinner.getSelectedItemPosition()))) {
													vaneuj = false;
												}

												// The folder name comes from the same list the
												// spinner shows, so a folder added through "New
												// dir..." is used as typed.
												String mappaneve = megjelenitendoMappalista.get(macrodirSpinner.getSelectedItemPosition());

												// *-gal kezdődő mappába nem adható hozzá elem
												// (nor to the trailing "New dir...", which is no folder)
												if (mappaneve.startsWith("*") || macrodirSpinner.getSelectedItemPosition() == megjelenitendoMappalista.size() - 1) {
													Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOAST_ALKATRESZNEMADHATOHOZZA));
												} else {

													String elemneve = etMacroName.getText().toString();
													// vaneuj decides whether the item is appended to the
													// folder's existing line or written as a new folder
													// line.
													macromentes(vaneuj, mappaneve, elemneve, kapottkod);

													Ertesito
															.ToastotDobCsakEgyszer(
																	MainActivity.getContext(),
																	etMacroName.getText().toString() + " " + MainActivity
																			.getContext()
																			.getResources()
																			.getString(R.string.MACRO_UJELEMHOZZAADVA)
															);

													macrosavedialog.dismiss();

													//restart db
													MakroKonyvtar.init(MainActivity.getContext());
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
	 * Writes one item into USERLIB.dat by rewriting the whole file. vaneujelem chooses between
	 * appending the item to the folder's line and adding a new folder line at the end.
	 */
	private static void macromentes( final boolean vaneujelem, String mappaneve, String macroname, String macrokodja){
		ArrayList<String> szovegsorok = new ArrayList<>();
		File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(), "USERLIB.dat");
		try {
			// A missing or unreadable file leaves the list empty. A new-folder save then writes a
			// file holding only the new line.
			BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
			String line;
			while ((line = bufferedreader.readLine()) != null) {
				szovegsorok.add(line);
				Log.e("szovegsor_", line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> szovegsorokKiirando = new ArrayList<String>();
		for (String s : szovegsorok) {
			// The line starting with mappaneve<*> is that folder's line. If the folder already
			// exists, the new item is appended to it. If vaneujelem is true, the matching lines
			// are dropped here and a fresh line is added after the loop.
			if (s.startsWith(mappaneve + "<*>")) {
				if (!vaneujelem) {
					// Appending example: the line D<*>A<#>x with item B and code y becomes
					// D<*>A<#>x"B<#>y.
					String kiirando = "\"" + macroname + "<#>" + macrokodja;
					szovegsorokKiirando.add(s + kiirando);
				}
				//else amúgy kihagyjuk
			} else {
				szovegsorokKiirando.add(s);
			}

		}

		if(vaneujelem) {
			//append macrot a user fájlhoz
			String kiirando = mappaneve + "<*>" + macroname + "<#>" + macrokodja;
			szovegsorokKiirando.add(kiirando);
		}

		//Miután feldogloztuk átíráljuk USERLIB
		String kiirandoString = "";
		for (String s : szovegsorokKiirando) {
			kiirandoString += s + "\n";
			Log.e("USERLIB-kiirando", s);
		}

		try {
			byte[] readData = new byte[1024];
			InputStream fis = new ByteArrayInputStream(kiirandoString.getBytes("UTF-8"));
			// append=false replaces the file with the full rebuilt text, in the same way as the
			// rename and delete paths.
			FileOutputStream fos = new FileOutputStream(MakroKonyvtar.getSajatAlkatreszKonyvtarFajl(), false);
			int i = fis.read(readData);
			while (i != -1) {
				fos.write(readData, 0, i);
				i = fis.read(readData);
			}
			fis.close();
			fos.close();
		} catch (IOException e) {
			System.out.println(e);
		}


	}

	/**
	 * Shows an indeterminate progress dialog, reloads the library and reopens the main dialog on a
	 * worker thread, then dismisses the progress dialog on the UI thread.
	 */
	public static void UIandDatabasefrissit() {

		final ProgressDialog progress = ProgressDialog.show(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTAR_INIT_TITLE), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTAR_INIT_SZOVEG), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// init must finish before restart(), because the reopened show() builds its
				// spinners from the reloaded lists.
				MakroKonyvtar.init(MainActivity.getContext());
				restart();
				PCB.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
			}
		}).start();
	}




	/**
	 * Same as UIandDatabasefrissit, but first deletes the default library file returned by
	 * getDefaultAlkatreszKonyvtarFajl(1). The dialog is then reopened at folder 0.
	 */
	public static void UIandDatabasefrissitAnddelete() {

		final ProgressDialog progress = ProgressDialog.show(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTAR_INIT_TITLE), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTAR_INIT_SZOVEG), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// delete() returns false if the file was not removed. That result picks the toast
				// text below, while the reload runs either way.
				boolean delete = MakroKonyvtar.getDefaultAlkatreszKonyvtarFajl(1).delete();
				MakroKonyvtar.init(MainActivity.getContext());
				// Restarts at index 0 because the old selection may no longer exist in the
				// shortened list.
				restartafterdelete();
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),delete ? "Libraries deleted" : "Cannot delete");
				PCB.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
			}
		}).start();
	}


	/**
	 * Needs a prior show(), since downloadlibbutton is null until then. The label depends on
	 * LoginManager.isRegistered, and the button is hidden once library 1 is downloaded.
	 */
	public static void UIButtonFrissit() {
		// ITT BEÁLITJUK LETOLTES GOMB TEXT
		downloadlibbutton.setText(LoginManager.isRegistered(MainActivity.getContext()) ? "Download libraries" : "Войдите для доступа к библиотекам.");
		downloadlibbutton.setVisibility(LibraryDownloader.islibraryDownloaded(1)? View.INVISIBLE : View.VISIBLE);
	}



	/**
	 * Does nothing if the main dialog was never shown. Otherwise it cancels it and reopens it at
	 * the current spinner positions.
	 */
	private static void restart() {
		if(fodialog!=null) {
			fodialog.cancel();
			try {
				// Falls back to 0,0 when reading the old spinner positions throws. show() then
				// corrects indices that are out of range for the new list.
				show(spinDir.getSelectedItemPosition(),spinItem.getSelectedItemPosition());
			} catch (Exception e) {
				show(0,0);	
			}
		}
	}

	/**
	 * Reopens at folder 0 without reading the old spinners, whose positions may point past the
	 * reduced library.
	 */
	private static void restartafterdelete() {
		if(fodialog!=null) {
			fodialog.cancel();
			show(0,0);
		}
	}



	public static void showCannotRenameToast() {
		Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),MainActivity.getContext().getResources().getString(R.string.TOAST_ALKATRESZNEMATNEVEZHETO));
	}

	public static void showCannotDeleteToast() {
		Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),MainActivity.getContext().getResources().getString(R.string.TOAST_ALKATRESZNEMTOROLHETO));
	}




	/**
	 * Accepts an item name only if it is non-empty, contains none of the listed characters, and
	 * matches no item in any folder. Each rejection shows its own warning and returns false.
	 */
	private static boolean fajlnevrendbenvane(String fajlnev) {
		boolean valid = false; //ez csak init kedvéérkell a returnig
		if (fajlnev.length() == 0) {
			Ertesito.ToastotDobCsakEgyszer(MainActivity
					.getContext(), MainActivity.getContext().getResources()
					.getString(R.string.TOASTWARNING_URESMEZONEV));
		} else {
			// The rejected characters include every separator this class writes into USERLIB.dat
			// lines (quote, <*>, <#>, newline), so a name cannot split or merge entries.
			if (fajlnev.contains("\"") || fajlnev.contains("*") || fajlnev.contains("<") || fajlnev.contains(">") || fajlnev.contains("#") || fajlnev.contains("\n") || fajlnev.contains("|")) {
				Ertesito.ToastotDobCsakEgyszer(MainActivity
						.getContext(), MainActivity.getContext().getResources()
						.getString(R.string.TOASTWARNING_INVALIDCHAR));
			} else {
				// The duplicate check covers all folders, not only the selected one. Item names
				// are therefore unique across the whole library.
				for (AlkatreszMappa am : MakroKonyvtar.getTeljesMakroKonyvtar()) {
					for (AlkatreszElem ae : am.getAlkatreszLista()) {
						if(ae.getMakroNev().equals(fajlnev)) {
							Ertesito.ToastotDobCsakEgyszer(MainActivity
									.getContext(), MainActivity.getContext().getResources()
									.getString(R.string.TOASTWARNING_FAJLNEVMARLETEZIK));
							return valid;
						}
					}
				}
				return true;
			}
		}
		return valid;
	}


	/**
	 * Same checks as fajlnevrendbenvane, but the duplicate test compares folder names instead of
	 * item names.
	 */
	private static boolean mappanevrendbenvane(String fajlnev) {
		boolean valid = false; //ez csak init kedvéérkell a returnig
		if (fajlnev.length() == 0) {
			Ertesito.ToastotDobCsakEgyszer(MainActivity
					.getContext(), MainActivity.getContext().getResources()
					.getString(R.string.TOASTWARNING_URESMEZONEV));
		} else {
			if (fajlnev.contains("\"") || fajlnev.contains("*") || fajlnev.contains("<") || fajlnev.contains(">") || fajlnev.contains("#") || fajlnev.contains("\n") || fajlnev.contains("|")) {
				Ertesito.ToastotDobCsakEgyszer(MainActivity
						.getContext(), MainActivity.getContext().getResources()
						.getString(R.string.TOASTWARNING_INVALIDCHAR));
			} else {
				for (AlkatreszMappa am : MakroKonyvtar.getTeljesMakroKonyvtar()) {
					// Comparison is exact and case-sensitive, so Dir001 and dir001 count as
					// different folders.
					if(am.getMappaNev().equals(fajlnev)) {
						Ertesito.ToastotDobCsakEgyszer(MainActivity
								.getContext(), MainActivity.getContext().getResources()
								.getString(R.string.TOASTWARNING_MAPPANEVMARLETEZIK));
						return valid;
					}
				}
				return true;
			}
		}
		return valid;
	}


	/**
	 * Shows a progress dialog and calls LibraryDownloader.DownloadLibrary on the calling thread.
	 * The progress dialog is dismissed and the refresh started only after that call returns.
	 */
	private static void downloadAvaiableLibraries() {
		final ProgressDialog progress = ProgressDialog.show(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTARLETOLTES_TITLE), MainActivity.getContext().getResources().getString(R.string.PROGRESSDIALOG_KONYVTAR_INIT_SZOVEG), true);
		LibraryDownloader.DownloadLibrary(MainActivity.getContext());
		// The worker thread only posts back to the UI thread, so the dismissal and
		// UIandDatabasefrissit run there in that order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PCB.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						UIandDatabasefrissit();
					}
				});
			}
		}).start();

	}




	/**
	 * False before the first show() and after the main dialog is closed.
	 */
	public static boolean isShowing() {
		return fodialog!=null && fodialog.isShowing();
	}



	/**
	 * Reports a screen view to the application's Google Analytics tracker. Any exception is
	 * printed and sent to Crashlytics instead of reaching the caller.
	 */
	private static void sendScreenToAnalytics(String screenName) {
		try {
			// Get tracker.
			Tracker mTracker = ((PelmeRenApplication) MainActivity.getActivity().getApplication()).getTracker();
			// Advertising id collection is enabled on the shared tracker before each screen name
			// is set and the hit is sent.
			mTracker.enableAdvertisingIdCollection(true);
			// Set screen name.
			// Where path is a String representing the screen name.
			mTracker.setScreenName(screenName);
			// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}


}

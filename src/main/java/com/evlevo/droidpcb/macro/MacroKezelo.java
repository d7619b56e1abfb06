/*
 * Turns a macro's text code into a 400×400 preview bitmap, and also sizes macros, remaps their
 * layers, confirms deletion of stored macros and checks macro names. The code is split into
 * elements at level-numbered closing tags and into fields at '|'. The walkers meretez, parsingcode
 * and furatrajzol each handle a 'g' element by recursing one level deeper. They share state
 * through static fields: nagyitas (pixels per code unit) and szel/mag (the furthest x and y reach
 * of the macro). An instance's init must run before getMacroPreview and the position getters,
 * because those read the scale and extents that init sets.
 */
package com.evlevo.droidpcb.macro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.Dialog_AlkatreszHozzadasa;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MacroKezelo {

	static View macroview;

	static String aktualisnev = "???";
	/**
	 * Index into szovegsorok of the stored line that holds the macro to delete; the confirm
	 * handler of itemdeleteablakmutat changes only this line.
	 */
	static int torlendoszovegsorszam = 0;
	/**
	 * Position of the macro within its stored line: below 1 means it is the first entry, so the
	 * separating quote is taken from after it rather than before it.
	 */
	static int torlendoelemsorszam = 0;
	static ArrayList<String> adatbazis = new ArrayList<String>();

	/**
	 * Only read by isOpenAdd, which treats null as not showing.
	 */
	static AlertDialog dialog = null;
	static AlertDialog macrosavedialog = null;
	/**
	 * Stored macro lines, written back one per line by the delete confirmation; null entries are
	 * left out entirely, without even a newline.
	 */
	private static List<String> szovegsorok = new ArrayList<String>();
	/**
	 * Pixels per code unit in the preview; 25 applies only until nagyitasbeallit derives a value
	 * from the code's extents.
	 */
	private static float nagyitas = 25.0f;
	/**
	 * Largest y reach found so far in code units (y coordinate plus half the element's size); it
	 * only ever grows until nagyitasbeallit resets it.
	 */
	private static float mag;
	/**
	 * Largest x reach found so far in code units, kept the same way as mag.
	 */
	private static float szel;
	/**
	 * Macro code of this instance; init replaces it with the layer-remapped form that
	 * getMacroPreview then draws.
	 */
	private String NyersKod = ""; //NYERS K?D, AMIT KAPTUNK, MEG SOR?BAN NEM FELDOLGOZVA

	public MacroKezelo(String kod) {
		NyersKod = kod;
	}

	/**
	 * Returns false when the save dialog is not showing, and also when it does not exist yet,
	 * because the resulting exception is caught and atm keeps its false value.
	 */
	public static boolean isOpenSave() {
		boolean atm = false;
		try {
			atm = macrosavedialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return atm;
	}
	/**
	 * Reports whether the add dialog exists and is currently visible.
	 */
	public static boolean isOpenAdd() {
		Boolean atm = false;
		if (dialog != null) {
			atm = dialog.isShowing();
		}
		return atm;
	}	

	public static void macroablakmutat() {
		Dialog_AlkatreszHozzadasa.show(0,0);
	}	
	/**
	 * Draws all elements of kod into one bitmap, using the current static nagyitas, so
	 * nagyitasbeallit should run on the same code first. Code coordinates map straight to pixels
	 * from the top-left corner, e.g. x = 2 at nagyitas 35 lands at pixel 70.
	 */
	public static Bitmap kodertelmez(String kod) {
		int szelesseg = 400;
		int magassag = 400;
		Bitmap macrokep = Bitmap.createBitmap(szelesseg, magassag, Bitmap.Config.ARGB_4444);
		Canvas backgroundCanvas = new Canvas(macrokep);
		// Every layer canvas wraps the same bitmap, so layers differ only by colour and whatever
		// is drawn later covers what came before.
		Canvas metalAsurfacewallocanvasz = new Canvas(macrokep);
		Canvas metalBsurfacewallocanvasz = new Canvas(macrokep);
		Canvas metalCsurfacewallocanvasz = new Canvas(macrokep);
		Canvas metalDsurfacewallocanvasz = new Canvas(macrokep);
		Canvas silkAcanvasz = new Canvas(macrokep);
		Canvas wallcanvasz = new Canvas(macrokep);
		Paint rajzfesto = new Paint();
		// Fills the whole bitmap with a half-transparent grey, which remains visible only as the 5
		// px frame left by the black rectangle below.
		backgroundCanvas.drawColor(0xaaaaaaaa);
		rajzfesto.setColor(Color.BLACK);
		rajzfesto.setStyle(Paint.Style.FILL);
		backgroundCanvas.drawRect(0+5, 0+5, magassag -5, szelesseg - 5, rajzfesto);
		// Pads, text, lines, areas and circles are drawn first; drill holes come in a separate
		// pass afterwards so that no later copper or silk element hides them.
		parsingcode(kod, 0, metalAsurfacewallocanvasz, metalBsurfacewallocanvasz, metalCsurfacewallocanvasz,  metalDsurfacewallocanvasz, silkAcanvasz, wallcanvasz, rajzfesto);
		// Second pass on a fresh canvas over the same bitmap, drawing only the black drill
		// circles.
		furatrajzol(kod, 0, macrokep);
		return macrokep;
	}
	/**
	 * Sets nagyitas so that the larger of the two extents maps to 350 px, which leaves room inside
	 * the 400 px bitmap. If no element is recognised, both extents stay at -1000 and the scale
	 * comes out as -0.35.
	 */
	public static void nagyitasbeallit(String kod) {//Meghat?rozza, hogy mekkora nagy?t?sra legyen haszn?lva az el?nzetin?l a makr? tervrajza
		// Starting far below any real coordinate means the first element found always sets both
		// extents.
		szel = -1000f;
		mag = -1000f;
		meretez(kod, 0);
		// Example: szel = 10 and mag = 7 gives nagyitas = 350 / 10 = 35, so the widest part spans
		// 350 px.
		if (szel < mag) {
			nagyitas = 350 / mag;
		} else {
			nagyitas = 350 / szel;
		}
	}

	/**
	 * Walks the code like parsingcode but only grows szel and mag; only the positive side is
	 * tracked, since the preview starts at the origin.
	 */
	private static void meretez(String kod, int szint) {
		if (kod != null) {
			boolean vanehiba = false;
			// A nested group arrives as "g|" followed by its body; stripping the prefix lets the
			// body be split like top-level code.
			if (kod.startsWith("g")) {
				kod = kod.replaceFirst("g\\|",  "");
			}
			String[] temp = null;

			try {
				// Example at level 0: "f|1|2|1.5|0.8|1</0>l|0|0|2|0|0.3|1</0>" splits into
				// "f|1|2|1.5|0.8|1" and "l|0|0|2|0|0.3|1"; String.split drops the trailing empty
				// piece, and an empty kod yields one empty element that matches no type.
				temp = kod.split("</"+Integer.toString(szint)+">");

			} catch (NullPointerException ex) {
				vanehiba = true;
				ex.printStackTrace();
			} catch (Exception ex) {
				vanehiba = true;
				ex.printStackTrace();
			}
			if (vanehiba == false) {
				try {
					for (int i=0; i< temp.length; i++) {
						// Removes this level's opening tags so that the first field of each
						// element is its type letter.
						temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");

					}
				} catch (NullPointerException ex) {
					vanehiba = true;
					ex.printStackTrace();
				} catch (Exception ex) {
					vanehiba = true;
					ex.printStackTrace();
				}
				if (vanehiba == false) {

					for (String s : temp) {
						String[] elemdarab = null;
						try {
							// Splits the element into its fields; index 0 is the type letter and
							// the rest are read positionally below.
							elemdarab = s.split("\\|");

						} catch (NullPointerException ex) {
							vanehiba = true;
							ex.printStackTrace();
						} catch (Exception ex) {
							vanehiba = true;
							ex.printStackTrace();
						}
						if (vanehiba == false) {
							// Drill or pad element: x and y at 1 and 2, with the outer diameter at
							// 3 setting the reach, e.g. x = 4, diameter 2 gives szel at least 5.
							if (elemdarab[0].equals("f")) { //ha form?ban tal?lunk
								if (elemdarab.length > 5) {
									if (szel < Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2) {
										szel = Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2;
									}
									if (mag < Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2) {
										mag = Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2;
									}
								}
							}
							// Text reaches only its x anchor horizontally, because the string
							// width is not measured; vertically it reaches y plus half the size
							// field at 4.
							if (elemdarab[0].equals("t")) { //ha sz?veget tal?lunk
								if (elemdarab.length > 7) {
									if (szel < Float.parseFloat(elemdarab[2])) {
										szel = Float.parseFloat(elemdarab[2]);
									}
									if (mag < Float.parseFloat(elemdarab[3])+Float.parseFloat(elemdarab[4])/2) {
										mag = Float.parseFloat(elemdarab[3])+Float.parseFloat(elemdarab[4])/2;
									}
								}
							}
							// Rectangle pad: width at 3 and height at 4, each halved around the
							// centre at 1 and 2; rotation is ignored here.
							if (elemdarab[0].equals("s")) { //ha form?ra g?rhetett? f?st
								if (elemdarab.length > 6) {
									if (szel < Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2) {
										szel = Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2;
									}
									if (mag < Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[4])/2) {
										mag = Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[4])/2;
									}
								}
							}
							// Points are the fields from 1 to length-3, the thickness is second
							// from last and the layer is last; e.g. "l|0|0|2|0|0.3|1" gives points
							// (0,0),(2,0) and thickness 0.3, so szel reaches 2.15.
							if (elemdarab[0].equals("l")) { //ha vonalat tal?lunk
								if (elemdarab.length > 6) {
									//eml?keztet?:
									//vonal|p1x|p1y|p2x|p2y|pXx|pXy|vastags?g|r?tega						
									float[] pontok = new float[elemdarab.length-3];
									for (int m = 0; m < elemdarab.length-3; m++)  {
										pontok[m] = Float.parseFloat(elemdarab[m+1]);
									}
									for (int m = 0; m < pontok.length; m+=2) { 
										if (szel < pontok[m]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											szel = pontok[m]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
										if (mag < pontok[m+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											mag = pontok[m+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
									}								
								}
							}
							// Area elements use the same field layout as lines, with half the edge
							// thickness added to every vertex.
							if (elemdarab[0].equals("a")) { //ha ter?letet tal?lunk
								if (elemdarab.length > 7) {
									//eml?keztet?:
									//ter?let|p1x|p1y|p2x|p2y|pXx|pXy|vastags?g|r?tega
									float[] pontok = new float[elemdarab.length-3];
									for (int m = 0; m < elemdarab.length-3; m++)  {
										pontok[m] = Float.parseFloat(elemdarab[m+1]);
									}
									for (int i = 0; i < pontok.length; i+=2) {
										if (szel < pontok[i]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											szel = pontok[i]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
										if (mag < pontok[i+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											mag = pontok[i+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
									}								
								}
							}
							// Circle fields: centre 1–2, diameter 3, line thickness 4, rounding 5,
							// rotation 6, filled flag 7 and layer 8.
							if (elemdarab[0].equals("c")) { //ha k?rt tal?lunk
								if (elemdarab.length > 7) {
									//kör|px|py|átmérö|vonalvastagság|lekerekítés[1/8]|forgasszg|kitöltött[0/1]|réteg
									boolean kitoltve;
									// Any non-zero value at field 7 counts as filled.
									if (Integer.parseInt(elemdarab[7]) == 0) {
										kitoltve =false;
									} else {
										kitoltve = true;
									}
									float[] pontok;
									// MetricCircle supplies the outline as x,y pairs in code
									// units, and each vertex is grown by half the line thickness.
									pontok = MetricCircle.getKorKoordinatak(Float.parseFloat(elemdarab[1]),Float.parseFloat(elemdarab[2]),Float.parseFloat(elemdarab[3]),kitoltve, Float.parseFloat(elemdarab[5]), Float.parseFloat(elemdarab[6]));
									for (int m = 0; m < pontok.length; m+=2) {
										if (szel < pontok[m]+Float.parseFloat(elemdarab[4])/2) {
											szel = pontok[m]+Float.parseFloat(elemdarab[4])/2;
										}
										if (mag < pontok[m+1]+Float.parseFloat(elemdarab[4])/2) {
											mag = pontok[m+1]+Float.parseFloat(elemdarab[4])/2;
										}
									}								
								}
							}
							// A nested group is measured with the next level's tags, using the
							// whole element string so that the "g|" prefix can be stripped there.
							if (elemdarab[0].equals("g")) {								
								meretez(s, szint+1);
							}
						}						
					}
				}
			}
		}
	}


	/**
	 * A makr? k?dj?t ?rtelmezi, ?s kirajzolja r?tegenk?nt
	 * 
	 * @param kod a makr? k?dja
	 * @param szint h?ny csoportban van
	 * @param metalAsurfacewallocanvasz metal tegnyereget?
	 * @param metalBsurfacewallocanvasz
	 * @param metalCsurfacewallocanvasz
	 * @param metalDsurfacewallocanvasz az utols? m?twez?si r?teg nyereget?
	 * @param silkAcanvasz
	 * @param wallcanvasz
	 * @param rajzfesto
	 */
	private static void parsingcode(String kod, int szint, Canvas metalAsurfacewallocanvasz, Canvas metalBsurfacewallocanvasz, Canvas metalCsurfacewallocanvasz,  Canvas metalDsurfacewallocanvasz, Canvas silkAcanvasz, Canvas wallcanvasz, Paint rajzfesto) {
		// Draws each element onto the layer canvas selected by its layer field, scaling positions
		// and sizes by nagyitas, and recurses into 'g' groups. It also grows szel and mag, which
		// only matters if they were not already at their maximum.
		if (kod != null && rajzfesto != null) {
			
			if (kod.startsWith("g")) {
				kod = kod.replaceFirst("g\\|",  "");
			}
			String[] temp = null;
			boolean vanehiba = false;
			try {
				// Splitting and tag removal work exactly as in meretez, with the tag number taken
				// from szint.
				temp = kod.split("</"+Integer.toString(szint)+">");
			} catch (NullPointerException ex) {
				vanehiba = true;
				ex.printStackTrace();
			} catch (Exception ex) {
				vanehiba = true;
				ex.printStackTrace();
			}
			if (vanehiba == false) {
				
				try {
					for (int i=0; i< temp.length; i++) {
						temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");							
					}
				} catch (NullPointerException ex) {
					vanehiba = true;
					ex.printStackTrace();
				} catch (Exception ex) {
					vanehiba = true;
					ex.printStackTrace();
				}
				if (vanehiba == false) {
					for (String s : temp) {
						String[] elemdarab = null;
						try {
							elemdarab = s.split("\\|");
						} catch (NullPointerException ex) {
							vanehiba = true;
							ex.printStackTrace();
						} catch (Exception ex) {
							vanehiba = true;
							ex.printStackTrace();
						}
						if (vanehiba == false) {
							if (elemdarab[0].equals("f")) { //ha form?ban tal?lunk
								if (elemdarab.length > 5) {
									//furat|px|py|átmérö|fúrtlyuk|típus/réteg
									int layer;
									// Field 5 picks the layer: 1–4 are copper, 5 is silk, and any
									// other value draws only the hole.
									layer = Integer.parseInt(elemdarab[5]);
									boolean isTroughPad;
									// The optional seventh field marks a through pad;
									// Boolean.parseBoolean returns true only for "true" in any
									// letter case.
									if (elemdarab.length > 6) {
										isTroughPad = Boolean.parseBoolean(elemdarab[6]);
									} else {
										isTroughPad = false;
									}
									rajzolforrpont(
											metalAsurfacewallocanvasz,
											metalBsurfacewallocanvasz,
											metalCsurfacewallocanvasz,
											metalDsurfacewallocanvasz,
											silkAcanvasz,
											wallcanvasz,
											rajzfesto,
											Float.parseFloat(elemdarab[1]) * nagyitas,
											Float.parseFloat(elemdarab[2]) * nagyitas,
											Float.parseFloat(elemdarab[3]) * nagyitas,
											Float.parseFloat(elemdarab[4]) * nagyitas,
											layer,
											isTroughPad);
									// Extents use the unscaled code values, the same rule meretez
									// applies.
									if (szel < Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2) {
										szel = Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2;
									}
									if (mag < Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2) {
										mag = Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2;
									}

								}
							}
							if (elemdarab[0].equals("t")) { //ha sz?veget tal?lunk
								if (elemdarab.length > 7) {
									//felirat|szöveg|px|py|méret|tükörképes|forgáss|réteg
									int layer, tukrozes;
									// Field 5 selects mirroring (0 normal, 1 mirrored), while
									// field 6 is the rotation angle in degrees and is passed
									// through without scaling.
									tukrozes = Integer.parseInt(elemdarab[5]);
									layer = Integer.parseInt(elemdarab[7]);
									rajzoltext(
											metalAsurfacewallocanvasz,
											metalBsurfacewallocanvasz,
											metalCsurfacewallocanvasz,
											metalDsurfacewallocanvasz,
											silkAcanvasz,
											wallcanvasz,
											rajzfesto,
											elemdarab[1],
											Float.parseFloat(elemdarab[2]) * nagyitas,
											Float.parseFloat(elemdarab[3]) * nagyitas,
											Float.parseFloat(elemdarab[4]) * nagyitas,
											tukrozes,
											Float.parseFloat(elemdarab[6]),
											layer
											);
									if (szel < Float.parseFloat(elemdarab[2])) {
										szel = Float.parseFloat(elemdarab[2]);
									}
									if (mag < Float.parseFloat(elemdarab[3])+Float.parseFloat(elemdarab[4])/2) {
										mag = Float.parseFloat(elemdarab[3])+Float.parseFloat(elemdarab[4])/2;
									}
								}
							}
							if (elemdarab[0].equals("s")) { //ha form?ra g?rhetett? f?st
								// Pad fields: centre 1–2, width 3, height 4, rotation 5 in degrees
								// (not scaled) and layer 6.
								if (elemdarab.length > 6) {
									//eml?keztet?:
									//pad|px|py|szélesség|magasság|forgássz|réteg
									rajzolpad(
											metalAsurfacewallocanvasz,
											metalBsurfacewallocanvasz,
											metalCsurfacewallocanvasz,
											metalDsurfacewallocanvasz,
											silkAcanvasz,
											wallcanvasz,
											rajzfesto, 
											Float.parseFloat(elemdarab[1]) * nagyitas, 
											Float.parseFloat(elemdarab[2]) * nagyitas, 
											Float.parseFloat(elemdarab[3]) * nagyitas, 
											Float.parseFloat(elemdarab[4]) * nagyitas, 
											Float.parseFloat(elemdarab[5]),
											Integer.parseInt(elemdarab[6])
											);
									if (szel < Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2) {
										szel = Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2;
									}
									if (mag < Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[4])/2) {
										mag = Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[4])/2;
									}
								}
							}
							if (elemdarab[0].equals("l")) { //ha vonalat tal?lunk
								if (elemdarab.length > 6) {			
									//eml?keztet?:
									//vonal|p1x|p1y|p2x|p2y|pXx|pXy|vastags?g|r?teg
									float[] pontok = new float[elemdarab.length-3];
									// Copies the vertex coordinates so that they can be scaled in
									// place without touching the parsed fields.
									for (int m = 0; m < elemdarab.length-3; m++)  {
										pontok[m] = Float.parseFloat(elemdarab[m+1]);
									}
									// Extents are grown before scaling, because szel and mag are
									// kept in code units.
									for (int m = 0; m < pontok.length-2; m+=2) { 
										if (szel < pontok[m]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											szel = pontok[m]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
										if (mag < pontok[m+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											mag = pontok[m+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
									}						
									// Converts every coordinate to preview pixels; e.g. 2 units at
									// nagyitas 35 becomes 70 px.
									for (int i = 0; i < elemdarab.length-3; i++) {
										pontok[i] = pontok[i] * nagyitas;
									}
									// Stroke width in pixels; 0.3 units at nagyitas 35 gives 10.5
									// px.
									float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2])  * nagyitas;
									// The layer is always the last field, whatever the number of
									// vertices.
									int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
									rajzolvonal(
											metalAsurfacewallocanvasz,
											metalBsurfacewallocanvasz,
											metalCsurfacewallocanvasz,
											metalDsurfacewallocanvasz,
											silkAcanvasz,
											wallcanvasz,
											rajzfesto,
											pontok, 
											vastagsag, 
											layer);
								}
							}
							if (elemdarab[0].equals("a")) { //ha ter?letet tal?lunk
								if (elemdarab.length > 7) {
									//eml?keztet?:
									//ter?let|p1x|p1y|p2x|p2y|pXx|pXy|vastags?g|r?tega
									float[] pontok = new float[elemdarab.length-3];
									// Same layout and handling as for lines, but the result is
									// closed and filled by rajzolterulet.
									for (int m = 0; m < elemdarab.length-3; m++)  {
										pontok[m] = Float.parseFloat(elemdarab[m+1]);
									}
									for (int i = 0; i < pontok.length-2; i+=2) {
										if (szel < pontok[i]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											szel = pontok[i]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
										if (mag < pontok[i+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2) {
											mag = pontok[i+1]+Float.parseFloat(elemdarab[elemdarab.length-2])/2;
										}
									}								
									for (int i = 0; i < elemdarab.length-3; i++) {
										pontok[i] = pontok[i]  * nagyitas;
									}
									float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2])  * nagyitas;
									int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
									rajzolterulet(
											metalAsurfacewallocanvasz,
											metalBsurfacewallocanvasz,
											metalCsurfacewallocanvasz,
											metalDsurfacewallocanvasz,
											silkAcanvasz,
											wallcanvasz,
											rajzfesto,
											pontok, 
											vastagsag, 
											layer);
								}
							}
							if (elemdarab[0].equals("c")) { //ha k?rt tal?lunk
								if (elemdarab.length > 7) {
									//k?r|px|py|?tm?r?|vonalvastags?g|lekerek?t?s[1/8]|forgasszg|kit?lt?tt[0/1]|r?teg
									boolean kitoltve;
									if (Integer.parseInt(elemdarab[7]) == 0) {
										kitoltve =false;
									} else {
										kitoltve = true;
									}
									float[] pontok;
									// The outline comes in code units, so it is used for the
									// extents before being scaled.
									pontok = MetricCircle.getKorKoordinatak(Float.parseFloat(elemdarab[1]),Float.parseFloat(elemdarab[2]),Float.parseFloat(elemdarab[3]),kitoltve, Float.parseFloat(elemdarab[5]), Float.parseFloat(elemdarab[6]));
									for (int m = 0; m < pontok.length; m+=2) {
										if (szel < pontok[m]+Float.parseFloat(elemdarab[4])/2) {
											szel = pontok[m]+Float.parseFloat(elemdarab[4])/2;
										}
										if (mag < pontok[m+1]+Float.parseFloat(elemdarab[4])/2) {
											mag = pontok[m+1]+Float.parseFloat(elemdarab[4])/2;
										}
									}								
									// Scales the outline to pixels, and the thickness from field 4
									// follows on the next step.
									for (int i = 0; i < pontok.length; i++) {
										pontok[i] = pontok[i]  * nagyitas;
									}
									float vastagsag = Float.parseFloat(elemdarab[4])  * nagyitas;
									int layer = Integer.parseInt(elemdarab[8]);
									// A filled circle becomes a filled polygon; an unfilled one
									// becomes an open polyline through the outline points.
									if (kitoltve == true) {
										rajzolterulet(
												metalAsurfacewallocanvasz,
												metalBsurfacewallocanvasz,
												metalCsurfacewallocanvasz,
												metalDsurfacewallocanvasz,
												silkAcanvasz,
												wallcanvasz,
												rajzfesto,
												pontok, 
												vastagsag, 
												layer);
									} else {
										rajzolvonal(
												metalAsurfacewallocanvasz,
												metalBsurfacewallocanvasz,
												metalCsurfacewallocanvasz,
												metalDsurfacewallocanvasz,
												silkAcanvasz,
												wallcanvasz,
												rajzfesto,
												pontok, 
												vastagsag, 
												layer);
									}
								}
							}
							// Recurses with the full element string so that the nested body is
							// split on the next level's tags.
							if (elemdarab[0].equals("g")) {								
								parsingcode(s, szint+1, metalAsurfacewallocanvasz, metalBsurfacewallocanvasz, metalCsurfacewallocanvasz, metalDsurfacewallocanvasz, silkAcanvasz, wallcanvasz, rajzfesto);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * A makr? k?dj?t ?rtelmezi, ?s kirajzolja a f?ratokat
	 * 
	 * @param kod a makr? TMP k?dja
	 * @param szint ennyi csoporton bel?l van
	 * @param alapbitmap a k?p amire dolgozunk
	 */
	private static void furatrajzol(String kod, int szint, Bitmap alapbitmap) {
		// Parses the code again but reacts only to 'f' elements and 'g' groups, drawing each drill
		// hole in black on top of everything drawn before.
		Canvas canvas = new Canvas(alapbitmap);
		Paint mpaint = new Paint();
		if (kod != null && mpaint != null) {
			if (kod.startsWith("g")) {
				kod = kod.replaceFirst("g\\|",  "");
			}
			String[] temp = null;
			boolean vanehiba = false;
			try {
				temp = kod.split("</"+Integer.toString(szint)+">");
			} catch (NullPointerException ex) {
				vanehiba = true;
				ex.printStackTrace();
			} catch (Exception ex) {
				vanehiba = true;
				ex.printStackTrace();
			}
			if (vanehiba == false) {
				try {
					for (int i=0; i< temp.length; i++) {
						temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");							
					}
				} catch (NullPointerException ex) {
					vanehiba = true;
					ex.printStackTrace();
				} catch (Exception ex) {
					vanehiba = true;
					ex.printStackTrace();
				}
				if (vanehiba == false) {
					for (String s : temp) {
						String[] elemdarab = null;
						try {
							elemdarab = s.split("\\|");
						} catch (NullPointerException ex) {
							vanehiba = true;
							ex.printStackTrace();
						} catch (Exception ex) {
							vanehiba = true;
							ex.printStackTrace();
						}
						if (vanehiba == false) {
							if (elemdarab[0].equals("f")) { //ha form?ban tal?lunk
								if (elemdarab.length > 5) {
									//furat|px|py|átmérö|fúrtlyuk|típus/réteg
									int layer;
									layer = Integer.parseInt(elemdarab[5]);
											// Only the scaled position and the inner diameter
											// affect the drawing; the outer diameter and the layer
											// are passed on but not used.
											rajzolfuratdirektbe(
											canvas,
											mpaint,
											Float.parseFloat(elemdarab[1]) * nagyitas,
											Float.parseFloat(elemdarab[2]) * nagyitas,
											Float.parseFloat(elemdarab[3]) * nagyitas,
											Float.parseFloat(elemdarab[4]) * nagyitas,
											layer);
									// Extents are updated here too, with the same rule as in
									// meretez.
									if (szel < Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2) {
										szel = Float.parseFloat(elemdarab[1])+Float.parseFloat(elemdarab[3])/2;
									}
									if (mag < Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2) {
										mag = Float.parseFloat(elemdarab[2])+Float.parseFloat(elemdarab[3])/2;
									}

								}
							}
							if (elemdarab[0].equals("g")) {								
								furatrajzol(s, szint+1, alapbitmap);
							}
						}
					}
				}
			}
		}
	}	
	/**
	 * Gondoskodik r?la, hogy a makr? r?tegei megfeleljenek a nyomtat?pal?ya r?tegeinek
	 * 
	 * @param atmenetisor a makr? k?dja
	 * @return az ?talak?tott k?d
	 */
	public static String kodaktualizal(String atmenetisor) {
		// Rewrites the layer fields that sit directly before a closing tag, so that the macro
		// lands on the side of the board that is currently active. A null input is returned
		// unchanged.
		String kod = atmenetisor;
		if (atmenetisor != null) {
			// Active layer 2 or 3: layer 1 becomes 2, and 3 and 4 swap places.
			if ((PCBLayer.getAktivLayer() == 2 || PCBLayer.getAktivLayer() == 3)) {
				// If any element already ends with layer 2, the code is taken to be on this side
				// and is left as it is.
				if (!(atmenetisor.contains("|2</"))) {
					atmenetisor = atmenetisor.replace("|1</", "|2</");
					// The placeholder keeps the swap from merging two layers: "|4</" and "|3</"
					// become "|3</" and "|4</", whereas two direct replaces would turn both into
					// "|4</".
					atmenetisor = atmenetisor.replace("|4</", "#**#**#");
					atmenetisor = atmenetisor.replace("|3</", "|4</");
					atmenetisor = atmenetisor.replace("#**#**#", "|3</");
				}
			}
			// Active layer 1 or 4: the mirror case, where 2 becomes 1 and 3 and 4 swap places.
			if ((PCBLayer.getAktivLayer() == 1 || PCBLayer.getAktivLayer() == 4)) {
				if (!(atmenetisor.contains("|1</"))) {
					atmenetisor = atmenetisor.replace("|2</", "|1</");
					atmenetisor = atmenetisor.replace("|3</", "#**#**#");
					atmenetisor = atmenetisor.replace("|4</", "|3</");
					atmenetisor = atmenetisor.replace("#**#**#", "|4</");
				}
			}
			kod = atmenetisor;
		}
		return kod;
	}

	/* (FORMA) Kirajzolja a tervrajzra a forrasztópontot */
	private static void rajzolforrpont(Canvas metalAsurfacewallocanvasz,
			Canvas metalBsurfacewallocanvasz,
			Canvas metalCsurfacewallocanvasz,
			Canvas metalDsurfacewallocanvasz,
			Canvas silkAcanvasz, 
			Canvas wallcanvasz, Paint rajzfesto, float posX, float posY,
			float kulsoD, float belsoD, int layer, boolean isTroughPad) {
		// Draws the pad ring in a layer colour, with cyan marking through pads on layers 1 and 2,
		// and then always draws the hole in black on wallcanvasz whatever the layer value.
		int troughColor = Color.CYAN;
		switch (layer) {
		case 1:
			rajzfesto.setColor((isTroughPad? troughColor :Color.BLUE));
			metalAsurfacewallocanvasz.drawCircle(posX, posY, kulsoD/2, rajzfesto);
			break;
		case 2:
			rajzfesto.setColor((isTroughPad? troughColor :Color.GREEN));
			metalBsurfacewallocanvasz.drawCircle(posX, posY, kulsoD/2, rajzfesto);
			break;
		case 3:
			rajzfesto.setColor(Color.GRAY);
			metalCsurfacewallocanvasz.drawCircle(posX, posY, kulsoD/2, rajzfesto);
			break;
		case 4:
			rajzfesto.setColor(Color.YELLOW);
			metalDsurfacewallocanvasz.drawCircle(posX, posY, kulsoD/2, rajzfesto);
			break;
		case 5:
			rajzfesto.setColor(Color.WHITE);
			silkAcanvasz.drawCircle(posX, posY, kulsoD/2, rajzfesto);
			break;
		default:
			break;
		}
		// Because all canvases share one bitmap, the black hole covers the centre of the pad just
		// drawn.
		rajzfesto.setColor(Color.BLACK);
		wallcanvasz.drawCircle(posX, posY, belsoD/2, rajzfesto);
	}	
	/* Kirajzolja a tervrajzra a f?gg?leges f?ratot */
	private static void rajzolfuratdirektbe(Canvas canvas, Paint rajzfesto, float posX, float posY 
			,  float kulsoD, float belsoD, int layer) {
		// Draws only the hole, of diameter belsoD, in black; kulsoD and layer do not change the
		// result.
		rajzfesto.setColor(Color.BLACK);
		canvas.drawCircle(posX, posY, belsoD/2, rajzfesto);
	}	
	/* (VONAL) Kirajzolja a tervrajzra a vonalat */
	private static void rajzolvonal(Canvas metalAsurfacewallocanvasz,
			Canvas metalBsurfacewallocanvasz,
			Canvas metalCsurfacewallocanvasz,
			Canvas metalDsurfacewallocanvasz,
			Canvas silkAcanvasz, 
			Canvas wallcanvasz, 
			Paint rajzfesto,
			float[] pontok, float vastagsag,
			int layer) {
		// Picks the colour and canvas from the layer, then draws each segment of the polyline in
		// pontok at stroke width vastagsag.
		Canvas atmcanvas = null;
		switch (layer) {
		case 1:
			rajzfesto.setColor(Color.BLUE);
			atmcanvas = metalAsurfacewallocanvasz;
			break;
		case 2:
			rajzfesto.setColor(Color.GREEN);
			atmcanvas = metalBsurfacewallocanvasz;
			break;
		case 3:
			rajzfesto.setColor(Color.GRAY);
			atmcanvas = metalCsurfacewallocanvasz;
			break;
		case 4:
			rajzfesto.setColor(Color.YELLOW);
			atmcanvas = metalDsurfacewallocanvasz;
			break;
		case 5:
			rajzfesto.setColor(Color.WHITE);
			atmcanvas = silkAcanvasz;
			break;
		default:
			break;
		}
		rajzfesto.setStrokeWidth(vastagsag);
		int pontokhossza = pontok.length;
		// Example: 3 points (6 values) give segments 0→1 and 1→2, because the loop stops while two
		// values remain.
		for(int in = 0; in < pontokhossza-2 ;in += 2) {
			atmcanvas.drawLine(pontok[in], pontok[in+1], pontok[in+2], pontok[in+3], rajzfesto);
			// Filled discs at both ends of each segment give round caps, so joined segments show
			// no gaps at the corners.
			atmcanvas.drawCircle(pontok[in], pontok[in+1], vastagsag/2, rajzfesto);
			atmcanvas.drawCircle(pontok[in+2], pontok[in+3], vastagsag/2, rajzfesto);
		}	
	}	
	/* (ZÁRT VONAL) Kirajzolja a tervrajzra a kitöltött területet */
	private static void rajzolterulet(Canvas metalAsurfacewallocanvasz,
			Canvas metalBsurfacewallocanvasz,
			Canvas metalCsurfacewallocanvasz,
			Canvas metalDsurfacewallocanvasz,
			Canvas silkAcanvasz, 
			Canvas wallcanvasz, 
			Paint rajzfesto,
			float[] pontok, float vastagsag,
			int layer) {
		// Draws the polygon's edges as thick lines, closes the last point back to the first, and
		// then fills the interior with the same colour.
		Canvas atmcanvas = null;
		switch (layer) {
		case 1:
			rajzfesto.setColor(Color.BLUE);
			atmcanvas = metalAsurfacewallocanvasz;
			break;
		case 2:
			rajzfesto.setColor(Color.GREEN);
			atmcanvas = metalBsurfacewallocanvasz;
			break;
		case 3:
			rajzfesto.setColor(Color.GRAY);
			atmcanvas = metalCsurfacewallocanvasz;
			break;
		case 4:
			rajzfesto.setColor(Color.YELLOW);
			atmcanvas = metalDsurfacewallocanvasz;
			break;
		case 5:
			rajzfesto.setColor(Color.WHITE);
			atmcanvas = silkAcanvasz;
			break;
		default:
			break;
		}
		rajzfesto.setStrokeWidth(vastagsag);
		final int pontokhossza = pontok.length;
		for(int in = 0; in < pontokhossza-2 ; in += 2) {
			atmcanvas.drawLine(pontok[in], pontok[in+1], pontok[in+2], pontok[in+3], rajzfesto);
			atmcanvas.drawCircle(pontok[in], pontok[in+1], vastagsag/2, rajzfesto);
			atmcanvas.drawCircle(pontok[in+2], pontok[in+3], vastagsag/2, rajzfesto);
		}	
		//Az utols? ?s az els? pontot ?sszek?ti, lez?rja a "vonalat"
		atmcanvas.drawLine(pontok[pontokhossza-2], pontok[pontokhossza-1], pontok[0], pontok[1], rajzfesto);
		
		// Fill style makes drawPath paint the enclosed area; drawLine above is not affected by the
		// style.
		rajzfesto.setStyle(Paint.Style.FILL);
		Path wallpath = new Path();
		wallpath.reset();
		// The path visits the vertices in order and returns to the first, so the fill follows the
		// same outline as the edges.
		wallpath.moveTo(pontok[0], pontok[1]);
		for (int i = 2; i < pontokhossza; i+=2) 
		{
			wallpath.lineTo(pontok[i], pontok[i+1]);
		}
		wallpath.lineTo(pontok[0], pontok[1]);
		atmcanvas.drawPath(wallpath, rajzfesto);
	}	
	/* (PAD) Kirajzolja a tervrajzra az elforgatott padot */
	private static void rajzolpad(Canvas metalAsurfacewallocanvasz,
			Canvas metalBsurfacewallocanvasz,
			Canvas metalCsurfacewallocanvasz,
			Canvas metalDsurfacewallocanvasz,
			Canvas silkAcanvasz, 
			Canvas wallcanvasz, 
			Paint rajzfesto, float posX, float posY,
			float szelesseg, float magassag, float forgasszog, int layer) {
		// Draws a filled rectangle centred on posX/posY and rotated by forgasszog degrees around
		// that centre.
		Canvas atmcanvas = null;
		switch (layer) {
		case 1:
			rajzfesto.setColor(Color.BLUE);
			atmcanvas = metalAsurfacewallocanvasz;
			break;
		case 2:
			rajzfesto.setColor(Color.GREEN);
			atmcanvas = metalBsurfacewallocanvasz;
			break;
		case 3:
			rajzfesto.setColor(Color.GRAY);
			atmcanvas = metalCsurfacewallocanvasz;
			break;
		case 4:
			rajzfesto.setColor(Color.YELLOW);
			atmcanvas = metalDsurfacewallocanvasz;
			break;
		case 5:
			rajzfesto.setColor(Color.WHITE);
			atmcanvas = silkAcanvasz;
			break;
		default:
			break;
		}
		rajzfesto.setStyle(Paint.Style.FILL);
		// save and restore keep the rotation from applying to later elements drawn on the same
		// canvas.
		atmcanvas.save();
		atmcanvas.rotate(forgasszog, posX, posY);
		// Example: centre (70,70) with width 20 and height 10 spans 60–80 horizontally and 65–75
		// vertically before rotation.
		atmcanvas.drawRect(posX - szelesseg/2,posY - magassag/2, posX + szelesseg/2,posY + magassag/2, rajzfesto);
		atmcanvas.restore();
	}	

	/* (SZÖVEG)Kirajzolja a TMP-t a tervrajzra */
	private static void rajzoltext(Canvas metalAsurfacewallocanvasz,
			Canvas metalBsurfacewallocanvasz,
			Canvas metalCsurfacewallocanvasz,
			Canvas metalDsurfacewallocanvasz,
			Canvas silkAcanvasz, 
			Canvas wallcanvasz, 
			Paint rajzfesto, 
			String szoveg, 
			float metricposX, 
			float metricposY, 
			float metricmagassag, 
			int tukrozes, 
			float forgasszog, 
			int layer) {
		// Draws text in a font loaded from the app assets; if loading or setting the font throws,
		// nothing is drawn for this element.
		boolean tortentehiba = false;
		// The scaled size field is used directly as the text size in pixels.
		rajzfesto.setTextSize(metricmagassag);
		Typeface tf = null;
		try {
			// The font is loaded again on every text element, through the activity that PCB holds.
			tf = Typeface.createFromAsset(PCB.getActivity().getAssets(), "fnt/HelveticaRounded-Bold.otf");
		} catch (Exception e) { 
			tortentehiba = true;
			e.printStackTrace();
		}
		try {
			rajzfesto.setTypeface(tf);
		} catch (Exception e) {
			tortentehiba = true;
			e.printStackTrace();
		}

		if (tortentehiba == false) {
			// The anchor is requested from PCB, given the position, the point one text height
			// below it and the angle; drawText uses it as the baseline start.
			float cx =  PCB.getforgatottX(metricposX, metricposY, metricposX, metricposY+metricmagassag, forgasszog);
			float cy =  PCB.getforgatottY(metricposX, metricposY, metricposX, metricposY+metricmagassag, forgasszog);
			Canvas atmcanvas = null;
			switch (layer) {
			case 1:
				rajzfesto.setColor(Color.BLUE);
				atmcanvas = metalAsurfacewallocanvasz;
				break;
			case 2:
				rajzfesto.setColor(Color.GREEN);
				atmcanvas = metalBsurfacewallocanvasz;
				break;
			case 3:
				rajzfesto.setColor(Color.GRAY);
				atmcanvas = metalCsurfacewallocanvasz;
				break;
			case 4:
				rajzfesto.setColor(Color.YELLOW);
				atmcanvas = metalDsurfacewallocanvasz;
				break;
			case 5:
				rajzfesto.setColor(Color.WHITE);
				atmcanvas = silkAcanvasz;
				break;
			default:
				break;
			}			
			// 0 draws normal rotated text and 1 draws mirrored text; any other value draws
			// nothing.
			switch (tukrozes) {
			case 0:
				
				atmcanvas.save();
				atmcanvas.rotate(forgasszog, cx, cy);
				atmcanvas.drawText(szoveg, cx, cy, rajzfesto);
				atmcanvas.restore();
				break;
			case 1:
				atmcanvas.save();
				// Mirroring around the anchor flips the direction of rotation, so the angle is
				// negated to keep the text turned the same way on screen.
				atmcanvas.scale(-1, 1, cx, cy);
				atmcanvas.rotate(-1  * forgasszog, cx, cy);
				atmcanvas.drawText(szoveg, cx, cy, rajzfesto);
				atmcanvas.restore();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A makr?hozz?ad? ablakot megjelen?ti
	 * 
	 * @param kapottkod a nyers k?d
	 */
	public static void macrosaveasablakmutat(String kapottkod) {
		// Passes the code to the component-add dialog, which opens the save-as window for it.
		Dialog_AlkatreszHozzadasa.makroHozzaadasaAblakmutat(kapottkod);
	}

	/**
	 * A makr? t?rl?s?t kezdem?nyezi
	 * 
	 * @param makroneve a v?lasztott makr? neve
	 * @param macrokodja a hozz?tartoz? k?d
	 */
	private static void itemdeleteablakmutat(final String makroneve, final String macrokodja) {
		// Asks for confirmation before deleting a macro. On yes, it rewrites the DATABASE1 file
		// from szovegsorok with the macro removed from the line at torlendoszovegsorszam, then
		// shows a toast.
		final AlertDialog.Builder builder = new AlertDialog.Builder(PCB.getActivity());
		builder.setMessage(MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_MAKROTORLESKERDES) + "\n" + makroneve + " ?")
		.setCancelable(true)
		.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_IGEN), 
				new DialogInterface.OnClickListener() {							 
			@Override
			public void onClick(DialogInterface dialog, int id) {
				OutputStream output = null;
				try {
					// MODE_PRIVATE replaces the file, so every line, the unchanged ones included,
					// has to be written again below.
					output = MainActivity.getContext().openFileOutput("DATABASE1", Context.MODE_PRIVATE);
				} catch (FileNotFoundException e1) {	
					e1.printStackTrace();
				}
				final int meret = szovegsorok.size();
				for (int i = 0; i < meret; i++) {
					if (szovegsorok.get(i) != null) {
						// Lines other than the target are written back unchanged.
						if (torlendoszovegsorszam != i) {
							try {
								output.write(szovegsorok.get(i).getBytes());	
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							String teljeskod;
							// Entries on a line are separated by '"'. For line A<#>x"B<#>y,
							// deleting A (position 0) removes A<#>x" and deleting B removes
							// "B<#>y, leaving the other entry without a stray quote.
							if (torlendoelemsorszam < 1) {
								if (szovegsorok.get(i).contains(makroneve + "<#>" + macrokodja + "\"")) {
									teljeskod = makroneve + "<#>" + macrokodja + "\"";
								} else {
									teljeskod = makroneve + "<#>" + macrokodja;
								}
							} else {
								teljeskod = "\"" + makroneve + "<#>" + macrokodja;
							}

							// If the entry is not found, eleje is -1 and substring throws; the
							// exception is caught and the line is written unchanged.
							final int eleje = szovegsorok.get(i).indexOf(teljeskod);
							final int vege =  szovegsorok.get(i).indexOf(teljeskod) + teljeskod.length();
							String eredmeny = szovegsorok.get(i);
							try {
								eredmeny = szovegsorok.get(i).substring(0,eleje) + szovegsorok.get(i).substring(vege,szovegsorok.get(i).length());
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								output.write(eredmeny.getBytes());	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							// A newline follows each non-null line, which keeps one stored line
							// per entry of szovegsorok.
							output.write("\n".getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The toast appears even when the target entry was not found.
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), makroneve + " " + MainActivity.getContext().getResources().getString(R.string.MACROHOZZAAD_DELETED));
			}
		});	
		try {
			// "No" only closes the dialog and leaves the file as it was.
			builder.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.ALTALANOS_NEM), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel(); 
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a macro name only if it is non-empty and free of the characters the stored format
	 * uses as separators or markers; otherwise it shows a warning toast and returns false.
	 */
	private static boolean fajlnevrendbenvane(String fajlnev) {
		boolean visszateresertek = false;
		if (fajlnev.length() == 0) {
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_URESMEZONEV));
		} else if (fajlnev.contains("\"") || fajlnev.contains("*") || fajlnev.contains("<") || fajlnev.contains(">") || fajlnev.contains("#") || fajlnev.contains("\n") || fajlnev.contains("|")) {
			// '|', '<', '>', '#', '"' and newline act as delimiters in the macro code and in the
			// stored lines, and '*' appears in the layer-swap placeholder, so a name containing
			// any of them would break parsing.
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
		} else {
			visszateresertek = true;
		}
		return visszateresertek;
	}	

	/**
	 * The scale and extents are computed from the code before the layer remap, which changes only
	 * layer fields and so leaves sizes unaffected.
	 */
	public void init() {
		nagyitasbeallit(NyersKod);
		NyersKod = kodaktualizal(NyersKod);
	}	
	/**
	 * Uses the remapped code and the static nagyitas set by init.
	 */
	public Bitmap getMacroPreview() {
		return kodertelmez(NyersKod);
	}


	/**
	 * Kisz?molja a k?perny? k?zep?n 0 nagy?t?s mellett, hogy melyik pixelen kell megjelennie a makr? tartalm?nak
	 * Ne cser?ld ki a Float-os x,y PCB-n l?v? koordin?t?ival, az PCB-n els?dleges?sre t?rt?n? hivat?s?ra lesz j?
	 * 
	 * @return macrokepposx: makr? v?zszintes legk?l?s?bb pixelje
	 */
	public Float getMacroCenterinScreenPosX() {
		float atm;
		// Moves half the macro width left of the camera centre, so the macro appears centred on
		// screen; szel comes from the last sizing run.
		atm = PCB.pixelToMetric(MainActivity.getZoomCamera().getCenterX()- PCB.metricToPixel((szel/2)));
		// Snaps the metric position to the board grid before converting it back to pixels, so the
		// placed macro lines up with the raster.
		atm = PCB.metrikusRaszterre(atm);
		return PCB.metricToPixel(atm);
	}	
	/**
	 * Kisz?molja a k?perny? k?zep?n 0 nagy?t?s mellett, hogy melyik pixelen kell megjelennie a makr? tartalm?nak
	 * Ne cser?ld ki a Float-os x,y PCB-n l?v? koordin?t?ival, az PCB-n els?dleges?sre t?rt?n? hivat?s?ra lesz j?
	 * 
	 * @return macrokepposy: makr? f?gg?leges legk?l?s?bb pixelje
	 */
	public Float getMacroCenterinScreenPosY() {
		float atm;
		// Vertical counterpart: half of mag above the camera centre, snapped to the grid.
		atm = PCB.pixelToMetric(MainActivity.getZoomCamera().getCenterY() - PCB.metricToPixel((mag/2)));
		atm = PCB.metrikusRaszterre(atm);
		return PCB.metricToPixel(atm);
	}
	/*
	 * Visszaad?N? nagys?got, amiben az "Input Scale" Float m?r bele van sz?molva
	 */
	public String getItemMagassagAsFotmattedString() {
		// Four decimals after the unit conversion in PCB; String.format uses the default locale,
		// so the decimal separator may be a comma.
		return String.format("%.4f",PCB.getOutputAtvaltvaHaKell(mag));
	}
	/**
	 * Same formatting, applied to the horizontal extent szel.
	 */
	public String getItemSzelessegAsFotmattedString() {
		return String.format("%.4f",PCB.getOutputAtvaltvaHaKell(szel));
	}
}

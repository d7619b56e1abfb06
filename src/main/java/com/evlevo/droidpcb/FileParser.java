/*
 * Counts how many circle, square and black-circle sprites each of five layers will need for a
 * board description string, then hands each total plus 1000 to the matching PCB refresh call.
 * eloolvas splits the top-level text into records wrapped in "<0>…</0>", splits each record on
 * "|", and uses the first field to choose the counting rule. Group records ("g") are passed to
 * csoportertelmez, which applies the same rules one tag level deeper and calls itself for nested
 * groups. All counters are static and only ever increase during parsing, so reset must run before
 * eloolvas or totals from earlier calls carry over.
 */
package com.evlevo.droidpcb;

public class FileParser {
	
/**
 * Per-layer counts of coloured circles, where index 1–5 maps to blue, green, gray, yellow and
 * white; "f", "l" and "a" records add to them.
 */
private static int bluecirclespritegroupsize = 0;
private static int graycirclespritegroupsize = 0;
private static int greencirclespritegroupsize = 0;
private static int yellowcirclespritegroupsize = 0;
private static int whitecirclespritegroupsize = 0;

/**
 * Per-layer counts of coloured squares, using the same 1–5 layer order; "s", "l" and "a" records
 * add to them.
 */
private static int bluesquarespritegroupsize = 0;
private static int graysquarespritegroupsize = 0;
private static int greensquarespritegroupsize = 0;
private static int yellowsquarespritegroupsize = 0;
private static int whitesquarespritegroupsize = 0;

/**
 * Per-layer black-circle counts; only "f" records raise these, and group N always changes together
 * with the coloured circle of layer N.
 */
private static int blackcirclegroup1size = 0;
private static int blackcirclegroup2size = 0;
private static int blackcirclegroup3size = 0;
private static int blackcirclegroup4size = 0;
private static int blackcirclegroup5size = 0;

/**
 * Sets all fifteen counters back to zero so the next parse counts from scratch.
 */
public static void reset(){
	
	bluecirclespritegroupsize = 0;
	graycirclespritegroupsize = 0;
	greencirclespritegroupsize = 0;
	yellowcirclespritegroupsize = 0;
	whitecirclespritegroupsize = 0;

	bluesquarespritegroupsize = 0;
	graysquarespritegroupsize = 0;
	greensquarespritegroupsize = 0;
	yellowsquarespritegroupsize = 0;
	whitesquarespritegroupsize = 0;

	blackcirclegroup1size = 0;
	blackcirclegroup2size = 0;
	blackcirclegroup3size = 0;
	blackcirclegroup4size = 0;
	blackcirclegroup5size = 0;
	
}

/**
 * Parses only the outermost level (tag number 0); every record type's counting is repeated in
 * csoportertelmez, so a change to one rule must be made in both places.
 */
public static void eloolvas(String kod){
	int szint = 0;
	String[] temp = null;
	
	try{
		
		/** alreszekre bontas */
		temp = kod.split("</" + Integer.toString(szint) + ">");
		
		for (int i = 0; i < temp.length; i++) {
			temp[i] = temp[i].replace("<" + Integer.toString(szint) + ">", "");
		}
		
		
	}catch(Exception e){
		e.printStackTrace();
	}

		int vonaldarab;

		for (int i = 0; i < temp.length; i++) {
			String[] elemdarab = null;//parameterek szama szerint
			
				/**Split */
			try {
				// The pipe must be escaped because String.split takes a regular expression, and an
				// unescaped "|" would split between every character.
				elemdarab = temp[i].split("\\|");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Field 5 gives the layer; a missing field or a non-number throws, which is caught
				// and printed, so only that record is skipped, and values outside 1–5 match no
				// case and count nothing.
				if (elemdarab[0].equals("f")) {
					switch (Integer.parseInt(elemdarab[5])) {
					case 1:
						bluecirclespritegroupsize++;
						blackcirclegroup1size++;
						break;
					case 2:
						greencirclespritegroupsize++;
						blackcirclegroup2size++;
						break;
					case 3:
						graycirclespritegroupsize++;
						blackcirclegroup3size++;
						break;
					case 4:
						yellowcirclespritegroupsize++;
						blackcirclegroup4size++;
						break;
					case 5:
						whitecirclespritegroupsize++;
						blackcirclegroup5size++;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (elemdarab[0].equals("t")) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Square records take their layer from field 6 instead of field 5.
				if (elemdarab[0].equals("s")) {
					switch (Integer.parseInt(elemdarab[6])) {
					case 1:
						bluesquarespritegroupsize++;
						break;
					case 2:
						greensquarespritegroupsize++;
						break;
					case 3:
						graysquarespritegroupsize++;
						break;
					case 4:
						yellowsquarespritegroupsize++;
						break;
					case 5:
						whitesquarespritegroupsize++;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (elemdarab[0].equals("l")) {
					// Segments are worked out from the field count; for example 7 fields give
					// (7-3)/2 = 2, so the layer gains 4 circles and 1 square, and the layer always
					// comes from the last field.
					vonaldarab = (elemdarab.length - 3)/2;
					int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
					switch (layer) {
					case 1:
						bluecirclespritegroupsize += vonaldarab*2;
						bluesquarespritegroupsize++;
						break;
					case 2:
						greencirclespritegroupsize += vonaldarab*2;
						greensquarespritegroupsize++;
						break;
					case 3:
						graycirclespritegroupsize += vonaldarab*2;
						graysquarespritegroupsize++;
						break;
					case 4:
						yellowcirclespritegroupsize += vonaldarab*2;
						yellowsquarespritegroupsize++;
						break;
					case 5:
						whitecirclespritegroupsize += vonaldarab*2;
						whitesquarespritegroupsize++;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Records of type "a" are counted exactly like "l" records.
				if (elemdarab[0].equals("a")) {
					vonaldarab = (elemdarab.length - 3)/2;
					int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
					switch (layer) {
					case 1:
						bluecirclespritegroupsize += vonaldarab*2;
						bluesquarespritegroupsize++;
						break;
					case 2:
						greencirclespritegroupsize += vonaldarab*2;
						greensquarespritegroupsize++;
						break;
					case 3:
						graycirclespritegroupsize += vonaldarab*2;
						graysquarespritegroupsize++;
						break;
					case 4:
						yellowcirclespritegroupsize += vonaldarab*2;
						yellowsquarespritegroupsize++;
						break;
					case 5:
						whitecirclespritegroupsize += vonaldarab*2;
						whitesquarespritegroupsize++;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (elemdarab[0].equals("g")) {
					// The whole record, still starting with "g|", goes to the group parser, whose
					// inner records are wrapped in level-1 tags.
					csoportertelmez(temp[i], 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		}
		/**Frissites*/
		PCB.kekkorfrissithakell(bluecirclespritegroupsize+1000);
		PCB.zoldkorfrissithakell(greencirclespritegroupsize+1000);
		PCB.szurkekorfrissithakell(graycirclespritegroupsize+1000);
		PCB.sargakorfrissithakell(yellowcirclespritegroupsize+1000);
		PCB.feherkorfrissithakell(whitecirclespritegroupsize+1000);

		PCB.keknegyzetfrissithakell(bluesquarespritegroupsize+1000);
		PCB.zoldnegyzetfrissithakell(greensquarespritegroupsize+1000);
		PCB.szurkenegyzetfrissithakell(graysquarespritegroupsize+1000);
		PCB.sarganegyzetfrissithakell(yellowsquarespritegroupsize+1000);
		PCB.fehernegyzetfrissithakell(whitesquarespritegroupsize+1000);

		PCB.furat1frissithakell(blackcirclegroup1size+1000);
		PCB.furat2frissithakell(blackcirclegroup2size+1000);
		PCB.furat3frissithakell(blackcirclegroup3size+1000);
		PCB.furat4frissithakell(blackcirclegroup4size+1000);
		PCB.furat5frissithakell(blackcirclegroup5size+1000);
}

/**
 * Counts one group's contents; szint is the tag number that separates its records, and each nested
 * group is parsed one number higher.
 */
private static void csoportertelmez(String kod, int szint) {
	

	
	/**Split */
	
	String konkretkod = kod.replaceFirst("g\\|", "");
	
	/** alreszekre bontas */
	String[] temp = konkretkod.split("</" + Integer.toString(szint) + ">");
	for (int i = 0; i < temp.length; i++) {
		temp[i] = temp[i].replace("<" + Integer.toString(szint) + ">", "");
	}

	int vonaldarab;
	for (int i = 0; i < temp.length; i++) {
		String[] elemdarab = null;//parameterek szama szerint
		try {
			elemdarab = temp[i].split("\\|");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (elemdarab[0].equals("f")) {
				switch (Integer.parseInt(elemdarab[5])) {
				case 1:
					bluecirclespritegroupsize++;
					blackcirclegroup1size++;
					break;
				case 2:
					greencirclespritegroupsize++;
					blackcirclegroup2size++;
					break;
				case 3:
					graycirclespritegroupsize++;
					blackcirclegroup3size++;
					break;
				case 4:
					yellowcirclespritegroupsize++;
					blackcirclegroup4size++;
					break;
				case 5:
					whitecirclespritegroupsize++;
					blackcirclegroup5size++;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (elemdarab[0].equals("t")) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (elemdarab[0].equals("s")) {
				switch (Integer.parseInt(elemdarab[6])) {
				case 1:
					bluesquarespritegroupsize++;
					break;
				case 2:
					greensquarespritegroupsize++;
					break;
				case 3:
					graysquarespritegroupsize++;
					break;
				case 4:
					yellowsquarespritegroupsize++;
					break;
				case 5:
					whitesquarespritegroupsize++;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (elemdarab[0].equals("l")) {
				vonaldarab = (elemdarab.length - 3)/2;
				int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
				switch (layer) {
				case 1:
					bluecirclespritegroupsize += vonaldarab*2;
					bluesquarespritegroupsize++;
					break;
				case 2:
					greencirclespritegroupsize += vonaldarab*2;
					greensquarespritegroupsize++;
					break;
				case 3:
					graycirclespritegroupsize += vonaldarab*2;
					graysquarespritegroupsize++;
					break;
				case 4:
					yellowcirclespritegroupsize += vonaldarab*2;
					yellowsquarespritegroupsize++;
					break;
				case 5:
					whitecirclespritegroupsize += vonaldarab*2;
					whitesquarespritegroupsize++;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (elemdarab[0].equals("a")) {
				vonaldarab = (elemdarab.length - 3)/2;
				int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
				switch (layer) {
				case 1:
					bluecirclespritegroupsize += vonaldarab*2;
					bluesquarespritegroupsize++;
					break;
				case 2:
					greencirclespritegroupsize += vonaldarab*2;
					greensquarespritegroupsize++;
					break;
				case 3:
					graycirclespritegroupsize += vonaldarab*2;
					graysquarespritegroupsize++;
					break;
				case 4:
					yellowcirclespritegroupsize += vonaldarab*2;
					yellowsquarespritegroupsize++;
					break;
				case 5:
					whitecirclespritegroupsize += vonaldarab*2;
					whitesquarespritegroupsize++;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Recursing with szint+1 makes an inner group split on its own tags rather than on its
		// parent's.
		if (elemdarab[0].equals("g")) {
			csoportertelmez(temp[i], szint+1);
		}
		
		
	}
	
	
}
	
}

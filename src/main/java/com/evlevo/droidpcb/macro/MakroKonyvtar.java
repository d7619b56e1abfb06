/*
 * Keeps a static, in-memory list of part folders built from the files in the private MACROLIB app
 * directory. At startup checkLibraryAtProgramStart makes sure USERLIB.dat exists, either by moving
 * the older DATABASE1 file into it or by copying a bundled raw resource. Downloaded libraries are
 * written beside it as DOWNLOADEDLIB<n>.dat. init then clears the list and refills it by parsing
 * each file there with fajlfeldolgoz, where each marked line becomes one AlkatreszMappa. The
 * getters read that shared list, so they show only what the last init call loaded.
 */
package com.evlevo.droidpcb.macro;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.dialogok.Dialog_AlkatreszHozzadasa;
import com.evlevo.droidpcb.pcbelemek.complexelements.AlkatreszElem;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MakroKonyvtar {
	public static boolean DEBUG = true;
	
	/**
	 * Subtracted from the raw entry total in getOsszesMacroSzam.
	 */
	private final static int DEFAULT_LIBARYK_SZAMA = 51;
	/*
	Helyes formátum: Mappanév<*>Itemneve1<#>leíro adat"Itemneve2<#>leíro adat2
	Helyes példa: USERLIB<*>macro3<#>PelmeRen Version 1.100\rS 1 1 3 3 21\rS 3 1 5 4 25
	*/
	 
	private static ArrayList<AlkatreszMappa> AlkatreszMappaLista =  new ArrayList<AlkatreszMappa>();
	
	
	/**
	 * Does nothing when USERLIB.dat already exists. Otherwise an old DATABASE1 file takes priority
	 * over the bundled default. It is appended into USERLIB.dat and deleted only after the whole
	 * copy succeeded, so a failure returns early and leaves it in place.
	 */
	public static void checkLibraryAtProgramStart() {
		if (!vaneSajatAdatbazisazUjHelyen()){
			if (vaneSajatAdatbazisaRegiHelyen()){
				//IRjuk at az adatbazisokat
				File sajatregidatabasefajl = new File(MainActivity.getContext().getFilesDir(), "DATABASE1");
				byte[] readData = new byte[1024];
				InputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(sajatregidatabasefajl);
					fos = new FileOutputStream(getSajatAlkatreszKonyvtarFajl(),true);
					// Reads in 1024-byte chunks and writes only the i bytes actually read, so a
					// short final chunk is not padded.
					int i = fis.read(readData);
					while (i != -1)
					{
					    fos.write(readData, 0, i);
					    i = fis.read(readData);
					}
					fis.close();
					fos.close();
				} catch (Exception e) {
					closeQuietly(fis);
					closeQuietly(fos);
					System.out.println(e);
					return;
				}			
				sajatregidatabasefajl.delete();
				
			}else{
			//Bemásoljuk a default adatbázist
				copyDatabaseFromRawToInternalStorage(MainActivity.getContext(),"macrolib_02");
			}
		} 
	}
	
	/**
	 * Finds the resource by name in the raw folder of the app package and appends its bytes to
	 * USERLIB.dat. Returns false if an IOException occurs while copying, after closing whichever
	 * streams were opened.
	 */
	public static boolean copyDatabaseFromRawToInternalStorage(Context c, String filename){
		boolean bOK = true;
		InputStream fis = null;
		FileOutputStream fos = null;
		try {	
			int copyResourceId = c.getResources().getIdentifier(filename, "raw", c.getPackageName());
			byte[] readData = new byte[1024];
			fis = MainActivity.getContext().getResources().openRawResource(copyResourceId);
			fos = new FileOutputStream(getSajatAlkatreszKonyvtarFajl(),true);
			int i = fis.read(readData);
			while (i != -1)
			{
			    fos.write(readData, 0, i);
			    i = fis.read(readData);
			}
			fis.close();
			fos.close();
		} catch (IOException e) {
			closeQuietly(fis);
			closeQuietly(fos);
			System.out.println(e);
			bOK = false; 
		}
		return bOK;
	}
	
	
	/**
	 * Stores one downloaded library text as DOWNLOADEDLIB<n>.dat, with n taken from
	 * adatbazissorszama. An existing file with that number is not overwritten; the user is told
	 * and false is returned. After a successful write the part-adding dialog is refreshed and true
	 * is returned.
	 */
	public static boolean addDownloadedLibrarytoDatabase(Context c,String letoltottLibraryLeiroja,int adatbazissorszama){
		boolean bImport = false; 
		try {
			 File mydir = MainActivity.getContext().getDir("MACROLIB", Context.MODE_PRIVATE); //Creating an internal dir;
			 
			 String filenev = new String("DOWNLOADEDLIB" + Integer.toString(adatbazissorszama) +".dat");
			 File downloadfile = new File(mydir,filenev ); //Getting a file within the dir.
			 if (downloadfile.exists()){
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),
						"Вы загрузили все доступные библиотеки");
			} else {
		        FileOutputStream fos = new FileOutputStream(downloadfile,false);
				boolean kiirva = false;
				try {
					fos.write(letoltottLibraryLeiroja.getBytes());
					fos.close();
					kiirva = true;
				} finally {
					if (!kiirva) {
						closeQuietly(fos);
						downloadfile.delete();
					}
				}
				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),"Libraries downloaded");
				
				Dialog_AlkatreszHozzadasa.UIandDatabasefrissit();	
				bImport = true;
			}	
		} catch (IOException e) {
			System.out.println(e);			
		} 		
		return bImport;
	}
		
	/**
	 * A file that fails to parse is reported and skipped, so the remaining files still load.
	 * Folders from all files end up in one list, in listFiles order.
	 */
	public static void init(Context c){
		AlkatreszMappaLista.clear();
		File[] fajlok = getAlkatreszKonyvtarMAppa().listFiles();
		
		for (int i=0; i < fajlok.length; i++){
			try {
				ArrayList<AlkatreszMappa> temp = fajlfeldolgoz(fajlok[i].getName(), c);
				AlkatreszMappaLista.addAll(temp);  
				// Only the user library reports its entry count to analytics, computed from that
				// file's folders alone.
				if ("USERLIB.dat".equals(fajlok[i].getName())) sendAnalyticsSajatLibSzam(MakroKonyvtar.getOsszesMacroSzam(temp));  
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

	} 
	
	private static void sendAnalyticsSajatLibSzam(int size) {
		// Get tracker.
		Tracker mTracker = ((PelmeRenApplication) MainActivity.getActivity().getApplication()).getTracker();
		mTracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Libary")
		    .setAction("Count")
		    .setValue(size )
		    .build());		
	}


	public static ArrayList<AlkatreszMappa> getTeljesMakroKonyvtar(){
		return AlkatreszMappaLista;
	} 
	public static ArrayList<String> getKonyvtarNevek(){
		ArrayList<String> konyvtarlista = new ArrayList<String>();
		konyvtarlista.clear();
		for (AlkatreszMappa mappa: AlkatreszMappaLista){
			konyvtarlista.add(mappa.getMappaNev());
		}
		return konyvtarlista;
	}
	/**
	 * Only folder names starting with an asterisk are returned here.
	 */
	public static ArrayList<String> getDefaultKonyvtarNevek(){
		ArrayList<String> konyvtarlista = new ArrayList<String>();
		konyvtarlista.clear();
		for (AlkatreszMappa mappa: AlkatreszMappaLista){
			if (mappa.getMappaNev().startsWith("*"))
				konyvtarlista.add(mappa.getMappaNev());
		}
		return konyvtarlista;
	}
	
	/**
	 * hanyadik is a position in the list built by init; an index outside it makes ArrayList.get
	 * throw.
	 */
	public static ArrayList<String> getKonyvtarTartalma(int hanyadik){
		ArrayList<String> elemlista = new ArrayList<String>();
		AlkatreszMappa mappa = AlkatreszMappaLista.get(hanyadik);
		for (AlkatreszElem k : mappa.getAlkatreszLista()){
			elemlista.add(k.getMakroNev());
		}
		return elemlista;
	}
	
	/**
	 * Null folders are skipped and a null list gives 0. For example, folders with 40 and 20
	 * entries give 60 - 51 = 9.
	 */
	public static int getOsszesMacroSzam(ArrayList<AlkatreszMappa> szamolandoMappaList){
		int sum = 0;
		if (szamolandoMappaList == null) return 0;
		for (AlkatreszMappa mappa: szamolandoMappaList){
			if (mappa !=null)
				sum = sum + mappa.getAlkatreszLista().size();
		}
		return sum-DEFAULT_LIBARYK_SZAMA;
	}
	
	/**
	 * Reads the whole file into lines first, so an IOException mid-read still lets the lines
	 * already read be parsed. A line counts only if "<*>" comes after at least one character;
	 * lines without it, or starting with it, are ignored. For example, USERLIB<*>m1<#>d1"m2<#>d2
	 * makes a folder USERLIB with entries m1 and m2.
	 */
	public static ArrayList<AlkatreszMappa> fajlfeldolgoz(String fajlneve,Context c) throws FileNotFoundException{
		ArrayList<AlkatreszMappa> visszaterolista = new ArrayList<AlkatreszMappa>();
		ArrayList<String> szovegsorok = new ArrayList<String>();
		File feldolgozandofajl = new File(MakroKonyvtar.getAlkatreszKonyvtarMAppa(),fajlneve);
		BufferedReader bufferedreader = new BufferedReader(new FileReader(feldolgozandofajl));
		String line;
		try {
			while ((line = bufferedreader.readLine()) != null) {
			    szovegsorok.add(line);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			closeQuietly(bufferedreader);
		}
				
		for (String s : szovegsorok){
				boolean tortentehiba = false; 
				String output = "";
				if ((s != null) && (s.indexOf("<*>")) > 0){
					
					try { 
						output = s.substring(0, s.indexOf("<*>"));
					} catch (IndexOutOfBoundsException e) {
						tortentehiba = true;
						e.printStackTrace();
					} catch (Exception e){
						tortentehiba = true;
						e.printStackTrace();
					}
					if (!tortentehiba) visszaterolista.add(new AlkatreszMappa(output)); 
						
					if (!tortentehiba){
						// A line that ends right after the marker gives an empty item string, and
						// so an empty folder.
						if (s.length() > (s.indexOf("<*>")+3)){
							output = s.substring(((s.indexOf("<*>"))+3), s.length());
						} else {
							output = "";
						}						
					}
					// The parsed items go to the last folder in the result list.
					visszaterolista.get(visszaterolista.size() - 1).
						addAlkatreszLista(convertLinetoAlkatreszelemLista(output));		
				}
		}
		return visszaterolista;
	}
	
	/**
	 * If the text contains a quote, it is cut at each quote and each piece is split at "<#>". If
	 * there is no quote but there is a "<#>", the text is one entry; otherwise the result is
	 * empty. Pieces with fewer than two parts are dropped, and text after a second "<#>" in a
	 * piece is ignored.
	 */
	private static ArrayList<AlkatreszElem> convertLinetoAlkatreszelemLista(String ertelmezendo){
		ArrayList<AlkatreszElem> AlkatreszLista = new ArrayList<AlkatreszElem>();
		String[] darabok, elem;
		if (ertelmezendo.contains("\"")){
			boolean vanehiba =false;
			darabok = null; 
			try {
				darabok = ertelmezendo.split("\"");
			} catch (NullPointerException e) {
				vanehiba = true;
				e.printStackTrace();
			} catch (Exception e){
				vanehiba = true;
				e.printStackTrace();
			}
			if (!vanehiba){
				for (String s :darabok){
					//fájl1<#>fájl2
					elem = null;
					try {
						elem = s.split("<#>");
					} catch (NullPointerException e) {
						vanehiba = true;
						e.printStackTrace();
					} catch (Exception e){
						vanehiba = true;
						e.printStackTrace();
					}
					if (!vanehiba){
						if (elem.length >1)AlkatreszLista.add(new AlkatreszElem(elem[0],elem[1])); 
					}
				}
			}
			
		} else if (ertelmezendo.contains("<#>")){ //csak egy alkatrész van.
			boolean vanehiba =false;
			elem = null;
			try {
				elem = ertelmezendo.split("<#>");
			} catch (NullPointerException e) {
				vanehiba = true;
				e.printStackTrace();
			} catch (Exception e){
				vanehiba = true;
				e.printStackTrace();
			}
			if (!vanehiba){
				if (elem.length >1)	AlkatreszLista.add(new AlkatreszElem(elem[0],elem[1])); 
			}
		}	
		return AlkatreszLista;
	} 
	/**
	 * Returns the first loaded folder whose name matches exactly, or null.
	 */
	public static AlkatreszMappa getMappa(String mappaneve){
		AlkatreszMappa mappa; 
		for (Iterator iterator = AlkatreszMappaLista.iterator(); iterator.hasNext();) {
			mappa =  (AlkatreszMappa) iterator.next();
			if (mappa.getMappaNev().equals(mappaneve)) return mappa;
		} 
		return null;
	}
	private static boolean vaneSajatAdatbazisaRegiHelyen(){
		boolean letezik; 
		File file = new File(MainActivity.getContext().getFilesDir(), "DATABASE1");
		letezik = file.exists();
		
		return letezik;
	}
	
	private static boolean vaneSajatAdatbazisazUjHelyen(){
		return getSajatAlkatreszKonyvtarFajl().exists();
	}
	
	/**
	 * getDir creates MACROLIB if it is missing, so callers can write to the returned path
	 * directly.
	 */
	public static File getSajatAlkatreszKonyvtarFajl(){
		File mydir = MainActivity.getContext().getDir("MACROLIB", Context.MODE_PRIVATE); //Creating an internal dir;
		return new File(mydir,"USERLIB.dat" );
	}
	public static File getDefaultAlkatreszKonyvtarFajl(int sorszam){
		File mydir = MainActivity.getContext().getDir("MACROLIB", Context.MODE_PRIVATE); //Creating an internal dir;
		return new File(mydir,"DOWNLOADEDLIB" + Integer.toString(sorszam) + ".dat" );
	}
	
	
	public static File getAlkatreszKonyvtarMAppa(){
		return MainActivity.getContext().getDir("MACROLIB", Context.MODE_PRIVATE); //Creating an internal dir;
	}

	/**
	 * Accepts null so that catch blocks can pass streams that were never opened; close errors are
	 * only printed.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}

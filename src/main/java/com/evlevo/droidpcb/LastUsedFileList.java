/*
 * Keeps a list of up to ten recently opened project paths in the default SharedPreferences under
 * "LASTUSEDFILELIST", stored as one string with each entry followed by the separator.
 * getLastProjects reads the list, drops entries whose files no longer exist and writes the trimmed
 * list back. addtoeleres calls it and then moves the given path to the front before saving.
 */
package com.evlevo.droidpcb;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class LastUsedFileList {

	/**
	 * The separator contains "$" and ".", so the split quotes it; because every entry ends with a
	 * separator, split discards the trailing empty piece.
	 */
	private static final String ELVALASZTO = "_$$fajl...elvalaszto$$_";
	
	public static ArrayList<String> getLastProjects(){
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getActivity());
	    String filelistsavedstring = app_preferences.getString("LASTUSEDFILELIST", "");
		ArrayList<String> beolvasottlista = new ArrayList<String>(Arrays.asList(filelistsavedstring.split(Pattern.quote(ELVALASZTO))));
		ArrayList<String> validaltlista = new ArrayList<String>();
		boolean voltehianyzofajl = false;
		for(String listaelem : beolvasottlista){
			// An empty stored string splits into one empty element, and that element is tested
			// like any other path.
			if(new File(listaelem).exists()){
				validaltlista.add(listaelem);
			}else{
				voltehianyzofajl = true;
			}
		}
		// The list is written back only when some entry was dropped, so stale paths are pruned the
		// next time the list is read.
		if(voltehianyzofajl){
			//ha voltek removeolt fajlok, updatelni kell preferences.
			String generatedString = "";
			for (String k : validaltlista) {
				generatedString = generatedString + k + ELVALASZTO;
			}

			SharedPreferences.Editor editor_preferences = app_preferences.edit();
			editor_preferences.putString("LASTUSEDFILELIST", generatedString);
			editor_preferences.commit();
		}
		return validaltlista;
	}
	
	public static void addtoeleres(String eleresiut){
		
		// Paths ending in the autosave file name are never recorded.
		if(!eleresiut.endsWith("DROIDPCB_AUTOSAVE.dpcb")){
			
			ArrayList<String> eleresek = getLastProjects();
			boolean tartalmazzae = false;
			for(String eleres:eleresek){
				if(eleresiut.equals(eleres)){
					tartalmazzae = true;
				}
			}
			if(!tartalmazzae){
				eleresek.add(0,eleresiut);
			}else{
				// remove(Object) takes out the existing copy, so the path appears only once, at
				// index 0.
				eleresek.remove(eleresiut);
				eleresek.add(0,eleresiut);
			}
			
			// For example, an eleventh entry gives size 11, and subList(0, 10) drops the oldest
			// path at index 10.
			if(eleresek.size() > 10){
				eleresek = new ArrayList<String>(eleresek.subList(0, 10));
			}
            
            String generatedString = "";
			for (String k : eleresek) {
				generatedString = generatedString + k + ELVALASZTO;
			}

			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getActivity());
			SharedPreferences.Editor editor_preferences = app_preferences.edit();
			editor_preferences.putString("LASTUSEDFILELIST", generatedString);
			editor_preferences.commit();
			
        }
		
	}
	
}

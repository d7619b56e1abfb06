/*
 * Keeps undo/redo history as whole-board code strings. naplo holds past states with the current
 * one last, and alternativnaplo holds undone states for redo. Recording a state asks PCB to
 * refresh its sprite groups and then merges adjacent duplicates. undo reloads the second-to-last
 * state through FileKezelo.betolt and moves the last one to the redo list, and redo does the
 * reverse.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.ArrayList;
import java.util.List;

public class TevekenysegNaplo {

	private static List<String> naplo = new ArrayList<String>();
	private static List<String> alternativnaplo = new ArrayList<String>();
	
	/**
	 * Records a new state and clears the redo list, because redo steps no longer apply after a
	 * fresh edit.
	 */
	public static void naploz(String allapot){
		if(naplo != null)naplo.add(allapot);
		if(alternativnaplo != null)alternativnaplo.clear();
		
		try {
			PCB.spritegroupfrissithakell();
		} catch (Exception e) {
			e.printStackTrace();
		}

		tisztit();
	}
	
	/**
	 * Same as naploz but keeps the redo list.
	 */
	public static void naplozalternativnaplotorlesenelkul(String allapot){
		if(naplo != null)naplo.add(allapot);
		
		try {
			PCB.spritegroupfrissithakell();
		} catch (Exception e) {
			e.printStackTrace();
		}

		tisztit();
		
	}
	
	public static void torol(){
		if(naplo != null)naplo.clear();
		if(alternativnaplo != null)alternativnaplo.clear();
	}
	
	public static void undo(){
		
		// An unfinished track or area is first cancelled and the board re-recorded; if nothing
		// changed, tisztit merges the duplicate, so the step below still undoes one real edit.
		if(MainActivity.vezetosavotteszunke){
			
			MainActivity.vezetosavotteszunke = false;
			
			if(MainActivity.myVezetoSav != null){
				MainActivity.myVezetoSav.destroyatmVezetoSav();
			}
			naploz(PCB.getFullCode());
		
		}
		
		if(MainActivity.teruletetteszunke){
			
			MainActivity.teruletetteszunke = false;
			
			if(MainActivity.myMetricTerulet != null){
				MainActivity.myMetricTerulet.destroyatmVezetoSav();
				MainActivity.myMetricTerulet.befvezetosav();
			}
			
			naploz(PCB.getFullCode());
		
		}

		// All selections are cleared before reloading, and the finished button and positioner HUD
		// controls are closed.
		if(PCB.pcbelementlist.size() > 0){
			
			for(PCBelement d : PCB.pcbelementlist){
				if(d.isKivanejelolve()){
					d.kijelolesleall();
				}
			}
			
			PCBHUD.finishedbuttonzar();
			PCBHUD.pozicionalozar();
		}
		
		// For example, naplo [A,B,C] loads B and becomes [A,B] with C on the redo list; with one
		// entry or none, nothing happens.
		if(naplo != null)if(naplo.size() > 1){
			FileKezelo.betolt(naplo.get(naplo.size()-2));
			alternativnaplo.add(naplo.get(naplo.size()-1));
			naplo.remove(naplo.size()-1);
		}

	}
	
	private static void tisztit(){
        // Removes only consecutive repeats, for example [A,A,B,B,A] becomes [A,B,A].
        if(naplo.size()>=2){
                ArrayList<String> ujnaplo = new ArrayList<String>();
                ujnaplo.add(naplo.get(0));
                for(int i=1;i<naplo.size();i++){//mindig az elotte lev. osszehasonlitas
                        if(!naplo.get(i).equals(naplo.get(i-1))){
                                ujnaplo.add(naplo.get(i));
                        }
                }
                naplo.clear();
                naplo.addAll(ujnaplo);
        }
}
	
	public static void redo() {
		
		if(PCB.pcbelementlist != null){
			if(PCB.pcbelementlist.size() > 0){
				
				for(PCBelement d : PCB.pcbelementlist){
					if(d.isKivanejelolve()){
						d.kijelolesleall();
					}
				}
				
			}
		}
		
		// Takes the most recently undone state, loads it and pushes it back onto naplo; with an
		// empty redo list only the deselect and HUD steps run.
		if(alternativnaplo.size() > 0){
			FileKezelo.betolt(alternativnaplo.get(alternativnaplo.size()-1));
			naplo.add(alternativnaplo.get(alternativnaplo.size()-1));
			alternativnaplo.remove(alternativnaplo.size()-1);	
		}
		PCBHUD.finishedbuttonzar();
		PCBHUD.pozicionalozar();
	}

}

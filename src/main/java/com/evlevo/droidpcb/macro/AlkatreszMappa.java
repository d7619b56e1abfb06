/*
 * Holds one named folder of AlkatreszElem entries. Callers can add entries, look one up by its
 * getMakroNev value, and list those names. The folder can also be turned into one line of the form
 * name<*>item<#>data"item<#>data", which the MakroKonyvtar file parser reads back.
 */
package com.evlevo.droidpcb.macro;

import com.evlevo.droidpcb.pcbelemek.complexelements.AlkatreszElem;

import java.util.ArrayList;
import java.util.Iterator;

public class AlkatreszMappa {

	private ArrayList<AlkatreszElem> AlkatreszLista =  new ArrayList<AlkatreszElem>();
	private String mappanev;

	AlkatreszMappa(String mappanev) {
		this.setMappaNev(mappanev);
	};
	
	/**
	 * Keeps the passed list itself, so later adds through either reference change the same list.
	 */
	AlkatreszMappa(String mappanev,ArrayList<AlkatreszElem> lista){
		this.mappanev = mappanev;
		this.AlkatreszLista = lista;
	}
	public ArrayList<AlkatreszElem> getAlkatreszLista() {
		return AlkatreszLista;
	} 

	public void setAlkatreszLista(ArrayList<AlkatreszElem> alkatreszLista) {
		AlkatreszLista = alkatreszLista;
	}
	public String getMappaNev() {
		return mappanev;
	}

	public void setMappaNev(String mappanev) {
		this.mappanev = mappanev;
	}
	
	public void addAlkatresz(AlkatreszElem hozzadandoalkatresz){
		AlkatreszLista.add(hozzadandoalkatresz);
	}
	
	public void addAlkatreszLista(ArrayList<AlkatreszElem> hozzaadandolista){
		AlkatreszLista.addAll(hozzaadandolista);
	}
	public ArrayList<String> getAlkatreszNevekLista(){
		ArrayList<String> returnarray =new ArrayList<String>();
		for (AlkatreszElem elem : AlkatreszLista){
			returnarray.add(elem.getMakroNev());
		}
		return returnarray;
	}	
	/**
	 * Returns the first entry whose name equals elemneve exactly, or null when none matches.
	 */
	public AlkatreszElem getItem(String elemneve){
		AlkatreszElem elem; 
		for (Iterator iterator = AlkatreszLista.iterator(); iterator.hasNext();) {
			elem =  (AlkatreszElem) iterator.next();
			if (elem.getMakroNev().equals(elemneve)){
				return elem;
			}
		} 
		return null;
	}
	
	/**
	 * Every entry, including the last, is followed by a quote. When read back and split on the
	 * quote, String.split drops the empty trailing piece.
	 */
	public String getMappaAsSaveableString(){
		String visszatero = mappanev + "<*>";
		for(AlkatreszElem ae : AlkatreszLista ){
			visszatero = visszatero + ae.getMakroNev() + "<#>" + ae.getMakroLeiroAdat() + "\"";
		}
		return visszatero; 
	}
}

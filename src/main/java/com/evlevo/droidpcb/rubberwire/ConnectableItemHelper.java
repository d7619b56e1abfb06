/*
 * Finds connectable items among the elements on PCB.pcbelementlist and rebuilds rubber wires from
 * JSON. An element that is itself Connectable counts as one item, while a ConnectableContainer
 * contributes the items it holds. Lookups walk the list in order and return the first match by
 * point or by connection UUID. parseRubberWireFromJson resolves both UUIDs through that lookup, so
 * the elements must already be on the list before wires are parsed.
 */
package com.evlevo.droidpcb.rubberwire;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.rubberwire.interfaces.ConnectableContainer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectableItemHelper {

	public static final String LOGTAG = "CIH";
	
	
	/**
	 * Asks each item whether it holds a connectable at the metric point and returns the first
	 * non-null answer, so where items overlap, the one earlier in the list wins.
	 */
	public static Connectable getConnectablePCBElement(MetricKoordinata koords) {
		
		for (Connectable connectableElement : getAllConnectableElements()) {
			Connectable connectablePCBelement = connectableElement.getContainedConnectableItemAtPoint(koords);
			if (connectablePCBelement != null) {
				return connectablePCBelement;
			}
		}
		
		return null;
	}
	
	/**
	 * The instanceof checks are ordered: an element that is both Connectable and a container is
	 * added as itself, and its inner items are not collected.
	 */
	public static ArrayList<Connectable> getAllConnectableElements() {
		//collect all connectable elements from PCB
		ArrayList<Connectable> connectablelist = new ArrayList<Connectable>();
		for (PCBelement PCBelement : PCB.pcbelementlist) {
			
			if (PCBelement instanceof Connectable) {
				connectablelist.add((Connectable) PCBelement);
			} else if (PCBelement instanceof ConnectableContainer) {
				ConnectableContainer ccontainer = (ConnectableContainer) PCBelement;
				connectablelist.addAll(ccontainer.getConnectableItems());
			}
		}
		return connectablelist;
	}

	
	
	
	/**
	 * Unlike getConnectableItemByUUID, this returns the top-level element: for a UUID inside a
	 * container it returns the container as a PCBelement, not the inner item. Returns null when
	 * nothing matches.
	 */
	public static PCBelement getHighestLevelPCBelementInHierarchyFor(String uuid) {

		//loop through elements on board
		for (PCBelement elem : PCB.pcbelementlist) {
			if (elem instanceof Connectable) {
				Connectable connectable_elem = (Connectable) elem;
				if (connectable_elem.getUUIdForConnection().equals(uuid)) {
					return connectable_elem.getAsPCBElement();
				}
			} else if (elem instanceof ConnectableContainer) {
				ConnectableContainer ccontainer = (ConnectableContainer) elem;
				if (ccontainer.containsConnectableWithUUID(uuid)) {
					return ccontainer.getAsPCBElement();
				}
			}
		}
		return null;
		
	}
	
	
	
	/**
	 * looks through all connectable elements on the pcb board to find the connectable item with the given uuid
	 */
	public static Connectable getConnectableItemByUUID(String uuid) {
		
		PcbLog.d(LOGTAG, "get Connectable Item By UUID: " + uuid);
		PcbLog.d(LOGTAG, "PCBelementList size " + PCB.pcbelementlist.size());
		
		ArrayList<Connectable> allConnectables = getAllConnectableElements();
		PcbLog.d(LOGTAG, "Connectable list size " + allConnectables.size() + " elements:");
		
		// Logs every collected item with a running index before searching, on every call.
		int i=0;
		for (Connectable connectable_elem : allConnectables) {
			PcbLog.d(LOGTAG, i++ + ") " + connectable_elem.toLogString());
		}		
		
		// Linear search; with duplicate UUIDs the first item in list order is returned.
		for (Connectable connectable_elem : allConnectables) {
			if (connectable_elem.getUUIdForConnection().equals(uuid)) {
				PcbLog.d(LOGTAG, "Connectable found :)");
				return connectable_elem;
			}
		}
		PcbLog.d(LOGTAG, "Connectable not found :(");
		return null;
	}
	

	/**
	 * Returns null if either key is missing or if either UUID has no item on the board; the second
	 * lookup runs only after the first succeeds.
	 */
	public static RubberWire parseRubberWireFromJson(JSONObject jsonRw) {
		try {

			String uuid1 = jsonRw.getString(RubberWire.json_key_object1uuid);
			String uuid2 = jsonRw.getString(RubberWire.json_key_object2uuid);
			Connectable ct1 = getConnectableItemByUUID(uuid1);
			if (ct1 == null) {
				PcbLog.d("CIH","ct1 is null, no object found for uuid1: "+ uuid1 + ", so return null");
				return null;
			}
			Connectable ct2 = getConnectableItemByUUID(uuid2);
			if (ct2 == null) {
				PcbLog.d("CIH","ct2 is null, no object found for uuid2: "+ uuid2 + ", so return null");
				return null;
			}
			return new RubberWire(ct1, ct2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void logAllConnectableItemsOnBoard(String logcomment) {
		PcbLog.d(LOGTAG, logcomment +"                                          -");
		PcbLog.d(LOGTAG,   "-----------Connectable_PCBelements-------------");
		// Containers are logged through their own toLogString, not item by item.
		for (PCBelement elem : PCB.pcbelementlist) {
			if (elem instanceof Connectable) {
				PcbLog.d(LOGTAG, ((Connectable) elem).toLogString());
			} else if (elem instanceof ConnectableContainer) {
				ConnectableContainer ccElem = (ConnectableContainer) elem;
				PcbLog.d(LOGTAG, ccElem.toLogString());
			}

		}
		PcbLog.d(LOGTAG,   "-----------------------------------------------");
		PcbLog.d(LOGTAG,   "-                                             -");
	}
	
}

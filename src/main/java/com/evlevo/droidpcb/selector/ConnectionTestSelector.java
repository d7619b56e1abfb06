/*
 * Holds the state of the connectivity test. An item found at a screen position is passed to
 * CTLauncher, and that item plus every item the launcher reports is tinted with one shared colour
 * and remembered in a static list. isItemInLastSelection answers from that list, and
 * resetAllConnectionSelection removes the tint from the whole board and empties the list.
 */
package com.evlevo.droidpcb.selector;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.CTLauncher;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.color.Color;

public class ConnectionTestSelector {
	public static final String LOGTAG = "ConnectionTestSelector";
	public static final Color connectivityTestColor = new Color(0.64705884f, 0.2509804f, 0f);
	/**
	 * Static and shared by all callers. It is replaced on each test and emptied on reset.
	 */
	private static ArrayList<PCBelement> lastSelectedItems = new ArrayList<PCBelement>();

	public static PCBelement getItemAtScreenPosition(float x, float y) {
		PCBelement item = Selector.getSelectedItemAtPositionForConnectionTest(x, y);
		if (item == null) {
			PcbLog.d(LOGTAG, "no items found on position: (" + x + ";" + y + ") , so return null");
		}
		return item;
	}

	public static void testPCBElement(PCBelement item) {

		List<PCBelement> connectedItems = CTLauncher.launch(item).getData();
		// The tested item itself is added so that it is coloured and remembered along with the
		// items it reaches.
		connectedItems.add(item);

		lastSelectedItems.clear(); // reset selection

		for (PCBelement pcbItem : connectedItems) {
			pcbItem.setColorForConnectivityTest(true, connectivityTestColor);
			lastSelectedItems.add(pcbItem);
		}

	}

	public static void resetAllConnectionSelection() {
		// Removes the tint from every top-level board element, not only the remembered ones.
		for (PCBelement pcbItem : PCB.pcbelementlist) {
			pcbItem.setColorForConnectivityTest(false, null);
		}
		lastSelectedItems.clear();
	}

	public static boolean isItemInLastSelection(PCBelement item) {
		for (PCBelement pcbItem : lastSelectedItems) {
			// Matching is by UUID, so a different object with the same UUID also counts as
			// selected.
			if (item.getUuid().equals(pcbItem.getUuid())) {
				return true;
			}
		}
		return false;
	}

}

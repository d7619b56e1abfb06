/*
 * Declares an element that holds Connectable items, exposes them as a list, looks them up by UUID
 * and can drop all their connections.
 */
package com.evlevo.droidpcb.rubberwire.interfaces;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.ArrayList;

public interface ConnectableContainer {
	public boolean containsConnectableWithUUID(String connectableUuid);

	public void removeAllConnections();

	public String toLogString();

	public PCBelement getAsPCBElement();

	public ArrayList<Connectable> getConnectableItems();
}

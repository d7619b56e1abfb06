package com.evlevo.droidpcb.rubberwire.interfaces;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * Connectable is for elements, which can be connected with Rubberwires. The UUIDs of the
 * RubberWireConnectionElements will be collected, so the RubberWire position can always be linked
 * to its RubberWireConnectionElement. This can be helpful if a complex element, like an footposint
 * will be moved, so all corresponding Rubberwires can be updated accordingly
 */

public interface Connectable {

	/**
	 * JSON key under which the collected connection UUIDs are stored.
	 */
	public final static String jsonKeyConnectable = "connectedList";

	/**
	 * Takes the UUID of a RubberWireConnectionElement, so moving this element can update the wires
	 * tied to it.
	 */
	public void addConnection(String uuid);

	public void removeConnection(String uuid);

	public void removeAllConnections();

	public String getUUIdForConnection();

	public boolean isVisible();

	public PCBelement getAsPCBElement();

	public void colorForConnection(boolean isConnected);

	/**
	 * Point where an attached rubberwire should end.
	 */
	public MetricKoordinata getConnectionCenter();

	public String toLogString();

	// get the item (which could normaly be itself, but if included in an element of class 'ConnectableContainer'. Give back the Connectable Item inside this Container, when a specific position is hit
	public Connectable getContainedConnectableItemAtPoint(MetricKoordinata touchKoord);

	/**
	 * Lets a hit or connection be limited to a single layer.
	 */
	public boolean isOnLayer(int layerNumber);
}

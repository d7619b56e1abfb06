package com.evlevo.droidpcb.rubberwire;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;

import java.util.ArrayList;
import java.util.List;

/**
 * this class holds all the rubberwire instances in an array
 * class - singleton
 * and has all the logic behident
 */
class RubberWireListHolder {

    public static final String LOGTAG = "RubberWireListHolder";
    private static RubberWireListHolder ourInstance = new RubberWireListHolder();
    //list of rubberwires
    ArrayList<RubberWire> rubberWireList = new ArrayList<>();

    public static RubberWireListHolder getInstance() {
        return ourInstance;
    }

    public void init() {
        rubberWireList.clear();
    }

    enum ConnectableChangeNotification {
        Deleted,
        Modified
    }

    /**
     * Toggle semantics. An existing equivalent wire loses its line, is removed, and false is
     * returned. Otherwise the new wire is stored and drawn, and true is returned.
     */
    boolean addToList(final RubberWire rubberWire) {
        final RubberWire equivalent = getEquivalentWireInList(rubberWire);
        if(equivalent != null) {
            equivalent.removeLine();
			rubberWireList.remove(equivalent);
            return false;
        } else {
            rubberWireList.add(rubberWire);
        }

        rubberWire.reDraw();
        return true;
    }

    /**
     * Never removes anything. Returns true only when no equivalent wire was stored, and calls
     * reDraw on the argument in both cases.
     */
    boolean forceAddtoList(final RubberWire rubberWire) {
        boolean added = false;
        final RubberWire equivalent = getEquivalentWireInList(rubberWire);
        if(equivalent == null) {
            rubberWireList.add(rubberWire);
            added = true;
        }
        rubberWire.reDraw();
        return added;
    }

    /**
     * Linear search that returns the first stored wire equivalent to the given one, or null.
     */
    RubberWire getEquivalentWireInList(final RubberWire wire) {
        for(RubberWire rw : rubberWireList) {
            if(rw.isEquivalent(wire)) {
                return rw;
            }
        }
        return null;
    }

    /**
     * returns the connection based on the connectable UUIDS
     */
    RubberWire getRubberWireByConnectableUUIDs(final String uuidOne, final String uuidTwo) {
        for(RubberWire rw : rubberWireList) {
            //TODO is quite odd, need fixing
            if(rw.getConnectableFirst().getUUIdForConnection().equals(uuidOne) && rw.getConnectableSecond().getUUIdForConnection().equals(uuidTwo))
                return rw;
        }
        return null;
    }

    /**
     * returns the first relevant rubberwire connectable for normal undo operations, normally called only there
     *
     * @param uuidString
     * @return
     */
    RubberWire getRubberWireByConnectableUUID(final String uuidString) {
        // Matches the UUID at either end and returns only the first such wire, even if the item
        // has several.
        for(RubberWire rw : rubberWireList) {
            if(rw.getConnectableFirst().getUUIdForConnection().equals(uuidString) || rw.getConnectableSecond().getUUIdForConnection().equals(uuidString))
                return rw;
        }
        return null;
    }

    /**
     * called when a connectable element has been moved, rotated, resized, or deleted
     *
     * @param connectable
     * @param connectableChangeNotification
     */
    public void notifyConnectableChanged(final Connectable connectable, ConnectableChangeNotification connectableChangeNotification) {

        // Wires to delete are collected first and removed after the loop. Removing from
        // rubberWireList inside the for-each would throw ConcurrentModificationException.
        final List<RubberWire> listForDeletion = new ArrayList<>();

        //go through all items
        for(RubberWire rw : rubberWireList) {
            //if the current connection for iteraction is containing the changed item
            if(rw.containsConnectable(connectable)) {
                //check if it is deleted
                if(ConnectableChangeNotification.Deleted.equals(connectableChangeNotification)) {
                    rw.removeLine();
                    listForDeletion.add(rw);
                } else {
                    rw.reDraw();
                }
            }
        }
        //delete all connections of the deleted item
        for(RubberWire r : listForDeletion) {
            rubberWireList.remove(r);
        }
    }

    public RubberWire getRelevantRubberWire(final MetricKoordinata pTouchEventMetricKoordinata) {
        for(RubberWire rw : rubberWireList) {
            // The first wire hit by the touch wins and is highlighted. Other wires keep their
            // current color.
            if(rw.isTouchRelevant(pTouchEventMetricKoordinata)) {
                //highlight relevante line
                rw.color(true);
                return rw;
            }
        }
          return null;
    }

    public boolean removeRubberWireFromList(final RubberWire rw) {
        // Removing inside this for-each is only acceptable because the method returns right after,
        // so the iteration never continues.
        for(RubberWire wire : rubberWireList) {
            if(wire.isEquivalent(rw)) {
                wire.removeLine();

                Connectable first = wire.getConnectableFirst();
                Connectable second = wire.getConnectableSecond();
                // Connection references are cleared only when both ends are present. The wire is
                // removed from the list either way.
                if(first != null && second != null) {
                    first.removeConnection(second.getUUIdForConnection());
                    second.removeConnection(first.getUUIdForConnection());
                }

                rubberWireList.remove(wire);

                return true;
            }
        }
        return false;
    }

    /**
     * Passing null leaves every wire in normal color. Every equivalent match is highlighted, not
     * just the first.
     */
    public void selectRubberWire(final RubberWire clickedLine) {
        //first all line should be made normal
        for(RubberWire rw : rubberWireList) {
            rw.color(false);
        }
        //than color the clicked lines
        for(RubberWire rw : rubberWireList) {
            if (clickedLine != null && rw.isEquivalent(clickedLine)) {
                rw.color(true);
            }
        }
    }

    public void reDrawLines() {
        for (RubberWire rw : rubberWireList) {
            rw.reDraw();
        }
    }

    /**
     * Wires whose ends are not all among the current connectables are removed, including the ends'
     * references to each other. All other wires are redrawn.
     */
    public void reDrawAllValidLines() {
        ArrayList<Connectable> allConnectableElements = ConnectableItemHelper.getAllConnectableElements();
        //iterate over a copy, invalid wires are removed from the list
        for(RubberWire rubberWire : new ArrayList<>(rubberWireList)) {
            if(rubberWire.isValid(allConnectableElements)) {
                rubberWire.reDraw();
            } else {
                removeRubberWireFromList(rubberWire);
            }
        }
    }
}

package com.evlevo.droidpcb.rubberwire;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.primitive.Line;
import org.json.JSONObject;

/**
 * Singleton that drives the two-click rubberwire flow: addConnectableForStart stores the first
 * item, drawTemporaryRubberWire shows a preview line while the user picks, and
 * addConnectableForEnd creates or toggles the wire. Only one preview line exists at a time.
 */
public class RubberWireHandler {

    public static final String LOGTAG = "RWH";
    private Line mLine;
    private static RubberWireHandler ourInstance = new RubberWireHandler();

    public static RubberWireHandler getInstance() {
        return ourInstance;
    }

    //we need a temporary connectable item, to hold the previous connection item reference
    private Connectable connectableTemporary = null;

    /**
     * Clears every stored rubberwire and replaces the preview line. The old line is detached from
     * the scene before it is disposed. The new line is hidden until the first preview draw and is
     * attached under scene child 16.
     */
    public void init(final JSONObject rubberWireJSONObject) {
        RubberWireListHolder.getInstance().init();
        if (mLine != null) {
            mLine.detachSelf();
            if (!mLine.isDisposed()) {
                mLine.dispose();
            }
        }
        mLine = new Line(0,0,0,0,3, EditorActivity.getActivity().getVertexBufferObjectManager());
        mLine.setColor(LayerColor.RUBBERWIRE_CONNECTION_COLOR);
        mLine.setVisible(false);
        PCB.getScene().getChildByIndex(16).attachChild(mLine);
    }

    /**
     * First click for setting up a connection for a rubberwire.
     * Draws a temporary rubberwire, while the second item is not selected
     *
     * @param pTouchEventMetricKoordinata
     * @param connectableFirst
     */
    public void drawTemporaryRubberWire(final MetricKoordinata pTouchEventMetricKoordinata, final Connectable connectableFirst) {
        // Nothing is drawn until a start item exists. The line always starts at the stored start
        // item's center; connectableFirst is only used for highlighting.
        if(connectableTemporary == null) {
            return;
        }
        final MetricKoordinata mkFirstConnectableCenter = connectableTemporary.getConnectionCenter();
        if(mLine != null) {
            mLine.setPosition(mkFirstConnectableCenter.getXAsPixelPoint(), mkFirstConnectableCenter.getYAsPixelPoint(), pTouchEventMetricKoordinata.getXAsPixelPoint(), pTouchEventMetricKoordinata.getYAsPixelPoint());
        }
        mLine.setVisible(true);
        // Every connectable is reset to normal color first, then both ends are highlighted again.
        // Reversing this order would erase the highlight that was just set.
        reColorAllConnectable();
        if (connectableFirst != null) {
            connectableFirst.colorForConnection(true);
        }
        if (connectableTemporary != null) {
            connectableTemporary.colorForConnection(true);
        }
    }

    /**
     * reset a temproary rubberwire, by setting the connectabletemporary to null, and the temporary rubberwire line visibility to invisible
     * and recoloring all connectables
     */
    public void resetTemporaryRubberWire() {
        PcbLog.d(LOGTAG,"set temporary to null, resetTemporaryRubberWire rubberwire");
        connectableTemporary = null;
        if(mLine != null) {
            mLine.setVisible(false);
        }
        reColorAllConnectable();

    }

    /**
     * A null item is ignored. Otherwise the item becomes the start of the pending wire and
     * replaces any earlier start.
     */
    public void addConnectableForStart(final Connectable connectable) {
        if(connectable == null) {
            return;
        }
        connectable.colorForConnection(true);
        connectableTemporary = connectable;
    }

    /**
     * Second click. It does nothing without a pending start, and it cancels the pending wire when
     * the same item is clicked twice. In every other case it creates or toggles the wire and then
     * clears the preview.
     */
    public void addConnectableForEnd(final Connectable connectable) {
        if(connectable == null) {
            return;
        }
        //if we have no temporary connectable for first item, but somehow we got to this stage, return
        if(connectableTemporary == null) {
            PcbLog.d(LOGTAG,"con.temp was null, retrun");
            return;
        }
        //if we accidentaly clicked on the same item, return.
        if (connectableTemporary.getUUIdForConnection().equals(connectable.getUUIdForConnection())) {
            PcbLog.d(LOGTAG,"connectableTemporary and new connectable is the same");
            resetTemporaryRubberWire();
            return;
        }
        //we have connectable temporary, create a rubberwire
        PcbLog.d(LOGTAG,"connectableTemporary and new connectable is not the same, so create a new connection");
        createRubberWireConnection(connectableTemporary, connectable);
        PcbLog.d(LOGTAG,"resetTemporaryRubberWire colors for connectables");
        ///set all color to normal
        connectableTemporary.colorForConnection(false);
        connectable.colorForConnection(false);
        resetTemporaryRubberWire();
    }

    /**
     * Toggles the wire between the two items and records one undoable MODIFY step. The before
     * snapshots are taken from the top-level elements before the list changes. The after snapshots
     * are taken again once both items' connection lists are updated.
     */
    private void createRubberWireConnection(final Connectable cFirst, final Connectable cSecond) {
        PcbLog.d(LOGTAG,"create a rubberwire connection");
        final RubberWire rWConnection = new RubberWire(cFirst, cSecond);
        final Step undoStep = new Step(Step.Type.MODIFY);
        final PCBelement pcBelementFirst = ConnectableItemHelper.getHighestLevelPCBelementInHierarchyFor(cFirst.getUUIdForConnection());
        final PCBelement pcBelementSecond = ConnectableItemHelper.getHighestLevelPCBelementInHierarchyFor(cSecond.getUUIdForConnection());
        final JSONObject jsonObjectBeforeC1 = pcBelementFirst.toJson();
        final JSONObject jsonObjectBeforeC2 = pcBelementSecond.toJson();
        // Two connectables inside the same ElementGroup resolve to one top-level element. That
        // group is then stored once in before and once in after instead of twice.
        boolean isGrouped = false;
        List<JSONObject> undoStepBefore = new LinkedList<>();

        //both connectables in the same group: store the group only once
        if(pcBelementFirst instanceof ElementGroup && pcBelementSecond instanceof ElementGroup) {
            if(((ElementGroup)pcBelementFirst).getUuid().equals(((ElementGroup)pcBelementSecond).getUuid())) {
                isGrouped = true;
            }
        }

        undoStepBefore.add(jsonObjectBeforeC1);
        if(!isGrouped) {
            undoStepBefore.add(jsonObjectBeforeC2);
        }

        undoStep.setBefore(undoStepBefore);
        // False means an equivalent wire already existed and addToList removed it. In that case
        // the items' mutual connection references are removed too, so clicking an already
        // connected pair disconnects it.
        boolean added = RubberWireListHolder.getInstance().addToList(rWConnection);
        if (added) {
            addConnectionforItems(cFirst, cSecond);
        } else {
            removeConnectionforItems(cFirst, cSecond);
        }
        //undos
        final PCBelement pcBelementFirstAfter = ConnectableItemHelper.getHighestLevelPCBelementInHierarchyFor(cFirst.getUUIdForConnection());
        final PCBelement pcBelementSecondAfter = ConnectableItemHelper.getHighestLevelPCBelementInHierarchyFor(cSecond.getUUIdForConnection());
        final JSONObject jsonObjectAfterC1 = pcBelementFirstAfter.toJson();
        final JSONObject jsonObjectAfterC2 = pcBelementSecondAfter.toJson();

        List<JSONObject> undoStepAfter = new LinkedList<>();
        undoStepAfter.add(jsonObjectAfterC1);
        if(!isGrouped) {
            undoStepAfter.add(jsonObjectAfterC2);
        }

        undoStep.setAfter(undoStepAfter);
        UndoManager.getInstance().addToUndoList(undoStep);
    }

    /**
     * Rebuilds a wire from a stored UUID and never toggles it off. An unknown UUID is ignored. No
     * undo step is recorded, and the items' connection lists are left unchanged.
     */
    public void createRubberWireConnectionIfNotExist(final Connectable cFirst, final String uuidStringForC2) {
        final Connectable cSecond = ConnectableItemHelper.getConnectableItemByUUID(uuidStringForC2);
        if(cSecond == null) {
            return;
        }
        final RubberWire rw = new RubberWire(cFirst, cSecond);
        RubberWireListHolder.getInstance().forceAddtoList(rw);
    }

    /**
     * Kept symmetric: each end stores the other's UUID.
     */
    private void addConnectionforItems(final Connectable cFirst, final Connectable cSecond) {
        cFirst.addConnection(cSecond.getUUIdForConnection());
        cSecond.addConnection(cFirst.getUUIdForConnection());
    }

    private void removeConnectionforItems(final Connectable cFirst, final Connectable cSecond) {
        cFirst.removeConnection(cSecond.getUUIdForConnection());
        cSecond.removeConnection(cFirst.getUUIdForConnection());
    }

    /**
     * reset color for all connectable items
     */
    private void reColorAllConnectable() {
        for(Connectable connectable : ConnectableItemHelper.getAllConnectableElements()) {
            connectable.colorForConnection(false);
        }
    }

    /**
     * Goes through addToList, so an equivalent wire already in the list is removed rather than
     * duplicated.
     */
    public void processRubberWireConnectionFronJson(final JSONObject jsonObject) {
        RubberWire rwConnection = ConnectableItemHelper.parseRubberWireFromJson(jsonObject);
        applyRubberWireConnection(rwConnection);
    }

    private void applyRubberWireConnection(final RubberWire rubberwire) {
        RubberWireListHolder.getInstance().addToList(rubberwire);
    }

    /**
     * called when a connectable element has been moved, rotated, resized
     * ex. center has changed
     * so notify the list to change the existing lines
     *
     * @param connectable
     */
    public void notifyConnectableChanged(final Connectable connectable) {
        RubberWireListHolder.getInstance().notifyConnectableChanged(connectable, RubberWireListHolder.ConnectableChangeNotification.Modified);
    }

    /**
     * layer visibility has changed so redraw all lines
     */
    public void notifyLayerVisibilityChanged() {
        RubberWireListHolder.getInstance().reDrawLines();
    }

    /**
     * called when an element has been deleted, so its rubberwires are removed
     * @param connectable
     */
    public void notifyConnectableDeleted(final Connectable connectable) {
        RubberWireListHolder.getInstance().notifyConnectableChanged(connectable, RubberWireListHolder.ConnectableChangeNotification.Deleted);
    }

    /**
     * returns the rubberwire hit by the touch event, if any
     * @param pTouchEventMetricKoordinata
     * @return
     */
    public RubberWire getRelevantRubberWire(final MetricKoordinata pTouchEventMetricKoordinata) {
        return RubberWireListHolder.getInstance().getRelevantRubberWire(pTouchEventMetricKoordinata);
    }

    /**
     * @deprecated get  in most cases gest just the first, not all, do not use it
     * @param connectableUUID
     * @return
     */
    @Deprecated
    public RubberWire getFirstRelevantRubberWireByConnectableUUID(final String connectableUUID) {
        return RubberWireListHolder.getInstance().getRubberWireByConnectableUUID(connectableUUID);
    }

    /**
     * Also clears the connection UUIDs the two ends hold for each other. Returns false when no
     * equivalent wire is stored.
     */
    public boolean removeRubberWireFromList(final RubberWire rubberWire) {
        return RubberWireListHolder.getInstance().removeRubberWireFromList(rubberWire);
    }

    public void selectRubberWire(final  RubberWire rw) {
        RubberWireListHolder.getInstance().selectRubberWire(rw);
    }

}

package com.evlevo.droidpcb.rubberwire;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.auto_route.primitives.Triangle;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;

import java.util.ArrayList;

import org.andengine.entity.primitive.Line;
import org.json.JSONException;
import org.json.JSONObject;

/**
this is the complete model (and view) of a rubberwire
on the pcb board
 *
 */

public class RubberWire {


    public static final String LOGTAG = "RubberWire";

	public static final String json_key_object1uuid = "uuid_1";
	public static final String json_key_object2uuid = "uuid_2";
	

	/**
	 * how many pixel thick are the rubberwires drawn
	 */
	public static final float LineWidth = 3f;

	
	
	/**
	 * video graphic part. draws a line between the rubberwire's connectables
	 */
	Line mLine;

	
	/**
	 * Endpoint order decides which UUID goes under uuid_1 and which under uuid_2. isEquivalent
	 * treats both orders as the same wire.
	 */
	private Connectable connectableFirst;
	private Connectable connectableSecond;
	
	
	
	public RubberWire(Connectable object1, Connectable object2) {
		connectableFirst = object1;
		connectableSecond = object2;
	};
	
	/**
	 * The line is created on the first call; later calls only move it. Visibility follows both
	 * endpoints on every call.
	 */
	public void reDraw() {
		
		if(connectableFirst == null) {
			PcbLog.d(LOGTAG, "connectableFirst is null, return");
		}
		if (connectableSecond == null) {
			PcbLog.d(LOGTAG, "connectableSecond is null, return");
		}
		
		MetricKoordinata parent1 = connectableFirst.getConnectionCenter();
		MetricKoordinata parent2 = connectableSecond.getConnectionCenter();
		if (mLine == null) {
			mLine = new Line(parent1.getXAsPixelPoint(), parent1.getYAsPixelPoint(), 
					parent2.getXAsPixelPoint(), parent2.getYAsPixelPoint(), 
					LineWidth, EditorActivity.getActivity().getVertexBufferObjectManager());
			mLine.setColor(LayerColor.RUBBERWIRE_CONNECTION_COLOR);
			// The line is attached to scene child 16, so that child must exist when the first
			// redraw runs.
			PCB.getScene().getChildByIndex(16).attachChild(mLine);
		} else {
			mLine.setPosition(parent1.getXAsPixelPoint(), parent1.getYAsPixelPoint(), 
					parent2.getXAsPixelPoint(), parent2.getYAsPixelPoint());
		}

		mLine.setVisible(isAllConnectableITemVisible());
	};
	
	
	/**
	 * Compares by connection UUID, not identity, so a different object with the same UUID counts
	 * as contained.
	 */
	public boolean containsConnectable(Connectable connectable) {
		if (connectable == null || connectableFirst == null || connectableSecond == null) {
			return false;
		}
		String uuid = connectable.getUUIdForConnection();
		String uuidElem1 = connectableFirst.getUUIdForConnection();
		String uuidElem2 = connectableSecond.getUUIdForConnection();
		return (uuid.equals(uuidElem1) || uuid.equals(uuidElem2));
	}

	
	/**
	 * True when the endpoints match by UUID in either order, so A–B is equivalent to B–A. A null
	 * argument or an unset endpoint gives false.
	 */
	boolean isEquivalent(RubberWire rubberwire) {

		if (rubberwire == null){
			return false;
		}
		
		if (connectableFirst == null || connectableSecond == null) {
			return false;
		}
		
		boolean sameOrder = true;
		boolean swappedOrder = true;
		
		//are both connectables of both rubberwires the same?
		if (!connectableFirst.getUUIdForConnection().equals(rubberwire.connectableFirst.getUUIdForConnection())) {
			sameOrder = false;
		}
		if (!connectableSecond.getUUIdForConnection().equals(rubberwire.connectableSecond.getUUIdForConnection())) {
			sameOrder = false;
		}
		if (sameOrder) {
			return true;
		}

		//are both connectables of both rubberwires the same? account for swaped
		if (!connectableFirst.getUUIdForConnection().equals(rubberwire.connectableSecond.getUUIdForConnection())) {
			swappedOrder = false;
		}
		if (!connectableSecond.getUUIdForConnection().equals(rubberwire.connectableFirst.getUUIdForConnection())) {
			swappedOrder = false;
		}
		return swappedOrder;
	}
	
	
	/**
	 * Endpoint highlighting is cleared before the line is detached. dispose is skipped when the
	 * line is already disposed.
	 */
	public void removeLine() {
		color(false);
		if (mLine != null) {
			mLine.detachSelf();
			if (!mLine.isDisposed()) {
				mLine.dispose();
			}
		}
	}
	
	/**
	 * equals stays identity-based; use isEquivalent to compare endpoints.
	 */
	@Deprecated
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}	 	
		
	/**
	 * The endpoint UUIDs written here are read back by
	 * ConnectableItemHelper.parseRubberWireFromJson.
	 */
	public JSONObject toJson() {

		String object1uuid = connectableFirst.getUUIdForConnection();
		String object2uuid = connectableSecond.getUUIdForConnection();
	
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put(json_key_object1uuid, object1uuid);
			jsonObject.put(json_key_object2uuid, object2uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
		
	}
	
	
	public Connectable getConnectableFirst() {
		return connectableFirst;
	}

	
	public Connectable getConnectableSecond() {
		return connectableSecond;
	}
	
	/**
	 * Checks only for null endpoints. Use isValid(list) to check that both are still present.
	 */
	public boolean isValid() {
		return connectableFirst != null && connectableSecond != null;
	}
	
	/**
	 * Both endpoint UUIDs must occur in the list, in the same entry or in different ones. An empty
	 * list gives false.
	 */
	public boolean isValid(ArrayList<Connectable> connectablelist) {
		
		boolean connectable1_found = false, connectable2_found = false;
		
		if (connectableFirst == null || connectableSecond == null) {
			return false;
		} else {
			
			for (Connectable connectable : connectablelist) {
				if (connectable.getUUIdForConnection().equals(connectableFirst.getUUIdForConnection())) {
					connectable1_found = true;
				}
				if (connectable.getUUIdForConnection().equals(connectableSecond.getUUIdForConnection())) {
					connectable2_found = true;
				}
			}
			
			if (!connectable1_found || !connectable2_found) {
				return false;
			}
		}
		return true;
	}
	
	public  boolean isAllConnectableITemVisible() {
		if (connectableFirst == null || connectableSecond == null) {
			return false;
		}
		boolean elem1visible = connectableFirst.isVisible();
		boolean elem2visible = connectableSecond.isVisible();
		return (elem1visible && elem2visible);
	}
	
	
	/**touchcoord in metric 
	 * calculates the distance of this rubberwire line to another point.
	 * this function will be used to determine the distance of the pcb's touch point from the rubberwire.
	 * a low value means, the rubberwire under the pcb touchpoint is close to the touchpoint ...
	 */
	public float getDistanceFromTouch(MetricKoordinata touchcoord){
	
		// Measured against the line through both connection centers.
		MetricKoordinata parent1 = connectableFirst.getConnectionCenter();
		MetricKoordinata parent2 = connectableSecond.getConnectionCenter();
		
		return touchcoord.getDistanceFromLineDefinedByTwoPoints(parent1, parent2);
	}

	/**
	 * touchcoord in metric
	 */
	public  boolean isTouchRelevant(MetricKoordinata touchcoord){
		
		//define an area around the line: the touchpos means a touch point around the line or directly on a connected element, makes no difference
		float beta = connectableFirst.getConnectionCenter().getAngleForCenterPoint(connectableSecond.getConnectionCenter()) + 90;
		// Offsets of +1 and -1 metric unit along x are rotated by beta (wire angle plus 90) around
		// each center. This gives points one unit to either side of the wire, so the hit band is 2
		// units wide.
		MetricKoordinata offsetKoord = new MetricKoordinata((float)1 ,(float)0) ;
		
		MetricKoordinata offsetKoord2 = new MetricKoordinata((float)-1 ,(float)0) ;

		//the 4 points, which build up two triangles to detect touches in the region 
		MetricKoordinata p1_1 = connectableFirst.getConnectionCenter().add(offsetKoord).getRotatedCoordAroundCenterPoint(connectableFirst.getConnectionCenter(),beta);
		MetricKoordinata p1_2 = connectableFirst.getConnectionCenter().add(offsetKoord2).getRotatedCoordAroundCenterPoint(connectableFirst.getConnectionCenter(),beta);
		

		MetricKoordinata p2_1 = connectableSecond.getConnectionCenter().add(offsetKoord).getRotatedCoordAroundCenterPoint(connectableSecond.getConnectionCenter(),beta);
		MetricKoordinata p2_2 = connectableSecond.getConnectionCenter().add(offsetKoord2).getRotatedCoordAroundCenterPoint(connectableSecond.getConnectionCenter(),beta);

		// t1 and t2 split the quadrilateral p1_1, p1_2, p2_2, p2_1 along the diagonal p1_2–p2_1.
		// Together they cover the band between both ends.
		Triangle t1 = new Triangle(p1_1.getX(), p1_1.getY(), p1_2.getX(), p1_2.getY(), p2_1.getX(), p2_1.getY());
		Triangle t2 = new Triangle(p1_2.getX(), p1_2.getY(), p2_1.getX(), p2_1.getY(), p2_2.getX(), p2_2.getY());
				
		
		boolean t1c = t1.contains(touchcoord.getX(),touchcoord.getY());
		boolean t2c = t2.contains(touchcoord.getX(),touchcoord.getY());
		
		
		//there is a collision if the pcb's touched position is on the line or if one of the direct neighbour elements is touched
		boolean touchOnLine = (t1c || t2c);
		// A touch on an item contained in either endpoint also counts, even outside the band.
		boolean touchNearElements = (connectableFirst.getContainedConnectableItemAtPoint(touchcoord) != null || connectableSecond.getContainedConnectableItemAtPoint(touchcoord) != null);
		
		if (touchOnLine || touchNearElements) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	
	/**
	 * Does nothing while mLine is null, so endpoints are not recolored before the first reDraw.
	 * Otherwise it always resets the line and both endpoints to unselected first, then highlights
	 * them only when highlight is true.
	 */
	public void color(boolean highlight){

        if (mLine == null) {
            return;
        }

		mLine.setColor(LayerColor.RUBBERWIRE_CONNECTION_COLOR);
		
		if (connectableFirst != null) {
			connectableFirst.colorForConnection(false);
		} 

		if (connectableSecond != null) {
			connectableSecond.colorForConnection(false);
		}
		
	    if (highlight) {
	    	mLine.setColor(LayerColor.SELECTED_ROSE);

	    	
	    	if (connectableFirst != null) {
	    		connectableFirst.colorForConnection(true);
	    	}
	    	
	    	if (connectableSecond != null) {
	    		connectableSecond.colorForConnection(true);
	    	}
	    }

	
	    mLine.setVisible(isAllConnectableITemVisible());
		
	}

	
	public String toLogString() {
		
		String logStr = "";
		logStr += LOGTAG+"\n";
		logStr += "...first: " +(connectableFirst==null?"null":connectableFirst.toLogString())+"\n";
		logStr += "..second: " +(connectableSecond==null?"null":connectableSecond.toLogString()) +"\n";
		logStr += "..mLine:" + logLineState(mLine);
		return logStr;
	}

	private String logLineState(Line line) {
		if (line == null) {
			return "null";
		}
		
		String retStr = "";
		retStr+="|";
		retStr += line.isVisible() ? "visible" : "invisible";
		retStr+="|";
		retStr += line.isDisposed() ? "disposed" : "not disposed";
		retStr+="|";
		retStr += "color:"+line.getColor().toString();
	
		return retStr;
	}
	

}

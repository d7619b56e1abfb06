/*
 * Represents one step of a letter's outline: a target coordinate plus a shutter state that is
 * either OPEN or CLOSED. It converts to and from JSON with "element_type" "gerber_line", a nested
 * "coord" object passed to GerberCoordinate, and a "shutter" string. GerberText copies each line
 * with a repositioned coordinate and the same shutter state.
 */
package brivivio.gerber.gerberitems.gerbertext;

import brivivio.common.GerberCoordinate;

import org.json.JSONException;
import org.json.JSONObject;

public class GerberLine extends GerberActionBase {

    public enum ShutterState{OPEN,CLOSED}

    private GerberCoordinate mGerberCoordinate;
    private ShutterState mShutterState;

    public GerberLine(GerberCoordinate gerberCoordinate, ShutterState shutterState){
        mGerberCoordinate=gerberCoordinate;
        mShutterState=shutterState;
    }

    public void setGerberCoordinate(GerberCoordinate gerberCoordinate) {
        mGerberCoordinate = gerberCoordinate;
    }

    public void setShutterState(ShutterState shutterState) {
        mShutterState = shutterState;
    }

    public GerberCoordinate getGerberCoordinate() {
        return mGerberCoordinate;
    }

    public ShutterState getShutterState() {
        return mShutterState;
    }



    /**
     * Only the exact string "closed" gives CLOSED; any other shutter value, "Closed" included,
     * gives OPEN. If "coord" is missing, both fields stay null because the exception is thrown
     * before either is set.
     */
    public GerberLine(JSONObject jsonObject) {
        try {
            JSONObject temp=jsonObject.getJSONObject("coord");
            mGerberCoordinate=new GerberCoordinate(temp);
            if(jsonObject.getString("shutter").equals("closed")) {
                mShutterState=ShutterState.CLOSED;
            } else {
                mShutterState=ShutterState.OPEN;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("element_type","gerber_line");
            jsonObject.put("coord",mGerberCoordinate.toJson());
            jsonObject.put("shutter",mShutterState==ShutterState.OPEN? "open" : "closed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

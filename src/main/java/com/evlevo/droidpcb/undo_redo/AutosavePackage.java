package com.evlevo.droidpcb.undo_redo;

import com.pelmeren.menu.base.PcbLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * In-memory form of the autosave files. It holds project JSON from the full save, project and user
 * uuid parsed from that file's name, and steps in load order.
 */
public class AutosavePackage {

    public static final String LOGTAG = "AutosavePackage";
    public static final String UNPARSABLE_USER_UUID = "UNPARSABLE_USER_UUID";
    public static final String UNPARSABLE_PROJECT_UUID = "UNPARSABLE_PROJECT_UUID";

    /**
     * Starts empty. It is null only after setStepList(null); applyRedoSteps and toStringLog both
     * allow for that.
     */
    private List<Step> stepList = new LinkedList<>();
    private JSONObject data;
    private String userUuid;
    private String uuid;

    /**
     * checks package state.<br>
     *   uuid is an UUID of the project, must not be NULL or UNPARSABLE str<br>
     *   userUuid is an UUID of user, must not be NULL or UNPARSABLE str<br>
     *   data is a project in form of JSONObject, must not be NULL or empty<br>
     * print log coments.
     * @return true if ALL conditions are met, false otherwise
     */
    public boolean isCorrectlyInitialised() {
        PcbLog.d(LOGTAG, "---- AutosavePackage health checker ----");
        boolean status = true;
        // Every check runs even after one fails, so each problem gets its own log line.
        if (uuid == null || UNPARSABLE_PROJECT_UUID.equals(uuid)) {
            PcbLog.d(LOGTAG, "  project UUID unparsable.");
            status = false;
        }
        
        if (userUuid == null || UNPARSABLE_USER_UUID.equals(userUuid)) {
            PcbLog.d(LOGTAG, "  user UUID unparsable.");
            status = false;
        }
        // An empty JSONObject prints "{}", so this passes it; in practice only null data fails
        // here.
        if (data == null || data.toString().isEmpty()) {
            PcbLog.d(LOGTAG, "  project DATA not initialised");
            status = false;
        }
        PcbLog.d(LOGTAG, "  status: " + (status ? "OK" : "ERROR"));
        PcbLog.d(LOGTAG, "---- AutosavePackage health checker ----");
        return status;
    }

    public void addStep(Step step) {
        stepList.add(step);
    }
    
    // ------------- AUTO GENERATED GETTERS AND SETTERS ---------------------------------

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    public void setStepList(List<Step> stepList) {
        this.stepList = stepList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    
    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    @Override
    public String toString() {
        return "AutosavePackage{" +
                "stepList=" + stepList +
                ", data=" + data +
                ", userUuid='" + userUuid + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }


    /**
     * Logs only the step count and data presence, keeping project content out of the log.
     */
    public String toStringLog() {
        return "AutosavePackage{" +
                "stepList=" + (stepList == null  ?  "not_present"  :  "steps count:"+ stepList.size()) +
                ", data=" + (data == null  ?  "not_present"  :  "[...]") +
                ", userUuid='" + userUuid + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}

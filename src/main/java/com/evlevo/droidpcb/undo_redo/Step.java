/*
 * Records one edit as paired lists of JSON states before and after it, along with its Type, its
 * creation time, MetricText.numberCount as of the last stored pair, a temporary flag and whether
 * it was a plain action or a recorded undo or redo. Callers create a step with a Type and append
 * pairs through add. The autosave code stores a step with toJson and rebuilds it with the JSON
 * constructor, which reads the same keys back. createNew builds a step with the two lists swapped.
 */
package com.evlevo.droidpcb.undo_redo;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.MetricText;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step {

    public static final String LOGTAG = "Step";

    private static final String BEFORE = "before";
    private static final String AFTER = "after";

    public enum Type {ADD, REMOVE, MODIFY, UPDATE_SETTINGS};

    private Type type;
    /**
     * Taken when the step is created; createNew and the JSON constructor overwrite it with a
     * stored value.
     */
    private Long timestamp = System.currentTimeMillis();
    /**
     * add appends to both lists together, so index i of each describes the same element, and a
     * null entry marks a side that did not exist.
     */
    private List<JSONObject> before = new LinkedList<JSONObject>();
    private List<JSONObject> after = new LinkedList<JSONObject>();
    private int textCounter = 0;
    private boolean temporaryStep = false;
    private Action action = Action.ACTION;

    public enum Action {ACTION, UNDO, REDO};

    public Step(Type type) {
        this.type = type;
    }

    public Step(Type type, boolean temporaryStep) {
        this.type = type;
        this.temporaryStep = temporaryStep;
    }

    public Step(JSONObject json) {
        try {
            // Keys are read in order and any failure stops the rest, so an unreadable timestamp
            // leaves before, after and the optional fields at their defaults. Missing textCounter,
            // temporaryStep and action keys stay 0, false and ACTION.
            this.type = Type.valueOf((String) json.get("type"));
            this.timestamp = (Long) json.get("timestamp");
            this.before = getList((JSONArray) json.get("before"));
            this.after = getList((JSONArray) json.get("after"));

            if (json.has("textCounter")) {
                this.textCounter = (int) json.get("textCounter");
            }

            if (json.has("temporaryStep")) {
                this.temporaryStep = (Boolean) json.get("temporaryStep");
            }

            if (!json.has("action")) {
                return;
            }
            try {
                this.action = Action.valueOf((String) json.get("action"));
            } catch (Exception e) {
                // action stays ACTION if it can't be parsed
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // malformed step data is ignored silently
        }
    }

    /**
     * Type, timestamp and temporaryStep are copied, but the list objects are shared rather than
     * copied, so adding to one step changes the other. textCounter is not carried over and stays
     * 0. The receiver itself is not used.
     */
    public Step createNew(Step step, Action action) {
        Step newStep = new Step(step.getType());
        newStep.setTimestamp(step.getTimestamp());
        newStep.setBefore(step.getAfter());
        newStep.setAfter(step.getBefore());
        newStep.setTemporaryStep(step.isTemporaryStep());
        newStep.setAction(action);
        return newStep;
    }

    public Step add(JSONObject before, JSONObject after) {
        PcbLog.d(LOGTAG, "Step: " + type.toString() + " before: " + (before == null ? "null" : "object") + " after: " + (after == null ? "null" : "object"));
        if (before != null || after != null) { // rule: don't save step with both before and after is empty.
            // For an ADD, add(null, obj) stores before [null] and after [obj].
            this.before.add(before);
            this.after.add(after);
            // Each add overwrites the counter, so the step keeps the value from its last stored
            // pair.
            this.textCounter = MetricText.numberCount;
        }

        return this;
    }

    private LinkedList<JSONObject> getList(JSONArray array) {
        LinkedList<JSONObject> result = new LinkedList<JSONObject>();
        // An element that is neither null nor an object throws and is dropped.
        for (int i = 0; i < array.length(); i++) {
            try {
                // a null side (an ADD's before, a REMOVE's after) stays, so the pairs read back as written
                result.add(array.isNull(i) ? null : array.getJSONObject(i));
            } catch (JSONException e) {
            }
        }
        return result;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type.toString());
            // Stored as a JSON number; the reading constructor casts it back to Long.
            json.put("timestamp", this.timestamp);
            json.put("before", new JSONArray(this.before));
            json.put("after", new JSONArray(this.after));

            // The reading constructor treats these three keys as optional.
            json.put("textCounter", this.textCounter);
            json.put("temporaryStep", this.temporaryStep);

            try {
                json.put("action", this.action.toString());
            } catch (JSONException e) {
            } catch (Exception e) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // the partially filled object is returned
        }
        return json;
    }

    @Override
    public String toString() {
        return "Step{" +
                "type=" + type +
                ", timestamp=" + timestamp +
                ", textCounter=" + textCounter +
                ", temporaryStep=" + temporaryStep +
                '}';
    }


    // ------------------------------ auto-generated getters and setters -----------------------------------
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<JSONObject> getBefore() {
        return before;
    }

    public void setBefore(List<JSONObject> before) {
        this.before = before;
    }

    public List<JSONObject> getAfter() {
        return after;
    }

    public void setAfter(List<JSONObject> after) {
        this.after = after;
    }

    public int getTextCounter() {
        return textCounter;
    }

    public void setTextCounter(int textCounter) {
        this.textCounter = textCounter;
    }

    public boolean isTemporaryStep() {
        return temporaryStep;
    }

    public void setTemporaryStep(boolean temporaryStep) {
        this.temporaryStep = temporaryStep;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }


    /**
     * compares 'after' state with 'before' state, returns false if they are equal.
     */
    public boolean isValid() {
        JSONArray before = new JSONArray(this.before);
        JSONArray after = new JSONArray(this.after);
        // Steps whose two sides serialize to the same text are invalid, for example before
        // [{"x":1}] and after [{"x":1}]; a step with both lists empty gives "[]" twice and is
        // invalid too.
        return !before.toString().equals(after.toString()); // .equals don't work for some reason ...
    }

}

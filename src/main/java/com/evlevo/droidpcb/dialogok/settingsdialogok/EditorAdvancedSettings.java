/*
 * Holds three float board values and two boolean flags for the editor, and converts them to and
 * from a JSONObject whose keys match the field names. toJson and the JSONObject constructor
 * round-trip each other: a float widens to a double exactly, so narrowing it back on read yields
 * the same float. equals compares all five fields.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorAdvancedSettings {


    /**
     * Package-private fields, read and written directly by toJson, the JSON constructor and equals
     * as well as by the accessors below.
     */
    float boardWidth;
    float boardHeigth;
    float boardRasterSize;
    boolean isMetricNeeded;
    boolean isGridRasterNeeded;


    /**
     * Writes each field under the key of the same name. A JSONException, which Android's org.json
     * raises for NaN or infinite numbers, is printed, and the object is returned holding only the
     * keys put before the failure.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardWidth", boardWidth);
            jsonObject.put("boardHeigth", boardHeigth);
            jsonObject.put("boardRasterSize", boardRasterSize);

            jsonObject.put("isMetricNeeded", isMetricNeeded);
            jsonObject.put("isGridRasterNeeded", isGridRasterNeeded);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the keys in the same order toJson writes them; if one is missing or not numeric, the
     * JSONException is printed and that field and every later one keep their Java defaults of 0 or
     * false. The two flags are cast from get, so a stored value that is not a Boolean throws a
     * ClassCastException that this catch does not handle.
     */
    public EditorAdvancedSettings (JSONObject jsonObject){
        try {
            this.boardWidth = Double.valueOf(jsonObject.getDouble("boardWidth")).floatValue();
            this.boardHeigth = Double.valueOf(jsonObject.getDouble("boardHeigth")).floatValue();
            this.boardRasterSize = Double.valueOf(jsonObject.getDouble("boardRasterSize")).floatValue();

            this.isMetricNeeded = (boolean)jsonObject.get("isMetricNeeded");
            this.isGridRasterNeeded = (boolean)jsonObject.get("isGridRasterNeeded");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public EditorAdvancedSettings(float boardWidth, float boardHeigth, float boardRasterSize, boolean isMetricNeeded, boolean isGridRasterNeeded) {
        this.boardWidth = boardWidth;
        this.boardHeigth = boardHeigth;
        this.boardRasterSize = boardRasterSize;
        this.isMetricNeeded = isMetricNeeded;
        this.isGridRasterNeeded = isGridRasterNeeded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EditorAdvancedSettings that = (EditorAdvancedSettings) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==.
        if (Float.compare(that.boardWidth, boardWidth) != 0) return false;
        if (Float.compare(that.boardHeigth, boardHeigth) != 0) return false;
        if (Float.compare(that.boardRasterSize, boardRasterSize) != 0) return false;
        if (isMetricNeeded != that.isMetricNeeded) return false;
        return isGridRasterNeeded == that.isGridRasterNeeded;

    }

    @Override
    public String toString() {
        return "EditorAdvancedSettings{" +
                "boardWidth=" + boardWidth +
                ", boardHeigth=" + boardHeigth +
                ", boardRasterSize=" + boardRasterSize +
                ", isMetricNeeded=" + isMetricNeeded +
                ", isGridRasterNeeded=" + isGridRasterNeeded +
                '}';
    }

    /*
    GETTERS AND SETTERS
     */
    public float getBoardWidth() {
        return boardWidth;
    }

    public void setBoardWidth(float boardWidth) {
        this.boardWidth = boardWidth;
    }

    public float getBoardHeigth() {
        return boardHeigth;
    }

    public void setBoardHeigth(float boardHeigth) {
        this.boardHeigth = boardHeigth;
    }

    public float getBoardRasterSize() {
        return boardRasterSize;
    }

    public void setBoardRasterSize(float boardRasterSize) {
        this.boardRasterSize = boardRasterSize;
    }

    public boolean isMetricNeeded() {
        return isMetricNeeded;
    }

    public void setMetricNeeded(boolean metricNeeded) {
        isMetricNeeded = metricNeeded;
    }

    public boolean isGridRasterNeeded() {
        return isGridRasterNeeded;
    }

    public void setGridRasterNeeded(boolean gridRasterNeeded) {
        isGridRasterNeeded = gridRasterNeeded;
    }
}

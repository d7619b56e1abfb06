/*
 * Holds a board's size, raster step and two text settings, round-tripping them through a
 * JSONObject with the key names from JsonHelper. The JSON constructor reads the same keys that
 * toJson writes, so a saved board loads back unchanged apart from float narrowing.
 * getRasterCoordsX and getRasterCoordsY expand the raster step into a list of positions that
 * starts at 0.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The board of a project: its size and raster in mm, the raster type (GRIDRASTER or DOTRASTER) and
 * the units (METRIC or IMPERIAL). Stored under "board" in the project JSON.
 */
public class PCBBoard {
    private Float width;
    private Float height;
    private Float rastersize;
    private String type;
    private String units;

    public PCBBoard(Float width, Float height, Float rastersize, String type, String units) {
        this.width = width;
        this.height = height;
        this.rastersize = rastersize;
        this.type = type;
        this.units = units;
    }

    /**
     * Every key must be present, the three sizes as numbers and type and units as strings, or
     * getDouble or getString throws JSONException; the doubles are narrowed to float.
     */
    public PCBBoard(JSONObject jsonObject) throws JSONException {
        this((float) jsonObject.getDouble(JsonHelper.widthParam), (float) jsonObject.getDouble(JsonHelper.heightParam),
                (float) jsonObject.getDouble(JsonHelper.rastersizeParam), jsonObject.getString(JsonHelper.typeParam),
                jsonObject.getString(JsonHelper.unitsParam));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(JsonHelper.widthParam, width);
        result.put(JsonHelper.heightParam, height);
        result.put(JsonHelper.rastersizeParam, rastersize);
        result.put(JsonHelper.typeParam, type);
        result.put(JsonHelper.unitsParam, units);
        return result;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    public Float getRastersize() {
        return rastersize;
    }

    public String getType() {
        return type;
    }

    public String getUnits() {
        return units;
    }

    /**
     * The raster lines across the width, 0 included, one raster apart.
     */
    public ArrayList<Float> getRasterCoordsX() {
        return rasterCoords(width);
    }

    public ArrayList<Float> getRasterCoordsY() {
        return rasterCoords(height);
    }

    /**
     * Multiplies i by the step rather than adding the step again and again, so float error does
     * not build up. The last position counts only if it is at most the length: length 10 with
     * raster 2.5 gives 0, 2.5, 5, 7.5, 10, while raster 3 gives 0, 3, 6, 9.
     */
    private ArrayList<Float> rasterCoords(float length) {
        ArrayList<Float> result = new ArrayList<Float>();
        for (int i = 0; i * rastersize <= length; i++) {
            result.add(i * rastersize);
        }
        return result;
    }
}

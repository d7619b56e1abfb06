/*
 * Models a track as a list of coordinates plus a width and a layer, stored in JSON under "coord",
 * "width" and "layer" with the element type "vezetosav". Unlike the other elements, the JSON
 * constructor rejects incomplete input by throwing IllegalArgumentException. PCBBaseElementFactory
 * catches that exception and returns null, so a broken track is left out of the project list.
 * toJsonWithOffset shifts every point by the same offset when writing.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VezetoSavBase extends PCBBaseElement {
    public VezetoSavBase() {
    }

    public VezetoSavBase(JSONObject jsonObject) {
        super(jsonObject);

        try {
            // The list field is initialised after super(jsonObject) returns and before this body
            // runs, so it exists here. A bad entry or a missing "coord", "width" or "layer"
            // makes the constructor throw instead of returning a partial track.
            JSONArray array = jsonObject.getJSONArray("coord");

            // Points are added in array order, so the track keeps the order of its vertices. An
            // empty "coord" array gives a track with no points.
            for (int i = 0; i< array.length(); i++) {
                    JSONObject koordJson = array.getJSONObject(i);
                    baseKoordinatalista.add(new MetricKoordinataBase(koordJson));
            }

            lineWidth = (float) BigDecimal.valueOf(jsonObject.getDouble("width")).floatValue();
            layer = jsonObject.getInt("layer");

        } catch (JSONException e) {
            // Wrapping the checked exception lets the factory's catch drop the whole track, even
            // when some points were already added to the list.
            throw new IllegalArgumentException("Invalid vezetosav JSON", e);
        }
    }

    //region members
    protected List<MetricKoordinataBase> baseKoordinatalista = new ArrayList<MetricKoordinataBase>();
    protected float lineWidth;
    protected int layer;

    public List<MetricKoordinataBase> getBaseKoordinatalista() {
        return baseKoordinatalista;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    //endregion

    @Override
    public JSONObject toJson() {
        return toJsonWithOffset(new MetricKoordinataBase(0,0));
    }

    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase offset) {
        JSONObject result = new JSONObject();
        try {
            result.put("element_type", "vezetosav");

            JSONArray array = new JSONArray();
            for (int i = 0; i< baseKoordinatalista.size(); i++) {
                // Each point is shifted through add and written in list order; the stored list is
                // left untouched. An empty list writes an empty "coord" array.
                array.put( baseKoordinatalista.get(i).add(offset).toJson());
            }
            result.put("coord", array);
            result.put("width", lineWidth);
            result.put("layer", layer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        appendJsonData(result);
        return result;

    }

}

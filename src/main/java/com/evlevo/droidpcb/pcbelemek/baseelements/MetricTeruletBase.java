/*
 * Holds a terulet element as an ordered coordinate list with a line width and layer. It reads and
 * writes JSON with literal keys that match the JsonHelper constants coord, width, layer and
 * element_type.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricTeruletBase extends PCBBaseElement {
    protected List<MetricKoordinata> coordList=new ArrayList<>();
    protected float lineWidth;
    protected int layer;

    /* Default constructor */
    public MetricTeruletBase(){
        super();
    }

    /* Constructor from a JSON */
    public MetricTeruletBase(JSONObject json){
        super(json);
        try{
            JSONArray coordArray = json.getJSONArray("coord");
            // Each array entry becomes a MetricKoordinata in array order. If an entry fails, the
            // points read before it stay in the list, and width and layer stay 0.
            for (int i = 0; i < coordArray.length(); i++) {
                MetricKoordinata metricKoordinata=new MetricKoordinata(coordArray.getJSONObject(i));
                coordList.add(metricKoordinata);
            }
            this.lineWidth = BigDecimal.valueOf(json.getDouble("width")).floatValue();
            this.layer = json.getInt("layer");
        }catch(JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return toJsonWithOffset(new MetricKoordinataBase(0,0));
    }

    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset) {
        JSONObject json=new JSONObject();

        try{
            json.put("element_type","terulet");
            JSONArray kordlist=new JSONArray();
            for(MetricKoordinata elem: coordList){
                // add returns a shifted copy, so the stored points keep their positions; offset
                // (1,0) writes point (2,3) as x 3, y 3.
                kordlist.put(elem.add(baseOffset).toJson());
            }
            json.put("coord", kordlist);
            json.put("width",lineWidth);
            json.put("layer",layer);
        }catch(JSONException jsone){
            jsone.printStackTrace();
        }
        this.appendJsonData(json);
        return json;
    }

    /**
     * Returns the stored list itself, so edits to it change the element.
     */
    public List<MetricKoordinata> getBaseKoordinatalista() {
        return coordList;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the float field.
     */
    public void setLineWidth(Float lw) {
        lineWidth=lw;
    }

    public  Float getLineWidth() {
        return lineWidth;
    }

    public int getLayer(){
        return layer;
    }
}

/*
 * Holds a circle element (centre point, radius, width, start and stop angle, layer and fill flag)
 * and converts it to and from JSON. The JSON constructor reads each key in turn. toJsonWithOffset
 * writes them back under the same JsonHelper keys with element_type kor, shifting only the centre
 * by the offset.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import static com.evlevo.droidpcb.pcbelemek.baseelements.JsonHelper.*;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricCircleBase extends PCBBaseElement {
    /*
    Parent class: PCBBaseElement
    */
    protected MetricKoordinata centerPoint;
    protected float metricSugar;
    protected float vastagsag;
    protected float kezdoszog;
    protected float befszog;
    protected int reteg;
    protected  boolean isFilled = false;

    /* Default constructor */
    public MetricCircleBase() {
        super();
    }

    /* Constructor from a JSON */
    public MetricCircleBase(JSONObject json) {
        super(json);
        try {
            // Keys are read in this order and a missing key stops the reads, so later fields keep
            // their defaults. Without coord, centerPoint stays null and the position getters and
            // toJsonWithOffset throw NullPointerException.
            JSONObject cjson = json.getJSONObject(cordParam);
            MetricKoordinataBase metricKoordinataBase = new MetricKoordinataBase(cjson);
            this.centerPoint = new MetricKoordinata(metricKoordinataBase.getX(), metricKoordinataBase.getY());
            // BigDecimal.valueOf uses the double's canonical string form before floatValue narrows
            // it to float.
            this.metricSugar = BigDecimal.valueOf(json.getDouble(radiusParam)).floatValue();
            this.vastagsag = BigDecimal.valueOf(json.getDouble(widthParam)).floatValue();
            this.kezdoszog = BigDecimal.valueOf(json.getDouble(angleStartParam)).floatValue();
            this.befszog = BigDecimal.valueOf(json.getDouble(angleStopParam)).floatValue();
            this.reteg = json.getInt(layerParam);
            // The field isFilled hides the statically imported constant, so the key is named
            // through JsonHelper.
            this.isFilled = json.getBoolean(JsonHelper.isFilled);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /*
    Creates a JSONObject from this PCB element without an offset.
    */
    @Override
    public JSONObject toJson() {
        return toJsonWithOffset(new MetricKoordinataBase(0, 0));
    }

    /*
    Creates a JSONObject from this PCB element and adds the given offset for every point in the stored data structure.
    */
    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonHelper.elementTypeParam, "kor");
            // Only the centre is shifted: centre (10,5) with offset (2,-1) is written as x 12, y
            // 4, while radius, width and angles are written unchanged. A fresh
            // MetricKoordinataBase is built, so centerPoint itself is not moved.
            json.put(cordParam, new MetricKoordinataBase(this.centerPoint.getX(),this.centerPoint.getY()).add(baseOffset).toJson());
            json.put(radiusParam, this.metricSugar);
            json.put(widthParam, this.vastagsag);
            json.put(angleStartParam, this.kezdoszog);
            json.put(angleStopParam, this.befszog);
            json.put(JsonHelper.isFilled, this.isFilled());
            json.put(layerParam, this.reteg);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        this.appendJsonData(json);
        return json;
    }

    public float getMetricPosX() {
        return centerPoint.getX();
    }

    public float getMetricPosY() {
        return centerPoint.getY();
    }

    public float getMetricSugar() {
        return metricSugar;
    }

    public float getKezdoszog() {
        return kezdoszog;
    }

    public float getBefszog() {
        return befszog;
    }

    public float getVastagsag() {
        return vastagsag;
    }

    public int getReteg() {
        return reteg;
    }
    public void setFilled(boolean isFilled){
        this.isFilled=isFilled;
    }
    public boolean isFilled(){
        return this.isFilled;
    }
}

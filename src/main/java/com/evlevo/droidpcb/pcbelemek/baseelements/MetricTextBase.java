/*
 * Holds a text element (string, position, height, angle, two mirror flags and layer) and converts
 * it to and from JSON under element_type text. The JSON constructor fills the fields from the same
 * JsonHelper keys that toJsonWithOffset writes, and the offset touches only the position. toString
 * lists every field with its value.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import static com.evlevo.droidpcb.pcbelemek.baseelements.JsonHelper.*;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricTextBase extends PCBBaseElement {
    /**
     * Starts as an empty string, so a default-constructed text serializes its text as an empty
     * string rather than null.
     */
    protected String szoveg="";
    protected float metricposX;
    protected float metricposY;
    protected float metricmagassag;
    /**
     * Both mirror flags start false and the angle starts at 0, values that stay when the JSON
     * constructor stops before reaching their keys.
     */
    protected boolean isHorizontalMirroNeeded=false;
    protected boolean isVerticalMirroNeeded=false;
    protected float forgasszog=0;
    protected int layer;

    public MetricTextBase(){
        super();
    }

    /* Constructor from a JSON */
    public MetricTextBase(JSONObject json){
        super(json);
        try{
            // Keys are read in order text, coord, height, angle, mirror_horizontal,
            // mirror_vertical, layer. The first missing key ends the reads, so a missing text key
            // leaves every field at its default.
            szoveg = json.getString(textParam);
            JSONObject cjson = json.getJSONObject(cordParam);
            MetricKoordinataBase metricKoordinataBase = new MetricKoordinataBase(cjson);
            this.metricposX = metricKoordinataBase.getX();
            this.metricposY = metricKoordinataBase.getY();
            this.metricmagassag = BigDecimal.valueOf(json.getDouble(heightParam)).floatValue();
            forgasszog = BigDecimal.valueOf(json.getDouble(angleParam)).floatValue();
            this.isHorizontalMirroNeeded = json.getBoolean(mirrorHorizontalParam);
            this.isVerticalMirroNeeded = json.getBoolean(mirrorVerticalParam);
            this.layer = json.getInt(layerParam);
        }catch(JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    /*
    Creates a JSONObject from this PCB element without an offset.
    */
    @Override
    public JSONObject toJson() {
        return
                this.toJsonWithOffset(new MetricKoordinataBase(0, 0));
    }

    /*
    Creates a JSONObject from this PCB element and adds the given offset for every point in the stored data structure.
    */
    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonHelper.elementTypeParam, "text");
            json.put(textParam, this.szoveg);
            // Only the position takes the offset: (5,5) with offset (-5,0) is written as x 0, y 5,
            // while height and angle are written unchanged.
            json.put(cordParam, new MetricKoordinataBase(this.metricposX, this.metricposY).add(baseOffset).toJson());
            json.put(heightParam,this.metricmagassag);
            json.put(angleParam, this.forgasszog);
            json.put(mirrorHorizontalParam, this.isHorizontalMirroNeeded);
            json.put(mirrorVerticalParam, this.isVerticalMirroNeeded);
            json.put(layerParam, this.layer);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        this.appendJsonData(json);
        return json;
    }

    /**
     * The only setter, so all other fields change only through the JSON constructor or subclasses.
     */
    public void setLayer(int layer){
        this.layer=layer;
    }

    public String getSzoveg() {
        return szoveg;
    }

    public float getMetricposX() {
        return metricposX;
    }

    public float getMetricposY() {
        return metricposY;
    }

    public float getMetricmagassag() {
        return metricmagassag;
    }

    public float getForgasszog() {
        return forgasszog;
    }

    public int getLayer() {
        return layer;
    }

    public boolean isHorizontalMirroNeeded() {
        return isHorizontalMirroNeeded;
    }

    public boolean isVerticalMirroNeeded() {
        return isVerticalMirroNeeded;
    }

    /**
     * Lists every stored field with its value, with the text in quotes.
     */
    @Override
    public String toString() {
        return "MetricTextBase{" +
                "szoveg='" + szoveg + '\'' +
                ", metricposX=" + metricposX +
                ", metricposY=" + metricposY +
                ", metricmagassag=" + metricmagassag +
                ", isHorizontalMirroNeeded=" + isHorizontalMirroNeeded +
                ", isVerticalMirroNeeded=" + isVerticalMirroNeeded +
                ", forgasszog=" + forgasszog +
                ", layer=" + layer +
                '}';
    }
}

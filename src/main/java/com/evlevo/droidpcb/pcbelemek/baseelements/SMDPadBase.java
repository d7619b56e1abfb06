/*
 * Models an SMD pad with a position, the two values written as "height" and "width", a rotation
 * angle, a layer and a silk-screen flag. The JSON constructor reads these through a nested "coord"
 * object. toJsonWithOffset writes them back with the position shifted by an offset, and toJson
 * calls it with a zero offset. The factory maps "smd_pad" to this class, and the inherited uuid is
 * appended last.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SMDPadBase extends PCBBaseElement {


    protected float metricposX;
    protected float metricposY;
    protected float metricmagassag;
    protected float metricszelesseg;
    protected float forgasszog = 0;
    protected boolean isSilkScreened = false;

    protected int layer;

    public SMDPadBase() {
        super();
    }

    public SMDPadBase(JSONObject jsonObject) {
        super(jsonObject);

        try {
            // Keys are read one after another inside a single try. If one is missing, the fields
            // before it keep their parsed values and the later ones keep their defaults. For
            // example, a missing "angle" leaves forgasszog and layer at 0.
            JSONObject coordJson = jsonObject.getJSONObject("coord");
            MetricKoordinataBase koord = new MetricKoordinataBase(coordJson);
            metricposX = koord.getX();
            metricposY = koord.getY();

            // The double is converted to float, so values that need more precision than a float
            // can hold are rounded.
            metricmagassag = (float) BigDecimal.valueOf(jsonObject.getDouble("height")).floatValue();
            metricszelesseg = (float) BigDecimal.valueOf(jsonObject.getDouble("width")).floatValue();
            isSilkScreened = jsonObject.getBoolean("issilkscrened");
            forgasszog = (float) BigDecimal.valueOf(jsonObject.getDouble("angle")).floatValue();
            layer = jsonObject.getInt("layer");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public float getMetricmagassag() {
        return metricmagassag;
    }

    public float getMetricszelesseg() {
        return metricszelesseg;
    }

    public float getForgasszog() {
        return forgasszog;
    }

    public int getLayer() {
        return layer;
    }

    public float getMetricposX() {
        return metricposX;
    }

    public float getMetricposY() {
        return metricposY;
    }

    public boolean isSilkScreened() {
        return isSilkScreened;
    }

    @Override
    public JSONObject toJson() {
        // A zero offset writes the stored position unchanged.
        return toJsonWithOffset(new MetricKoordinataBase(0,0));
    }

    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase offset) {
        JSONObject result = new JSONObject();
        try {

            result.put("element_type", "smd_pad");

            MetricKoordinataBase koordinata = new MetricKoordinataBase(this.metricposX,
                    this.metricposY);

            // A new coordinate is built from the fields, so applying the offset does not move the
            // pad itself.
            result.put("coord", koordinata.add( offset  ).toJson());

            result.put("height", metricmagassag);
            result.put("width", metricszelesseg);
            result.put("issilkscrened", isSilkScreened);
            result.put("angle", forgasszog);
            result.put("layer", layer);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called outside the try, so "object_uuid" is added even when an earlier put failed.
        appendJsonData(result);
        return result;
    }

}

/*
 * Holds a solder point element (position, two diameters, type string, angle, silkscreen and
 * double-sided flags, and layer) and converts it to and from JSON under the forrpont element type.
 * Position is kept as two floats, and getCenterKoord and the offset serializer build coordinate
 * objects from them on demand.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import static com.evlevo.droidpcb.pcbelemek.baseelements.JsonHelper.*;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricForrpontBase extends PCBBaseElement {
	/*
	Parent class: PCBBaseElement
	*/
	protected float metricposX;
	protected float metricposY;
	protected float metricKulsoD;
	protected float metricFuratD;
	/**
	 * type, angle and isSilkScreened have defaults here that the JSON constructor overwrites only
	 * when it reaches their keys.
	 */
	protected String type="ROUNDED_NORMAL";
	protected float angle=0;
	protected boolean isSilkScreened=false;
	protected boolean isTroughPad;
	protected int layer;


	/* Default constructor */
	public MetricForrpontBase(){
		super();
	}

	/* Constructor from a JSON */
	public MetricForrpontBase(JSONObject json){
		super(json);
		try{
            // Keys are read in order coord, kulso_D, furat_D, type, angle, issilkscrened,
            // double_sided, layer. The first missing key ends the reads and leaves every later
            // field at its default.
            JSONObject cjson = json.getJSONObject(cordParam);
            MetricKoordinataBase metricKoordinataBase = new MetricKoordinataBase(cjson);
            this.metricposX = metricKoordinataBase.getX();
			this.metricposY = metricKoordinataBase.getY();
			this.metricKulsoD = BigDecimal.valueOf(json.getDouble(kulsoDParam)).floatValue();
			this.metricFuratD = BigDecimal.valueOf(json.getDouble(furatDParam)).floatValue();
			this.type = json.getString(typeParam);
			this.angle = BigDecimal.valueOf(json.getDouble(angleParam)).floatValue();
			this.isSilkScreened = json.getBoolean(issilkscrenedParam);
			this.isTroughPad = json.getBoolean(JsonHelper.doubleSidedParam);
			this.layer = json.getInt(layerParam);
		}catch(JSONException jsonException){
			jsonException.printStackTrace();
		}
	}

    /**
     * Returns a new object on each call, so changing it does not move the element.
     */
    public MetricKoordinata getCenterKoord(){
        return new MetricKoordinata(this.metricposX,this.metricposY);
    }

	/*
	Creates a JSONObject from this PCB element without an offset.
	*/
	@Override
	public JSONObject toJson() {
		return toJsonWithOffset(new MetricKoordinataBase(0,0));
	}

	/*
    Creates a JSONObject from this PCB element and adds the given offset for every point in the stored data structure.
    */
	@Override
	public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset) {
		JSONObject json = new JSONObject();
		try {
			json.put(JsonHelper.elementTypeParam, "forrpont");

			// Position (3,4) with offset (1,1) is written as x 4, y 5, and the stored position is
			// not changed.
			json.put(cordParam, new MetricKoordinataBase(this.metricposX, this.metricposY).add(baseOffset).toJson());

			json.put(kulsoDParam, this.metricKulsoD);

			json.put(furatDParam, this.metricFuratD);

			json.put(typeParam, this.type);

			json.put(JsonHelper.angleParam,this.angle);

			json.put(issilkscrenedParam, this.isSilkScreened);

			// The through-pad flag goes out under the double_sided key, the same key the JSON
			// constructor reads it from.
			json.put(doubleSidedParam, this.isTroughPad);

			json.put(layerParam, this.layer);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
		this.appendJsonData(json);
		return json;
	}

	/**
	 * The only setter, so outside subclasses layer is the one field that can change after
	 * construction.
	 */
	public void setLayer(int layer){
		this.layer=layer;
	}
	public float getMetricposX() {
		return metricposX;
	}
	public float getMetricposY() {
		return metricposY;
	}
	public float getMetricKulsoD() {
		return metricKulsoD;
	}
	public float getMetricFuratD() {
		return metricFuratD;
	}
	public String getType() {
		return type;
	}
	public float getAngle() {
		return angle;
	}
	public boolean isSilkScreened() {
		return isSilkScreened;
	}
	public int getLayer() {
		return layer;
	}
	public boolean isTroughPad() {
		return isTroughPad;
	}
}

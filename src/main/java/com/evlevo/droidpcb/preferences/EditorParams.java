/*
 * Saves and restores the editor's view state as JSON: camera zoom, camera center, HUD mode and
 * active layer. toJson reads the live camera, converts its pixel center to metric units and stores
 * five values under the key constants. actualizeSettings parses such a string, converts the center
 * back to pixels and pushes each value into the camera, layer and HUD statics. getCameraCenterFrom
 * reads only the center pair from the same format.
 */
package com.evlevo.droidpcb.preferences;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorParams {

	/**
	 * Key names shared by toJson and both readers; renaming one stops strings saved under the old
	 * name from being read back.
	 */
	public static final String JSONParamPCBMode = "pcbmode";
	public static final String JSONParamPCBActiveLayer = "activelayer";
	
	public static final String JSONParamCamerazoom = "zoom";
	public static final String JSONParamCameracenterX = "centerX";
	public static final String JSONParamCameracenterY = "centerY";
	

	

	@SuppressWarnings("deprecation")
	public static JSONObject toJson() {

		//  get the actual values
		float pcbZoom = EditorActivity.getZoomCamera().getZoomFactor();

		// The center is stored in metric units; actualizeSettings converts it back with
		// PCB.metricToPixel, so the two conversions must stay inverse to each other.
		float pcbCenterX = PCB.pixelToMetric(EditorActivity.getZoomCamera()
				.getCenterX());

		float pcbCenterY = PCB.pixelToMetric(EditorActivity.getZoomCamera()
				.getCenterY());

		EditorActivity ea = EditorActivity.getActivity();
        PCBHUD pch = ea.getMyPCBHUD(); 

		int pcbMode = PCBHUD.getMode();
		int pcbActiveLayer = PCBLayer.getAktivLayer();
		
		//build the settings json
		JSONObject settings = new JSONObject();
		// A JSONException here is only printed; the object is still returned with whatever keys
		// were put before the failure.
		try {
			settings.put(JSONParamCamerazoom, pcbZoom);
			settings.put(JSONParamCameracenterX, pcbCenterX);
			settings.put(JSONParamCameracenterY, pcbCenterY);
			settings.put(JSONParamPCBMode, pcbMode);
			settings.put(JSONParamPCBActiveLayer, pcbActiveLayer);	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return settings;
	}
	
	//apply the stored camera, layer and mode settings
	public static void actualizeSettings (String strPreferences) {
		
		//sanity check
		if (strPreferences==null || strPreferences.isEmpty()) return;
		
		JSONObject preferences = null;
		try {
			preferences = new JSONObject(strPreferences);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		// getDouble and getInt throw on a missing or non-numeric key, and all five reads come
		// before the first setter, so one bad value means no setting is applied at all.
		try {

			
			//extract settings
			
            float camerazoom = (float) preferences.getDouble(JSONParamCamerazoom);

            
            
            float cameracenterx = (float) preferences.getDouble(JSONParamCameracenterX);
            
            
            
            float cameracentery = (float) preferences.getDouble(JSONParamCameracenterY);
            
            
            int pcbmode = preferences.getInt(JSONParamPCBMode);
			
            int pcbactivelayer = preferences.getInt(JSONParamPCBActiveLayer);
			
			
			
			//actuate settings
			EditorActivity.getZoomCamera().setCenter(
					PCB.metricToPixel(cameracenterx), 
					PCB.metricToPixel(cameracentery));
			   
                      
			EditorActivity.getZoomCamera().setZoomFactor(camerazoom);
            
			PCBLayer.setAktivLayer(pcbactivelayer);

			// The same mode value is passed to both setMode and setjelolo.
			PCBHUD.setMode(pcbmode);
	        PCBHUD.setjelolo(pcbmode);
		
			
			} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Returns the saved center in metric units, or null for a null or empty string or for any
	 * failure while reading the two keys, since the catch covers every Exception.
	 */
	public static MetricKoordinata getCameraCenterFrom(String strPreferences)
	{
		//sanity check
		if (strPreferences==null || strPreferences.isEmpty()) return null;
		
		JSONObject preferences = null;
		try {
			preferences = new JSONObject(strPreferences);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		try {
			float cameracenterx = (float) preferences.getDouble(JSONParamCameracenterX);
			float cameracentery = (float) preferences.getDouble(JSONParamCameracenterY);
			return new MetricKoordinata(cameracenterx, cameracentery);
			
			} catch (Exception e) {
		}
		return null;
		
	}
	
	
}

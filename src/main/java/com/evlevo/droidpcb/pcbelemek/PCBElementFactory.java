package com.evlevo.droidpcb.pcbelemek;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates elements from their JSON form.
 * It will delegate to the appropriate constructor based on "element_type" tag.
 * 
 */
public class PCBElementFactory {

	/**
	 * Returns null when "element_type" is missing or unknown, or when a track's JSON is invalid. The
	 * exception is only logged.
	 */
	public static PCBelement createElement(JSONObject json_element) {
		PCBelement toReturn = null;
		try {
			String element_type = json_element.getString("element_type");
			if ("forrpont".equals(element_type)) {
				toReturn = new MetricForrpont(json_element);
			} else if ("smd_pad".equals(element_type)) {
				toReturn = new SMDPad(json_element);
			} else if ("vezetosav".equals(element_type)) {
				toReturn = new VezetoSav(json_element);
			} else if ("kor".equals(element_type)) {
				toReturn = new MetricCircle(json_element);
			} else if ("terulet".equals(element_type)) {
				toReturn = new MetricTerulet(json_element);
			} else if ("text".equals(element_type)) {
				toReturn = new MetricText(json_element);
			} else if ("element_group".equals(element_type)) {
				toReturn = new ElementGroup(json_element);
			}
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return toReturn;
	}
	
	public static List<PCBelement> createElementList(JSONArray json_array) {
		List<PCBelement> toReturn = new ArrayList<>();
		// Entries that are not JSON objects, and unrecognised types, are skipped, so the list can be
		// shorter than the array but holds no nulls.
		for (int i = 0; i < json_array.length(); i++) {
			try {
				PCBelement elem = createElement(json_array.getJSONObject(i));
				if (elem != null) toReturn.add(elem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return toReturn;
	}
}

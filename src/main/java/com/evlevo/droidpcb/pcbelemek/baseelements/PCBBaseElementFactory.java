package com.evlevo.droidpcb.pcbelemek.baseelements;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCBBaseElementFactory {

    /**
     * Returns null for a missing "element_type" or an unrecognised value, or for a track whose JSON
     * is invalid. Other parse errors inside the chosen constructor are handled there and still
     * yield an object.
     */
    static PCBBaseElement createElement(JSONObject jsonObject) {
        String element_type = "";
        PCBBaseElement result = null;

        try {
            element_type = jsonObject.getString("element_type");

            if ("forrpont".equals(element_type)) result = new MetricForrpontBase(jsonObject);
            else if ("smd_pad".equals(element_type)) result = new SMDPadBase(jsonObject);
            else if ("vezetosav".equals(element_type)) result = new VezetoSavBase(jsonObject);
            else if ("kor".equals(element_type)) result = new MetricCircleBase(jsonObject);
            else if ("terulet".equals(element_type)) result = new MetricTeruletBase(jsonObject);
            else if ("text".equals(element_type)) result = new MetricTextBase(jsonObject);
            else if ("element_group".equals(element_type)) result = new ElementGroupBase(jsonObject);

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<PCBBaseElement> createBaseElementList(JSONArray array) {
        List<PCBBaseElement> elements = new ArrayList<PCBBaseElement>() ;

        for (int i = 0; i< array.length(); i++)
            try {
                JSONObject element = array.getJSONObject(i);
                // A null result is not added, so the list holds no null entries. Entries that
                // are not JSON objects are skipped, so the list can be shorter than the array.
                PCBBaseElement created = createElement( element );
                if (created != null) elements.add( created );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return elements;
    }
}

/*
 * Groups board elements into one node that serializes as an element_group object whose elements
 * array holds each child's own JSON. The JSON constructor rebuilds the children through
 * PCBBaseElementFactory. toJsonWithOffset passes the same offset to every child before
 * appendJsonData runs on the result.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import static com.evlevo.droidpcb.pcbelemek.baseelements.JsonHelper.*;

import com.pelmeren.menu.base.PcbLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Hierarchy tree:
    Parent class: PCBBaseElement
    Holds: List<PCBBaseElement>
*/

public class ElementGroupBase extends PCBBaseElement {
    public static final String LOGTAG = "ElementGroup";

    /**
     * Starts as an empty list, so a JSON object without an elements array leaves the group empty
     * rather than null.
     */
    protected List<PCBBaseElement> elemekBaseList = new ArrayList<>();


    /* Default constructor */
    public ElementGroupBase(){
        super();
    }

    /* Constructor from a JSON */
    ElementGroupBase(JSONObject json){
        super(json);
        try{
            JSONArray elementsArray = json.getJSONArray(elementsParam);
            this.elemekBaseList = PCBBaseElementFactory.createBaseElementList(elementsArray);
        }catch(JSONException jex){
            jex.printStackTrace();
        }
    }

    /**
     * Returns the stored list itself, so changes made through it change the group.
     */
    public List<PCBBaseElement> getElemekBaseList() {
        return elemekBaseList;
    }

    @Override
    public JSONObject toJson() {
        return this.toJsonWithOffset(new MetricKoordinataBase(0,0));
    }

    /*
    Creates a JSONObject from this PCB element and adds the given offset for every point in the stored data structure.
    */
    @Override
    public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonHelper.elementTypeParam, "element_group");
            //Create JSON for elements
            JSONArray elementsJsonArray = new JSONArray();
            for (PCBBaseElement pcbe:this.elemekBaseList) {
                elementsJsonArray.put(pcbe.toJsonWithOffset(baseOffset));
            }
            json.put(elementsParam, elementsJsonArray);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            PcbLog.d(LOGTAG,"error:"+jsone);
        }
        // Runs outside the try, so the base data is added even when building the elements array
        // failed part way.
        this.appendJsonData(json);
        return json;
    }
}

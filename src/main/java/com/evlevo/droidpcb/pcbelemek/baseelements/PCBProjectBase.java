/*
 * Holds a project made of a name, a board and a list of base elements, and converts it to and from
 * JSON. The JSON constructor reads "name", "board" and "elements", and builds the list through
 * PCBBaseElementFactory. toJson writes the same keys with "element_type" set to "project", so its
 * output can be read back by the constructor. Each serialisation can also be handed to the
 * UndoManager singleton.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCBProjectBase {

    protected List<PCBBaseElement> baseElements;
    protected PCBBoard board;
    protected String name;

    public PCBProjectBase() {    }

    public PCBProjectBase(String name, PCBBoard board, List<PCBBaseElement> baseElements) {
        this.name = name;
        this.board = board;
        this.baseElements = baseElements;
    }

    public PCBProjectBase(JSONObject jsonObject) {

        try {
            String element_type = jsonObject.getString("element_type");

            // Any other "element_type" leaves name, board and baseElements null. The keys are read
            // in order, so a missing "board" also leaves baseElements null.
            if ("project".equals(element_type)) {

                // A missing or unreadable name becomes an empty string instead of aborting the
                // parse.
                try { this.name = jsonObject.getString("name"); } catch (Exception e) { this.name = ""; }
                JSONObject boardJson = jsonObject.getJSONObject("board");
                this.board = new PCBBoard(boardJson);

                JSONArray array = jsonObject.getJSONArray("elements");
                this.baseElements = PCBBaseElementFactory.createBaseElementList(array);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PCBBoard getBoard() {
        return board;
    }

    public List<PCBBaseElement> getBaseElements() {
        return baseElements;
    }

    @Deprecated
    public JSONObject toJson() {
        // Kept for existing callers. Every call through this overload records the result in the
        // undo history.
        boolean appendToUndo = true;
        return toJson(appendToUndo);

    }

    public JSONObject toJson(boolean appendToUndo) {
        JSONObject result = new JSONObject();

        try {
            result.put("element_type","project");
            result.put("name", name);
            result.put("board", board.toJson());

            JSONArray array = new JSONArray();
            // Elements are written in list order, each through its own toJson, so the uuid of each
            // one is included.
            for(PCBBaseElement e : baseElements)
            {
                array.put(e.toJson());
            }

            result.put("elements", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures in the undo manager are swallowed, so the JSON is returned whether or not it
        // was recorded.
        if(appendToUndo){
            try {
                UndoManager.getInstance().appendToProjectJson(result);
            } catch (Exception e){

            }
        }
        return result;
    }

}

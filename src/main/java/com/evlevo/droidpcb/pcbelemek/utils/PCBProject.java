/*
 * Holds a board and its element list, which it reads from and writes to JSON. The JSON constructor
 * builds the elements through PCBElementFactory. toJson writes the type, name, board and each
 * element's JSON, and by default also hands the result to the UndoManager.
 */
package com.evlevo.droidpcb.pcbelemek.utils;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.PCBElementFactory;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCBProject extends PCBProjectBase {
    public static final String LOGTAG = "PCBProject";

    //name is attribute visibly in PCBProjectBase

    private List<PCBelement> elements;

    /**
     * A JSONException is only printed, so a missing "elements" key leaves elements null.
     */
    public PCBProject(JSONObject json) {
        super(json);
        try {
            PcbLog.d(LOGTAG,"stage 1:"+ System.currentTimeMillis());
            JSONArray elem = json.getJSONArray("elements");

            PcbLog.d(LOGTAG,"stage 2:"+System.currentTimeMillis());
            this.elements = PCBElementFactory.createElementList(elem);
            PcbLog.d(LOGTAG,"stage 3:"+System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PCBProject(PCBBoard board, List<PCBelement> elements) {
        this.elements = elements;
        this.board = board;
    }

    /**
     * Leaves elements null; add and toJson fail until setElements provides a list.
     */
    public PCBProject(PCBBoard board) {
        this.board = board;
    }

    public List<PCBelement> getElements() {
        return elements;
    }

    public void setElements(List<PCBelement> elements) {
        this.elements = elements;
    }

    public void setBoard(PCBBoard board) {
        this.board = board;
    }

    public void add(PCBelement el) {
        this.elements.add(el);
    }

    @Override
    public JSONObject toJson() {
        return toJson(true);
    }

    @Override
    public JSONObject toJson(boolean isforundo) {
        // A failing put leaves a partly filled object, which is still returned.
        JSONObject result = null;

        try {
            result = new JSONObject();
            result.put("element_type", "project");
            result.put("name", this.name);

            result.put("board", this.board.toJson());

            JSONArray elementArray = new JSONArray();
            for (PCBelement el : elements) {

                JSONObject elJson = el.toJson();

                elementArray.put(elJson);

            }
            result.put("elements", elementArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any failure while appending to the undo history is swallowed, and the JSON is returned
        // anyway.
        if (isforundo) {
            try {
                UndoManager.getInstance().appendToProjectJson(result);
            } catch (Exception e) {
            }

        }
        return result;
    }

}

/*
 * Holds the ordered list of actions that draw one letter, either given directly or parsed from the
 * JSON array under "gerberaction". Each entry is dispatched on its "element_type": "gerber_line"
 * becomes a GerberLine, "gerbercommand" becomes a GerberCommand, and any other type is skipped.
 */
package brivivio.gerber.gerberitems.gerbertext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterCommand {
    private ArrayList<GerberActionBase> mGerberActionBaseList=null;

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it are
     * seen through getGerberActionBaseList.
     */
    public LetterCommand(ArrayList<GerberActionBase> gerberActionBaseList) {
        mGerberActionBaseList=gerberActionBaseList;
    }

    public ArrayList<GerberActionBase> getGerberActionBaseList() {
        return mGerberActionBaseList;
    }


    /**
     * The list is created before parsing, so a missing array yields an empty list, and a bad entry
     * keeps the entries added up to that point. A null jsonObject throws out of the constructor
     * instead, since only JSONException is caught.
     */
    public LetterCommand(JSONObject jsonObject){
        mGerberActionBaseList=new ArrayList<GerberActionBase>();
        try {
            JSONArray jsonArray=jsonObject.getJSONArray("gerberaction");
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject temp=jsonArray.getJSONObject(i);
                if(temp==null) {
                    continue;
                }
                if(temp.getString("element_type").equals("gerber_line")) {
                    mGerberActionBaseList.add(new GerberLine(temp));
                }
                if(temp.getString("element_type").equals("gerbercommand")) {
                    mGerberActionBaseList.add(new GerberCommand(temp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

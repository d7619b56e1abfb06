/*
 * Represents one region mode switch inside a letter's action list. It converts to and from JSON
 * with "element_type" "gerbercommand" and "regionmode" "on" or "off". GerberText uses the off
 * command to mark where a region block ends.
 */
package brivivio.gerber.gerberitems.gerbertext;

import org.json.JSONException;
import org.json.JSONObject;

public class GerberCommand extends GerberActionBase{

    public enum Command{
        REGIONMODE_ON,
        REGIONMODE_OFF
    }



    Command mCommand;

    public GerberCommand(Command command) {
        mCommand=command;
    }

    public Command getCommand() {
        return mCommand;
    }

    /**
     * Any "regionmode" value other than exactly "on", such as "ON", becomes REGIONMODE_OFF. If the
     * key is absent, the JSONException is printed and mCommand stays null.
     */
    public GerberCommand(JSONObject jsonObject) {
        try {
            if(jsonObject.getString("regionmode").equals("on")) {
                mCommand = Command.REGIONMODE_ON;
            } else {
                mCommand = Command.REGIONMODE_OFF;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The element_type written here is the value LetterCommand checks to rebuild a GerberCommand
     * from JSON.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("element_type","gerbercommand");
            switch (mCommand) {
                case REGIONMODE_ON:
                    jsonObject.put("regionmode","on");
                    break;
                case REGIONMODE_OFF:
                    jsonObject.put("regionmode","off");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

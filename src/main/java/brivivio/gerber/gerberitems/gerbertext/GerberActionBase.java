/*
 * Common base for the actions that draw a letter; its toJson returns null and is overridden by
 * GerberLine and GerberCommand.
 */
package brivivio.gerber.gerberitems.gerbertext;

import org.json.JSONObject;

public class GerberActionBase {

    protected JSONObject toJson() {
        return null;
    }
}

/*
 * Builds single Excellon drill-file lines as strings. Each ends in a newline except the drill-hit
 * line, which callers end themselves.
 */
package brivivio.excellon;

import brivivio.common.CoordinateConfig;
import brivivio.common.CoordinateFormatter;
import brivivio.common.GerberCoordinate;

public class ExcellonCommands {

    public static String getCommand_Comment(String comment) {
        return ";"+comment+"\n";
    }

    public static String getCommand_SetCoorDinateMode_Incremental() {
        return "G91\n";
    }
    public static String getCommand_SetCoorDinateMode_Absout() {
        return "G90\n";
    }

    /**
     * Switches the shared CoordinateFormatter to FORMAT_3_3 and leaves it there, so a caller that
     * needs the earlier format must restore it, as the body writer does.
     */
    public static String getCommand_DrillAtPoint(GerberCoordinate drill) {
        CoordinateFormatter.setActualFormat(CoordinateConfig.Format.FORMAT_3_3);
        return ""+drill.getAsExcellonString();
    }

    public static String getCommand_ToBeIgnored_Start() {
        return "M48\n";
    }

    public static String getCommand_ToBeIgnored_Stop() {
        return "%\n";
    }


    public static String getCommand_EndOfFile() {
        return "M30\n";
    }

    public static String getCommand_SetUnit_Metric() {
        return "METRIC\n";
    }

    public static String getCommand_SetMode_Drill() {
        return "G05\n";
    }

}

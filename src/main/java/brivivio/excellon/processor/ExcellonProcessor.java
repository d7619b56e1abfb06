/*
 * Assembles a complete Excellon drill output as one string from a board, a settings object, and
 * drills that callers collect. Callers fill the drill list and the tool dictionary through the
 * getters, which return the live collections, then call getProcessedExcellonII. The output runs in
 * this order: comment header, an M48 block with the unit and tool definitions closed by %, drill
 * and absolute modes, each tool followed by its holes, then M30. Writing the body switches the
 * shared coordinate format to FORMAT_3_3 for its duration.
 */
package brivivio.excellon.processor;

import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

import brivivio.common.CommentUtils;
import brivivio.common.CoordinateConfig;
import brivivio.common.CoordinateFormatter;
import brivivio.excellon.ExcellonCommands;
import brivivio.excellon.ExcellonDrill;
import brivivio.gerber.exporter.config.GerberSettings;

import java.util.ArrayList;
import java.util.Iterator;

public class ExcellonProcessor {
    GerberSettings mGerberSettings;
    PCBBoard board;
    ArrayList<ExcellonDrill> mExcellonDrills;
    ToolDictionary mToolDictionary;

    public ExcellonProcessor(GerberSettings gerberSettings, PCBBoard board) {
        this.mGerberSettings = gerberSettings;
        this.board = board;
        this.mExcellonDrills = new ArrayList<ExcellonDrill>();
        this.mToolDictionary = new ToolDictionary();
    }

    public ArrayList<ExcellonDrill> getExcellonDrills() {
        return mExcellonDrills;
    }

    public ToolDictionary getToolDictionary() {
        return mToolDictionary;
    }

    /**
     * Rebuilds the whole text from the current lists on each call, with nothing cached, so it can
     * be called again after more drills are added.
     */
    public String getProcessedExcellonII() {
        String tmpOutput = getExcellonHeader(mGerberSettings, board);
        tmpOutput += ExcellonCommands.getCommand_ToBeIgnored_Start();
        tmpOutput += ExcellonCommands.getCommand_SetUnit_Metric();
        // Tool definitions go inside the M48 … % header section, ahead of any T selection in the
        // body.
        tmpOutput += getExcellonToolSet(mToolDictionary);
        tmpOutput += ExcellonCommands.getCommand_ToBeIgnored_Stop();
        tmpOutput += ExcellonCommands.getCommand_SetMode_Drill();
        tmpOutput += ExcellonCommands.getCommand_SetCoorDinateMode_Absout();
        tmpOutput += getExcellonBody(mExcellonDrills, mToolDictionary);
        tmpOutput += ExcellonCommands.getCommand_EndOfFile();

        return tmpOutput;
    }

    /**
     * Every line is a ; comment; the dimensions use Float.toString, so a 100 by 50 board prints
     * "100.0 50.0".
     */
    private String getExcellonHeader(GerberSettings gerberSettings, PCBBoard board) {
        String excellonComment = "";

        excellonComment += ExcellonCommands.getCommand_Comment("Creator application: " + gerberSettings.getCreatorAppication());
        excellonComment += ExcellonCommands.getCommand_Comment("Title: " + gerberSettings.getTitle());
        excellonComment += ExcellonCommands.getCommand_Comment("Creator: " + gerberSettings.getCreator());
        excellonComment += ExcellonCommands.getCommand_Comment("Creation Date: " + CommentUtils.getFormattedDate(gerberSettings.getDate()));
        excellonComment += ExcellonCommands.getCommand_Comment("PCB-Dimensions (mm): " + Float.toString(board.getWidth()) + " " + Float.toString(board.getHeight()));
        excellonComment += ExcellonCommands.getCommand_Comment("Excellon drill file");
        // The body's coordinates are written in FORMAT_3_3, as this line says.
        excellonComment += ExcellonCommands.getCommand_Comment("Format: 3.3 (000.000)");

        return excellonComment;
    }

    /**
     * Emits one definition line per tool, in dictionary order, taken from each item's own
     * formatted tool set.
     */
    private String getExcellonToolSet(ToolDictionary toolDictionary) {
        String output = "";
        Iterator iteratorToolDiction = toolDictionary.getToolList().iterator();

        while (iteratorToolDiction.hasNext()) {
            ToolDictionaryItem calculatedItem = (ToolDictionaryItem) iteratorToolDiction.next();
            output += calculatedItem.getFormattedToolSet();
            output += "\n";
        }
        return output;
    }

    private String getExcellonBody(ArrayList<ExcellonDrill> excellonDrills, ToolDictionary toolDictionary) {
        String output = "";

        // Null inputs give an empty body, yet getProcessedExcellonII still writes the header and
        // M30 around it.
        if (excellonDrills == null || toolDictionary == null)
            return "";
        // Each tool is emitted in dictionary order, followed by its holes. This scans all drills
        // once per tool. A drill whose item is not in the dictionary is never emitted, and a drill
        // with a null item throws. The holes are written in FORMAT_3_3, and the global format is
        // set back afterwards for the Gerber output.
        CoordinateConfig.Format gerberFormat = CoordinateFormatter.getActualFormat();
        for (ToolDictionaryItem toolDictionaryItem : toolDictionary.getToolList()) {
            // A tool with no matching drills still gets its T line.
            output += ("T" + toolDictionaryItem.getFormattedID()) + "\n";
            for (ExcellonDrill excellonDrill : excellonDrills) {
                if (excellonDrill.getToolDictionaryItem().equals(toolDictionaryItem)) {
                    // Each hole is X and Y with three integer and three fractional digits and no
                    // point, e.g. (12.5, 3) gives X012500Y003000; a coordinate of 1000 or more
                    // throws.
                    output += ExcellonCommands.getCommand_DrillAtPoint(excellonDrill.getGerberCoordinate());
                    output += "\n";
                }
            }
        }
        // Not reached when a hole's coordinate throws, in which case the shared format stays
        // FORMAT_3_3.
        CoordinateFormatter.setActualFormat(gerberFormat);
        return output;
    }
}

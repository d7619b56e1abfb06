/*
 * Builds Gerber output as text: each static method returns one command, or a short run of
 * commands, ending in a newline, and callers join them in the order the file needs. Header methods
 * set the coordinate format, units, polarity and layer name. An aperture must be defined before it
 * is selected. The board outline and background both reuse the D02 move and D01 draw helpers; the
 * background wraps them in region mode so the path is filled.
 */
package brivivio.gerber.commands;

import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

import brivivio.common.CoordinateConfig;
import brivivio.common.CoordinateFormatter;
import brivivio.common.GerberCoordinate;
import brivivio.gerber.exporter.config.GerberSettings;
import brivivio.gerber.processor.ApertureDictionaryItem;

public class Commands {

    // ----------------- Format specification --------------------
    public static String getCommand_FormatSpecification(GerberSettings.ZeroOmission zeroOmmitting,
                                                        GerberSettings.CoordinateNotation absOrIncMode,
                                                        CoordinateConfig.Format fmt) {
        // Built as %FS, then L or T, then A or I, then X and Y each followed by the same format
        // string s, then *%. Leading zeros omitted with absolute notation gives %FSLAXsYs*%.
        String result = "%FS";
        // L or T
        if (zeroOmmitting == GerberSettings.ZeroOmission.LEADING_ZEROS_OMITTED) {
            result += "L";
        } else {
            result += "T";
        }
        // absolute or increment notation
        if (absOrIncMode == GerberSettings.CoordinateNotation.ABSOLUTE) {
            result += "A";
        } else {
            result += "I";
        }
        // coordinate format X
        result += "X";
        // Both axes take the same format string, so X and Y always share their integer and decimal
        // digit counts.
        result += CoordinateFormatter.getFormatAsStiring(fmt);
        // coordinate format Y
        result += "Y";
        result += CoordinateFormatter.getFormatAsStiring(fmt);

        result += "*%\n";
        return result;
    }

    // ---------------------- Set Units --------------------------
    public static String getCommand_SetUnit(GerberSettings.Unit requestedUnit) {
        // Only IMPERIAL gives inches; every other value, null included, falls through to
        // millimetres.
        if (requestedUnit == GerberSettings.Unit.IMPERIAL)
            return "%MOIN*%\n";
        else
            return "%MOMM*%\n";
    }

    // ---------------------- Deprecated unit commands ---------------
    // Note: NOT RECOMMENDED
    public static String getCommand_setUnit_deprecated(GerberSettings.Unit requestedUnit) {
        // Same mapping as getCommand_SetUnit, but in the older G70/G71 form; null also yields
        // millimetres here.
        if (requestedUnit == GerberSettings.Unit.IMPERIAL)
            return "G70*\n";
        else
            return "G71*\n";
    }


    // ------------------------- Set level polarity --------------------
    public static String getCommand_SetLevelPolarity(GerberSettings.LevelPolarity requestedPolarity) {
        // A switch on a null polarity throws NullPointerException; any value other than CLEAR or
        // DARK returns null.
        switch (requestedPolarity) {
            case CLEAR:
                return "%LPC*%\n";
            case DARK:
                return "%LPD*%\n";
            default:
                return null;
        }
    }

    // -------------------------- Set Layer Name -------------------------------
    public static String getCommand_LayerName(GerberSettings.Layer requestedLayer) {

        // Each listed layer maps to a fixed LN name; a layer not listed returns null, and a null
        // layer throws NullPointerException.
        switch (requestedLayer) {
            case COPPER_TOP:
                return "%LNCOPPER_TOP*%\n";
            case COPPER_BOTTOM:
                return "%LNCOPPER_BOTTOM*%\n";
            case SMDMASK_TOP:
                return "%LNSMDMASK_TOP*%\n";
            case SMDMASK_BOTTOM:
                return "%LNSMDMASK_BOTTOM*%\n";
            case OUTLINE:
                return "%LNOUTLINE*%\n";
            case SILKSCREEN_TOP:
                return "%LNSILK_TOP*%\n";
            case SILKSCREEN_BOTTOM:
                return "%LNSILK_BOTTOM_*%\n";
            case SOLDERMASK_BOTTOM:
                return "%LNSOLDERMASK_BOTTOM*%\n";
            case SOLDERMASK_TOP:
                return "%LNSOLDERMASK_TOP*%\n";
            default:
                return null;
        }
    }

    // ------------------------ Set Board Sizes (Outline layer only) -------------------
    public static String getCommand_setBoardSizes(PCBBoard boardData) {
        // Corners take the board's width and height as floats, with the origin at bottom left. For
        // width 100 and height 50, the path runs (0,50), (100,50), (100,0), (0,0), (0,50).
        String result = "";
        // top left
        GerberCoordinate topLeft = new GerberCoordinate(0.0f, boardData.getHeight().floatValue());
        // top right
        GerberCoordinate topRight = new GerberCoordinate(boardData.getWidth().floatValue(), boardData.getHeight().floatValue());
        // bottom right
        GerberCoordinate bottomRight = new GerberCoordinate(boardData.getWidth().floatValue(), 0.0f);
        // bottom left
        GerberCoordinate bottomLeft = new GerberCoordinate(0.0f, 0.0f);

        // Visits the corners clockwise from top left and back to it; a D02 move to the start, then D01 draws.
        result += getCommand_Move_Shutter_Closed(topLeft);
        result += getCommand_Move_Shutter_Open(topRight);
        result += getCommand_Move_Shutter_Open(bottomRight);
        result += getCommand_Move_Shutter_Open(bottomLeft);
        // This last draw back to the start closes the outline; without it the left edge is never
        // drawn.
        result += getCommand_Move_Shutter_Open(topLeft); // Note: retrun to first edge

        return result;
    }

    // ---------------- Fill entire board with polarity ---------------
    public static String getCommand_drawBoardBackGround(PCBBoard boardData) {
        String result = "";

        // top left
        GerberCoordinate topLeft = new GerberCoordinate(0.0f, boardData.getHeight().floatValue());
        // top right
        GerberCoordinate topRight = new GerberCoordinate(boardData.getWidth().floatValue(), boardData.getHeight().floatValue());
        // bottom right
        GerberCoordinate bottomRight = new GerberCoordinate(boardData.getWidth().floatValue(), 0.0f);
        // bottom left
        GerberCoordinate bottomLeft = new GerberCoordinate(0.0f, 0.0f);

        // Dark polarity is set first so the filled region adds image rather than clearing it.
        result += getCommand_SetLevelPolarity(GerberSettings.LevelPolarity.DARK);
        // In region mode the D01 segments that follow form a contour instead of being stroked with
        // the current aperture.
        result += getCommand_RegionMode_On();


        result += getCommand_Move_Shutter_Closed(topLeft);
        result += getCommand_Move_Shutter_Open(topRight);
        result += getCommand_Move_Shutter_Open(bottomRight);
        result += getCommand_Move_Shutter_Open(bottomLeft);
        // The contour must end where it began, so this closing segment back to top left is
        // required for a valid region.
        result += getCommand_Move_Shutter_Open(topLeft);


        // Leaving region mode turns the closed contour into a filled area; without it, later draws
        // would keep adding to the contour.
        result += getCommand_RegionMode_Off();

        return result;
    }


    // --------------------------- File specific commands -------------------------
    public static String getCommand_EndOfFile() {
        // M02 ends the Gerber file, so it must be the last command written.
        return "M02*\n";
    }


    // --------------------------- Amperture management commands ------------------------

    // To add new Amperture (do NOT use in Region mode!)
    public static String getCommand_Amperture_Add(ApertureDictionaryItem ampertureData) {
        // Produces %ADD, the item's formatted ID, and the aperture's own template. For example, a
        // circle of diameter 1.5 with hole 0.5 and an ID formatted as 10 gives %ADD10C,1.5X0.5*%.
        String result = "";
        result += "%ADD";
        result += ampertureData.getFormattedID();
        // each amperture provides its own custom command fraction
        result += ampertureData.getAmperture().getCommand_Aperture_Template();
        result += "*%\n";
        return result;
    }

    // Select Amperture from Amperture dictionary
    public static String getCommand_Select_Amperture(ApertureDictionaryItem ampertureData) {
        String result = "";
        // D plus the formatted ID makes that aperture current for later D01 and D03 operations.
        // The same ID must already have been written with getCommand_Amperture_Add.
        result += "D";
        result += ampertureData.getFormattedID();
        result += "*\n";
        return result;
    }

    public static String getCommand_Select_Amperture_with_G54(ApertureDictionaryItem ampertureData) {
        String result = "";
        // Same selection as getCommand_Select_Amperture, prefixed with G54.
        result += "G54";
        result += "D";
        result += ampertureData.getFormattedID();
        result += "*\n";
        return result;
    }

    // --------------------------- Interpolation commands -------------------------------

    // select linear interpolation mode
    public static String getCommand_setInterpolationMode_Linear() {
        // After G01, each D01 draws a straight line from the current point to its target.
        return "G01*\n";
    }

    // select circular interpolation clockwise
    public static String getCommand_setInterpolationMode_Clockwise() {
        // After G02 or G03, a D01 carrying an arc offset draws an arc; use getCommand_CreateArc
        // for those draws.
        return "G02*\n";
    }

    // select circular interpolation counterclockwise
    public static String getCommand_setInterpolationMode_CounterClockwise() {
        return "G03*\n";
    }

    // select multi-quadrant mode
    public static String getCommand_setInterpolationMode_Multi_Quadrant_Mode() {
        // In multi-quadrant mode, arc offsets are signed, so a single arc can span more than one
        // quadrant.
        return "G75*\n";
    }

    // select single quadrant mode (not recommended)
    public static String getCommand_setInterpolationMode_Single_Quadrant_Mode() {
        return "G74*\n";
    }

    // ------------------------- Operation setting(structure, linear, circical interpolations) command -------------------------
    public static String getCommand_Move_Shutter_Open(GerberCoordinate target) {
        // The coordinate comes first, then the operation. D01 draws from the current point to the
        // target with the current aperture; in region mode it adds a contour segment instead.
        return target.getAsGerberString() + "D01*\n";
    }

    public static String getCommand_Move_Shutter_Closed(GerberCoordinate target) {
        // D02 only moves the current point to the target; in region mode it starts a new contour.
        return target.getAsGerberString() + "D02*\n";
    }

    public static String getCommand_Move_Shutter_Flash(GerberCoordinate target) {
        // D03 stamps the current aperture's shape once at the target.
        return target.getAsGerberString() + "D03*\n";
    }

    public static String getCommand_CreateArc(GerberCoordinate target, GerberCoordinate relativeOffset) {
        // The offset is appended after the target coordinate; in Gerber this offset locates the
        // arc centre from the current point. The arc's direction follows the current G02 or G03
        // mode.
        return target.getAsGerberString() + relativeOffset.getAsArcOffset() + "D01*\n";
    }

    // ------------------------ Region mode commands -----------------------
    public static String getCommand_RegionMode_Off() {
        return "G37*\n";
    }

    public static String getCommand_RegionMode_On() {
        return "G36*\n";
    }


    // ------------------------- add comment --------------------------
    public static String getCommand_Comment(String comment) {
        // The text is ended by the closing *, so a comment that contains * would end the command
        // early.
        return "G04 " + comment + "*\n";
    }

}

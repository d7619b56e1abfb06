/*
 * Groups Gerber drawing actions into region blocks and writes each block as Gerber text.
 * getOrderedList is meant to run first: it compares every pair of blocks by their open-shutter
 * bounding boxes, flags the blocks that are dark (main) or clear, and puts the main blocks first.
 * getGerber then reads that flag to pick the polarity command, followed by the block's moves and
 * region-mode commands in list order.
 */
package brivivio.gerber.gerberitems.gerbertext;

import brivivio.common.GerberCoordinate;
import brivivio.gerber.commands.Commands;
import brivivio.gerber.exporter.config.GerberSettings;

import java.util.ArrayList;

public class RegionBlock {
    /**
     * Actions in drawing order; getGerber and getRegionArea both walk this list from start to end.
     */
    ArrayList<GerberActionBase> mGerberActionBaseArrayList;
    /**
     * Defaults to false, so a block that getOrderedList has not marked is written with CLEAR
     * polarity.
     */
    boolean isMainRegion;

    public RegionBlock() {
        this.mGerberActionBaseArrayList = new ArrayList<>();
    }

    public RegionBlock(ArrayList<GerberActionBase> mGerberActionBaseArrayList) {
        // Keeps the caller's list itself rather than a copy, so later add calls also change that
        // list.
        this.mGerberActionBaseArrayList = mGerberActionBaseArrayList;
    }

    /**
     * Marks the blocks in place and returns the same list. All blocks start as main. Then, for
     * each ordered pair of different instances where this block's area isInside the other's, the
     * first block is cleared and the second is set to main. Because the second block is set back
     * to true, the result depends on the order of the pairs: a block cleared earlier becomes main
     * again if it is later the second block of a matching pair.
     */
    private static ArrayList<RegionBlock> setIsMainRegionBooleanFor(ArrayList<RegionBlock> gerberRegionArrayList) {

        for (RegionBlock mainTest : gerberRegionArrayList) {
            mainTest.isMainRegion = true;
        }
        for (RegionBlock mainTest : gerberRegionArrayList) {
            for (RegionBlock t : gerberRegionArrayList) {
                // RegionBlock does not override equals, so this compares identity and only skips
                // pairing a block with itself.
                if (!mainTest.equals(t)) {
                    if (mainTest.isInside(t)) {
                        mainTest.isMainRegion = false;
                        t.isMainRegion = true;
                    }
                }
            }
        }
        return gerberRegionArrayList;
    }

    /**
     * Builds a new list with all main blocks first and then all clear blocks, keeping their input
     * order within each group. Marking changes the caller's blocks, because markedList is the
     * caller's list.
     */
    public static ArrayList<RegionBlock> getOrderedList(ArrayList<RegionBlock> gerberRegionArrayList) {
        ArrayList<RegionBlock> markedList, orderedList;

        markedList = setIsMainRegionBooleanFor(gerberRegionArrayList);
        orderedList = new ArrayList<>();
        for (RegionBlock r : markedList) {
            if (r.isMainRegion) {
                orderedList.add(r);
            }
        }
        for (RegionBlock r : markedList) {
            if (!r.isMainRegion) {
                orderedList.add(r);
            }
        }
        return orderedList;
    }


    public ArrayList<GerberActionBase> getGerberActionBaseArrayList() {
        return mGerberActionBaseArrayList;
    }

    public void add(GerberActionBase gerberActionBase) {
        mGerberActionBaseArrayList.add(gerberActionBase);
    }

    public String debug_getString_AreaSize() {
        RegionArea regionArea = getRegionArea();
        return "minX:"
                + Float.toString(regionArea.getMinX())
                + " maxX:"
                + Float.toString(regionArea.getMaxX())
                + " minY:"
                + Float.toString(regionArea.getMinY())
                + " maxY:"
                + Float.toString(regionArea.getMaxY());
    }

    /**
     * Builds the string by concatenation: one polarity command, then one command for each line or
     * region-mode action. Actions of any other type add nothing.
     */
    public String getGerber() {
        String gerber = "";
        if (isMainRegion) {
            gerber = gerber + Commands.getCommand_SetLevelPolarity(GerberSettings.LevelPolarity.DARK);
        } else {
            gerber = gerber + Commands.getCommand_SetLevelPolarity(GerberSettings.LevelPolarity.CLEAR);
        }


        for (GerberActionBase g : mGerberActionBaseArrayList) {
            if (g instanceof GerberLine) {
                GerberLine gerberLine = ((GerberLine) g);
                GerberCoordinate gerberCoordinate = gerberLine.getGerberCoordinate();
                if (gerberLine.getShutterState().equals(GerberLine.ShutterState.OPEN)) {
                    gerber = gerber + Commands.getCommand_Move_Shutter_Open(gerberCoordinate);
                } else {
                    gerber = gerber + Commands.getCommand_Move_Shutter_Closed(gerberCoordinate);
                }
            }
            if (g instanceof GerberCommand) {
                if (((GerberCommand) g).getCommand().equals(GerberCommand.Command.REGIONMODE_ON)) {
                    gerber = gerber + Commands.getCommand_RegionMode_On();
                } else {
                    gerber = gerber + Commands.getCommand_RegionMode_Off();
                }
            }


        }
        return gerber;

    }

    /**
     * Bounding box of the open-shutter line endpoints only; closed-shutter moves and commands are
     * ignored. The box starts with inverted extremes, so the first point sets all four bounds. For
     * example, (1,2) then (3,0) gives minX 1, maxX 3, minY 0, maxY 2. With no open lines the
     * extremes stay inverted.
     */
    public RegionArea getRegionArea() {
        RegionArea regionArea = new RegionArea(Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE);
        for (GerberActionBase g : mGerberActionBaseArrayList) {
            if (g instanceof GerberLine) {
                GerberLine gerberLine = (GerberLine) g;
                if (gerberLine.getShutterState() == GerberLine.ShutterState.OPEN) {
                    GerberCoordinate gerberCoordinate = gerberLine.getGerberCoordinate();
                    if (gerberCoordinate.getX() > regionArea.getMaxX()) {
                        regionArea.setMaxX(gerberCoordinate.getX());
                    }
                    if (gerberCoordinate.getY() > regionArea.getMaxY()) {
                        regionArea.setMaxY(gerberCoordinate.getY());
                    }
                    if (gerberCoordinate.getX() < regionArea.getMinX()) {
                        regionArea.setMinX(gerberCoordinate.getX());
                    }
                    if (gerberCoordinate.getY() < regionArea.getMinY()) {
                        regionArea.setMinY(gerberCoordinate.getY());
                    }
                }
            }
        }
        return regionArea;
    }

    /**
     * Recomputes both areas on every call. The containment test itself belongs to RegionArea.
     */
    private boolean isInside(RegionBlock regionBlock) {
        return this.getRegionArea().isInside(regionBlock.getRegionArea());
    }
}

/*
 * Finds a path made of straight runs between two raster cells by casting rays. From the start and
 * the end it extends a straight extension line in each direction from NeighborDirectionIterator,
 * until the line leaves the grid or reaches a restricted cell. Each extension line and each line
 * crossing it are cut at the crossing point and merged into a candidate path in the shared
 * PathHolder singleton. Extension lines and candidates with a turn of 90 degrees or more are then
 * removed, and PathClassifier picks the result. The holder is cleared at the start of each run, so
 * runs must not interleave.
 */
package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.dto.RasterMatrix;
import com.evlevo.droidpcb.auto_route.path.PathHolder;
import com.evlevo.droidpcb.auto_route.utils.NeighborDirectionIterator;

import java.util.List;

/**
 * line crossing multi-directional optimizer
 */
public class LineCrossingOptimizer
{
    public static final String LOGTAG = "LineCrossingOptimizer";

    private boolean[][] playground;
    private RasterMatrix rasterMatrix;
    private PathHolder.Item resultItem;
    private RasterCoord startPoint;
    private RasterCoord endPoint;


    public LineCrossingOptimizer(RasterMatrix rasterMatrix, RasterCoord startPoint, RasterCoord endPoint)
    {
        this.rasterMatrix = rasterMatrix;
        // Only the first layer in the matrix list is used as the grid of blocked cells.
        if (this.rasterMatrix != null) playground = (boolean[][]) this.rasterMatrix.getMatrixList().get(0);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }


    public List<RasterCoord> findSimplePath()
    {
        long t0 = System.currentTimeMillis();
        PcbLog.d(LOGTAG, "STARTED ...");

        process();

        PcbLog.d(LOGTAG, "FINISHED at " + (System.currentTimeMillis() - t0) + " ms "  + " >> Solution " +
                (resultItem == null ? "NOT FOUND" : "FOUND  " + resultItem.toString()));
        // Null when no candidate survived filtering.
        return (resultItem == null ? null : resultItem.getPath());
    }


    private void process()
    {
        // Clears the candidates of any earlier run before new lines are built.
        PathHolder.getInstance().clear(false);
        buildExtLines();
        updateDrawer(null);

        List<PathHolder.Item> items = PathHolder.getInstance().getExtLineItems(true);
        if (items.size() > 0)
        {
            for (PathHolder.Item item: items)
            {
                List<PathHolder.Item> crossings = PathHolder.getInstance().getAllCrossingExtLines(item);
                for (PathHolder.Item crossItem: crossings)
                    buildStandardPath(item, crossItem);
            }
        }

        PathHolder.getInstance().clearAllExtLines();
        PathHolder.getInstance().clearPathsWith90orMoreDegreesTurn();

        boolean nonproducing = PathHolder.getInstance().getStandardLineItems().size() == 0;
        // With no surviving candidates resultItem stays null, and findSimplePath returns null.
        if (nonproducing) return;

        PathClassifier classifier = new PathClassifier(PathHolder.getInstance().getMap());
        resultItem =  classifier.clasifyAndSelectBestOne();
        updateDrawer(null);
    }


    private void buildStandardPath (PathHolder.Item itemA, PathHolder.Item itemB)
    {
        // A null crossing means the two lines do not meet, so no candidate is made for this pair.
        RasterCoord crossPoint = PathHolder.getInstance().findCrossing(itemA, itemB);
        if (crossPoint == null) return;

        // Both lines are cut at the shared point before merging, so the candidate runs from one
        // anchor to the crossing and then along the other line.
        List<RasterCoord>  coords =  PathHolder.getInstance().mergeSrcAndBwLines(itemA.truncateAbove(crossPoint),
                itemB.truncateAbove(crossPoint));
        String pathName = PathHolder.getInstance().createPath();
        for (RasterCoord coord : coords) PathHolder.getInstance().addCoord(pathName, coord);
    }


    private void buildExtLines()
    {
        createLinesInAllUsableDirections(startPoint, true);
        createLinesInAllUsableDirections(endPoint, false);
    }


    private void createLinesInAllUsableDirections(RasterCoord anchorPoint, boolean forward)
    {
        if (anchorPoint == null) return;
        NeighborDirectionIterator iterator = new NeighborDirectionIterator(null, null);
        while (iterator.hasNext()) createExtLineInDirection(anchorPoint, iterator.next(), forward);
    }


    private void createExtLineInDirection(RasterCoord startPoint, Neighbor startNeighbor, boolean forward)
    {
        RasterCoord coord = startPoint;
        // Each ray is registered in the holder as its own path, flagged as an extension line, with
        // forward marking rays that start at the start point.
        String pathName = PathHolder.getInstance().createPath();
        PathHolder.Item item = PathHolder.getInstance().getItem(pathName);
        item.setExtLineItem(true);
        item.setExtLineOrientationForward(forward);
        item.addCoord(coord);
        while (true)
        {
            coord = createRasterCoordIfPossible(startNeighbor, coord);
            if (coord == null) break;
            else
            {
                // Only rays from the start point store a heading on each cell; rays from the end
                // point keep none.
                if (forward) coord.setCurrentHeading(startNeighbor);
                item.addCoord(coord);
            }
        }
        // A ray blocked on its first step holds only its anchor and is removed, so every kept
        // extension line has at least one step.
        if (item.getPath().size() == 1) PathHolder.getInstance().dropPath(pathName);
    }


    private RasterCoord createRasterCoordIfPossible(Neighbor neighbor, RasterCoord startPoint)
    {
        RasterCoord result = RasterCoord.createNeighbor(startPoint, neighbor);
        // Leaving the grid or entering a restricted cell ends the ray; the blocked cell itself is
        // not added.
        if (result.isOutOfTable(rasterMatrix.getSizeX(), rasterMatrix.getSizeY()) ||
                result.isOnRestrictedArea(playground)) result = null;
        return result;
    }


    /**
     * Empty hook; the calls above have no effect.
     */
    private void updateDrawer (String pathName){}
}

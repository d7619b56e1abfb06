/*
 * Shortens a path by casting straight extension lines from its ends and turning points, then
 * splicing in a line-based route wherever PathClassifier scores it lower than the section it
 * replaces. Extension lines are items in the shared PathHolder singleton, marked as ext lines with
 * a forward or backward orientation. Two phases run in order: first, pairs of crossing ext lines
 * are merged into a replacement; then ext lines that cross the path itself are used. Each phase
 * loops: it clears and rebuilds every ext line from the current path, applies the first
 * improvement found, and starts over until a pass finds none.
 */
package com.evlevo.droidpcb.auto_route.simplifiers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.Neighbor;
import com.evlevo.droidpcb.auto_route.PathClassifier;
import com.evlevo.droidpcb.auto_route.PathOptimizer;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.path.PathHolder;
import com.evlevo.droidpcb.auto_route.utils.NeighborDirectionIterator;

import java.util.LinkedList;
import java.util.List;

public class ExtLineSimplifier implements ISimplifier
{

    public static final String LOGTAG = "ExtLineSimplifier";

    /**
     * Walks the raster cell by cell in a given direction while ext lines are built.
     */
    private PathOptimizer optimizer;

    public ExtLineSimplifier(PathOptimizer optimizer) {
        this.optimizer = optimizer;
    }

    /**
     * Builds extended lines from the path ends and turning points and replaces
     * path sections with crossing extended lines where that scores better.
     */
    @Override
    public PathHolder.Item simplifyPath(PathHolder.Item pathItem)
    {
        long initialTime = System.currentTimeMillis();
        PcbLog.d(LOGTAG,"ext line simplifier STARTED ...");
        PcbLog.d(LOGTAG,"SRC path precise length: " + pathItem.getTotalDistance());

        pathItem = analyzeAndSimplify(pathItem);

        PcbLog.d(LOGTAG,"NEW path precise length: " + pathItem.getTotalDistance());
        PcbLog.d(LOGTAG,"ext line FINISHED at " + (System.currentTimeMillis() - initialTime) + " ms");
        return pathItem;
    }

    private PathHolder.Item analyzeAndSimplify(PathHolder.Item pathItem){
        // 1.)  process ExtLine vs. ExtLine crossings
        pathItem = processCrossingExtLines(pathItem);
        // 2.)  process ExtLine vs. CurrentPath crossing
        pathItem = processCrossingExtLineAndCurrentPath(pathItem);

        return pathItem;
    }

    /**
     * Phase one: for each forward ext line starting at a path coordinate, tries every ext line
     * that PathHolder reports as crossing it.
     */
    private PathHolder.Item processCrossingExtLines(PathHolder.Item pathItem) {

        int crossingCount = 0;
        boolean found = false;

        do
        {
            // Ext lines from the previous pass describe the path as it was before its last bypass,
            // so they are discarded and rebuilt on every pass.
            PathHolder.getInstance().clearAllExtLines();

            buildExtLines(pathItem);
            found = false;

            //going through main PathItem
            for(RasterCoord coord : pathItem.getPath()){

                //looking only at forward ext lines starting here
                List<PathHolder.Item> forwardOrientationExtLines = PathHolder.getInstance().getForwardOrientationExtLinesByStartingPoint(coord);
                if(forwardOrientationExtLines.size() > 0)
                {
                    for(PathHolder.Item srcLine : forwardOrientationExtLines)
                    {
                        //going through all remaining Ext lines to find possible pair
                        for(PathHolder.Item bwLine : PathHolder.getInstance().getAllCrossingExtLines(srcLine))
                        {
                            // found is overwritten for each candidate; the break chain below stops
                            // all three loops on the first success, because bypassPath has changed
                            // the path being iterated.
                            found = processTheseLinesCrossing(pathItem, srcLine, bwLine);
                            if(found) {
                                crossingCount++;
                                break;
                            }
                        }
                        if(found) break;
                    }
                }
                if(found) break;
            }
        }
        while(found);

        PcbLog.d(LOGTAG,"ExtLine vs. ExtLine simplifications count: " + crossingCount);
        return pathItem;
    }

    /**
     * Phase two: an ext line that comes back to the path at coord can replace the path section
     * between its starting coordinate and coord.
     */
    private PathHolder.Item processCrossingExtLineAndCurrentPath(PathHolder.Item pathItem)
    {
        int crossingCount = 0;

        boolean found;

        do
        {
            PathHolder.getInstance().clearAllExtLines();

            buildExtLines(pathItem);

            found = false;

            //going through main PathItem
            for(RasterCoord coord : pathItem.getPath())
            {
                List<PathHolder.Item> extLines = PathHolder.getInstance().getAllExtLinesCrossingRasterCoord(coord, pathItem);
                if(extLines.size() > 0)
                {
                    for(PathHolder.Item extLine : extLines)
                    {
                        // The ext line cut at coord by truncateAbove is the candidate replacement.
                        List<RasterCoord> currentPathRemainingPart = extLine.truncateAbove(coord);
                        List<RasterCoord> currentPathCutOutPart;
                        List<RasterCoord> extLineRemainingPartUpsideDown;

                        //section order depends on the ext line orientation
                        if(extLine.isExtLineOrientationForward()){
                            currentPathCutOutPart = extractSectionByCoords(pathItem, extLine.getFirstCoord(), coord);
                            extLineRemainingPartUpsideDown = currentPathRemainingPart;
                        }else {
                            currentPathCutOutPart       = extractSectionByCoords(pathItem, coord, extLine.getFirstCoord());
                            extLineRemainingPartUpsideDown = PathHolder.getInstance().invertOrientation(currentPathRemainingPart);
                        }

                        //two-point line section has to be removed at least, if we want to create some new
                        if(currentPathCutOutPart.size() >= 2 && extLineRemainingPartUpsideDown.size() >= 2)
                        {
                            // Both sides get their neighbouring path coordinates, so the score
                            // accounts for how each side joins the rest of the path.
                            currentPathCutOutPart = extendWithBeforeAndAfterCoordinates(pathItem, currentPathCutOutPart);
                            extLineRemainingPartUpsideDown = extendWithBeforeAndAfterCoordinates(pathItem, extLineRemainingPartUpsideDown);

                            if(isBypassSectionSectionBetter(currentPathCutOutPart, extLineRemainingPartUpsideDown)){
                                pathItem.bypassPath(extLineRemainingPartUpsideDown);
                                found = true;
                                crossingCount++;
                                // Only the first improving ext line is applied; the outer loop
                                // then rebuilds all lines.
                                break;
                            }

                        }
                    }
                }
                if(found) break;
            }
        }
        while(found);

        PcbLog.d(LOGTAG,"ExtLine vs. CurrentPath simplifications count: " + crossingCount);
        return pathItem;
    }

    /**
     * Cuts both lines at their crossing and merges them; the path section between the merged
     * route's first and last coordinates is what it would replace.
     */
    private boolean processTheseLinesCrossing(PathHolder.Item pathItem, PathHolder.Item srcLine, PathHolder.Item bwLine) {

        RasterCoord crossingPoint = PathHolder.getInstance().findCrossing(srcLine, bwLine);

        //the lines don't cross
        if(crossingPoint == null) return false;

        List<RasterCoord> truncatedSrcLst = srcLine.truncateAbove(crossingPoint);
        List<RasterCoord> truncatedBwLst = bwLine.truncateAbove(crossingPoint);
        List<RasterCoord> mergedLine1 = PathHolder.getInstance().mergeSrcAndBwLines(truncatedSrcLst, truncatedBwLst);

        List<RasterCoord> mergedLine = mergedLine1;

        // If the first merged coordinate is not on the path, the section is empty and the check
        // below rejects it.
        List<RasterCoord> bypassSectionSection = extractSectionByCoords(pathItem, mergedLine.get(0), mergedLine.get(mergedLine.size()-1));


        // Both sides need at least three coordinates, a corner at minimum, before a replacement is
        // scored.
        if(bypassSectionSection.size() >= 3 && mergedLine.size() >= 3)
        {

            List<RasterCoord> bypassSectionSectionExtended = extendWithBeforeAndAfterCoordinates(pathItem, bypassSectionSection);
            List<RasterCoord> mergedLineExtended = extendWithBeforeAndAfterCoordinates(pathItem, mergedLine);


            //validating if is really better bypass path then original corner
            if(isBypassSectionSectionBetter(bypassSectionSectionExtended, mergedLineExtended)) {
                pathItem.bypassPath(mergedLineExtended);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the path coordinate before the first element and after the last one when they exist; at
     * a path end nothing is added on that side. The list must be non-empty, which the callers'
     * size checks guarantee.
     */
    private List<RasterCoord> extendWithBeforeAndAfterCoordinates(PathHolder.Item pathItem, List<RasterCoord> bypassSectionSection) {
        List<RasterCoord> extendedList = new LinkedList<>();
        RasterCoord beforeCoord = pathItem.getPrevCoord(bypassSectionSection.get(0));
        if(beforeCoord != null) extendedList.add(beforeCoord);
        extendedList.addAll(bypassSectionSection);
        RasterCoord afterCoord = pathItem.getNextCoord(bypassSectionSection.get(bypassSectionSection.size()-1));
        if(afterCoord != null) extendedList.add(afterCoord);
        return extendedList;
    }

    /**
     * Only a strictly lower PathClassifier score wins, so a tie keeps the original section.
     */
    private boolean isBypassSectionSectionBetter(List<RasterCoord> bypassSectionSection, List<RasterCoord> bypassSectionSection2) {

        double rtgBypassSectionSection = PathClassifier.getPathPoints(bypassSectionSection);
        double rtgBypassSectionSection2 = PathClassifier.getPathPoints(bypassSectionSection2);

        if(rtgBypassSectionSection2 < rtgBypassSectionSection){
            return true;
        }
        return false;
    }

    //-----

    private List<RasterCoord> extractSectionByCoords(PathHolder.Item pathItem, RasterCoord sourceCoord, RasterCoord targetCoord)
    {
        // Linear scan that collects from the first coordinate equal to sourceCoord through the
        // next one equal to targetCoord. If targetCoord comes first, the scan stops with an empty
        // list, and an absent sourceCoord also gives an empty list. If targetCoord does not appear
        // after sourceCoord, the list runs to the path end; equal source and target give one
        // element.
        List<RasterCoord> bypassSectionSection = new LinkedList<>();

        boolean areWeInsideOfSection = false;

        for(RasterCoord coord : pathItem.getPath())
        {
            if(coord.equals(sourceCoord)) areWeInsideOfSection = true;
            if(areWeInsideOfSection) bypassSectionSection.add(coord);
            if(coord.equals(targetCoord)) break;
        }

        return bypassSectionSection;
    }

    //-----

    private void buildExtLines(PathHolder.Item pathItem)
    {
        // Both path ends get lines in every direction except the one the path takes there; lines
        // from the first end are forward and lines from the last end are backward.
        createLinesInAllUsableDirections(pathItem, pathItem.getFirstCoord(), true);
        createLinesInAllUsableDirections(pathItem, pathItem.getLastCoord(), false);

        //going through main PathItem
        for(RasterCoord coord : pathItem.getPath())
        {
            coord.setCurrentHeading(pathItem.getHeading(coord));

            //looking only at points of change of directions
            if(pathItem.isTurningPoint(coord))
            {
                int k = 0;

                //for each corner we are creating FORWARD ORIENTATION
                //extended line

                NeighborDirectionIterator iterator1 = new NeighborDirectionIterator(pathItem.getHeading(coord), Neighbor.Orientation.LEFT);
                // k++ <= 2 admits three directions per corner, starting from the incoming heading
                // and stepping by Orientation.LEFT.
                while (iterator1.hasNext() && k++ <= 2)
                {
                    Neighbor neighbor1 = iterator1.next();
                    createExtLineInDirection(coord, neighbor1, true);
                }


                //for each corner we are creating also BACKWARD ORIENTATION
                //extended line - the same corner
                //but we need to look at heading PointTo ... NOT PointFrom

                k = 0;
                // The backward set starts from the reversed heading of the next coordinate, so it
                // looks back along the outgoing leg.
                NeighborDirectionIterator iterator2 = new NeighborDirectionIterator(
                        Neighbor.getOppositeOne(pathItem.getHeading(pathItem.getNextCoord(coord))), Neighbor.Orientation.LEFT);
                while (iterator2.hasNext() && k++ <= 2)
                {
                    Neighbor neighbor2 = iterator2.next();
                    createExtLineInDirection(coord, neighbor2, false);
                }

            }


        }
    }

    /**
     * Works out the heading the path takes away from rasterCoord and casts lines in every other
     * direction. Exceptions from the heading lookups are swallowed. If the next coordinate yields
     * no heading, the reversed heading of the previous one is used; if both fail, nextHeading
     * stays null and all directions are cast.
     */
    private void createLinesInAllUsableDirections(PathHolder.Item pathItem, RasterCoord rasterCoord, boolean forward) {

        if(pathItem == null || rasterCoord == null) return;

        //determining heading of outgoing line

        Neighbor nextHeading = null;
        try{ nextHeading = pathItem.getHeading(pathItem.getNextCoord(rasterCoord)); }catch(Exception e){ }
        if(nextHeading == null){
            try{ nextHeading = pathItem.getHeading(pathItem.getPrevCoord(rasterCoord)); nextHeading = Neighbor.getOppositeOne(nextHeading); }catch(Exception e){ }
        }

        //looking for lines in all usable directions
        NeighborDirectionIterator neighborIterator3 = new NeighborDirectionIterator(null, null);
        while (neighborIterator3.hasNext())
        {
            Neighbor firstLineHeading = neighborIterator3.next();
            if(firstLineHeading.equals(nextHeading) == false)
            {
                createExtLineInDirection(rasterCoord, firstLineHeading, forward);
            }
        }
    }

    /**
     * Registers a new ext line item in PathHolder starting at rasterCoord. It then keeps appending
     * the coordinate the optimizer returns in heading from the last one, until the optimizer
     * returns null.
     */
    private void createExtLineInDirection(RasterCoord rasterCoord, Neighbor heading, boolean forward)
    {
        RasterCoord edgePoint;
        RasterCoord lastPoint = rasterCoord;

        String itemName = PathHolder.getInstance().createPath();
        PathHolder.Item extLineItem = PathHolder.getInstance().getItem(itemName);
        extLineItem.setExtLineItem(true);
        extLineItem.setExtLineOrientationForward(forward);
        extLineItem.addCoord(rasterCoord);

        do{
            edgePoint = optimizer.getRealCoordFromBodyListByOrientation(heading, lastPoint);
            if(edgePoint != null) {
                // Only forward lines store the heading on their coordinates.
                if(forward) edgePoint.setCurrentHeading(heading); //backward orientation doesn't need heading
                extLineItem.addCoord(edgePoint);
                lastPoint = edgePoint;
            }
        }while(edgePoint != null);

        // A line that could not take a single step is removed, so one-point ext lines from this
        // method are not kept.
        if(extLineItem.getPath().size() == 1) PathHolder.getInstance().dropPath(itemName);
    }


}

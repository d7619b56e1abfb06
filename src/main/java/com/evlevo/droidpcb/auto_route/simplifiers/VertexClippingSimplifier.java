/*
 * Repeatedly clips path vertices by bridging the two legs around a vertex with the longest
 * straight line the optimizer can find. buildBridge scans the path, applies the first clip found
 * through bypassPath and returns; makeBridges repeats it until a scan finds nothing. For each
 * candidate, the symmetric reach along both legs is measured, then shrunk one step at a time until
 * a straight line fits.
 */
package com.evlevo.droidpcb.auto_route.simplifiers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.Neighbor;
import com.evlevo.droidpcb.auto_route.PathOptimizer;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.path.PathHolder;

import java.util.List;

public class VertexClippingSimplifier implements ISimplifier
{

    public static final String LOGTAG = "VertexClippingSimplifier";

    private PathOptimizer optimizer;

    public VertexClippingSimplifier(PathOptimizer optimizer) {
        this.optimizer = optimizer;
    }

    /**
     * Clips vertices of the path with the farthest straight bypass line
     * that can be found around them.
     */
    @Override
    public PathHolder.Item simplifyPath(PathHolder.Item pathItem)
    {
        long initialTime = System.currentTimeMillis();
        PcbLog.d(LOGTAG,"vertex clipping simplifier STARTED ...");
        PcbLog.d(LOGTAG,"SRC path precise length: " + pathItem.getTotalDistance());

        pathItem = analyzeAndSimplify(pathItem);

        PcbLog.d(LOGTAG,"NEW path precise length: " + pathItem.getTotalDistance());
        PcbLog.d(LOGTAG,"vertex clipping simplifier FINISHED at " + (System.currentTimeMillis() - initialTime) + " ms");
        return pathItem;
    }

    private PathHolder.Item analyzeAndSimplify(PathHolder.Item pathItem){
        pathItem = makeBridges(pathItem);
        return pathItem;
    }

    private PathHolder.Item makeBridges(PathHolder.Item pathItem) {
        int clippingCount = 0;

        while(buildBridge(pathItem)) { clippingCount++; }

        PcbLog.d(LOGTAG,"vertex clips count: " + clippingCount);
        return pathItem;
    }

    private boolean buildBridge(PathHolder.Item pathItem)
    {
        //find clippable vertex in path
        for(RasterCoord coord : pathItem.getPath())
        {
            coord.setCurrentHeading(pathItem.getHeading(coord));

            // The heading is stored on the coordinate first; any non-empty bypass is applied at
            // once, which ends this scan.
            List<RasterCoord> bypassSectionSection = getFarthestBypassClippable(pathItem, coord);

            if(bypassSectionSection!=null && bypassSectionSection.size() > 0)
            {
                pathItem.bypassPath(bypassSectionSection);
                return true;
            }
        }

        return false;
    }

    private List<RasterCoord> getFarthestBypassClippable(PathHolder.Item pathItem, RasterCoord coord)
    {
        if(!optimizer.hasVertex(pathItem, coord)) return null;

        // The vertex tested is the coordinate after coord, not coord itself.
        RasterCoord sourceVertex = pathItem.getNextCoord(coord);
        if(sourceVertex == null) return null;

        int maxStepsTillChange = getMaxStepsTillTurn(pathItem, sourceVertex);
        // Zero means a leg ends or turns at the first step, or the 1000-step cap was hit, so there
        // is nothing to clip.
        if(maxStepsTillChange==0) return null;


        List<RasterCoord> inDirectionLine;

        // Tries the widest span first: with maxStepsTillChange 3 it asks for lines between the
        // points 3, then 2, then 1 steps either side, stopping at the first non-null result.
        do{
            inDirectionLine = getBypassLine(pathItem, pathItem.getPrevCoord(sourceVertex, maxStepsTillChange), pathItem.getNextCoord(sourceVertex, maxStepsTillChange));
        }while(--maxStepsTillChange > 0 && inDirectionLine == null);

        return inDirectionLine;

    }

    /**
     * Walks both legs from coord in lockstep and counts the steps for which each leg keeps its
     * first heading. Example: 2 straight steps ahead and 4 behind return 2, since at step 3 the
     * forward leg turns or ends. Reaching 1000 steps returns 0.
     */
    private int getMaxStepsTillTurn(PathHolder.Item pathItem, RasterCoord coord)
    {
        Neighbor startingHeading1 = null;
        Neighbor startingHeading2 = null;
        RasterCoord rc1,rc2;
        rc1 = coord;
        rc2 = rc1;

        int stepLen = 0;

        while(true)
        {
            if(stepLen++ >= 1000) return 0;
            RasterCoord rc1_next = pathItem.getNextCoord(coord, stepLen);
            RasterCoord rc2_next = pathItem.getPrevCoord(coord, stepLen);

            if(rc1_next==null || rc2_next==null) return (stepLen-1);

            if(stepLen == 1){
                startingHeading1 = rc1.getHeadingTo(rc1_next);
                startingHeading2 = rc2.getHeadingTo(rc2_next);
            }else
            {
                if (rc1.getHeadingTo(rc1_next).equals(startingHeading1) == false)
                    return (stepLen-1);
                if (rc2.getHeadingTo(rc2_next).equals(startingHeading2) == false)
                   return (stepLen-1);
            }

            rc1 = rc1_next;
            rc2 = rc2_next;

        }
    }

    private List<RasterCoord> getBypassLine(PathHolder.Item pathItem, RasterCoord minusCoord, RasterCoord plusCoord)
    {
        // The line starts at minusCoord and heads toward plusCoord; a null result means the
        // optimizer found no straight line there.
        Neighbor heading = minusCoord.getHeadingTo(plusCoord);

        List<RasterCoord> newBridge = optimizer.getNextPathCoordByGoingStraight(pathItem, minusCoord, heading);
        return newBridge;
    }
}

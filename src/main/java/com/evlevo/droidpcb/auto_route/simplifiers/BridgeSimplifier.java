/*
 * Repeatedly finds a turn in a path and replaces the detour after it with a straight line found by
 * the optimizer, until no turn yields one. simplifyPath logs timings around makeBridges, which
 * calls buildBridge in a loop; each successful call rewrites the path through bypassPath, and the
 * next call scans again from the path's start.
 */
package com.evlevo.droidpcb.auto_route.simplifiers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.Neighbor;
import com.evlevo.droidpcb.auto_route.PathOptimizer;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.path.PathHolder;
import com.evlevo.droidpcb.auto_route.utils.NeighborDirectionIterator;

import java.util.List;

public class BridgeSimplifier implements ISimplifier
{

    public static final String LOGTAG = "BridgeSimplifier";

    private PathOptimizer optimizer;

    public BridgeSimplifier(PathOptimizer optimizer) {
        this.optimizer = optimizer;
    }

    /**
     *
     *  <pre>
     *  When                __
     *  we found            |_|
     *  right angle         |
     *  (turn)
     *  we search up to four directions around it
     *  for a straight line that bypasses part of the path
     *  </pre>
     */
    @Override
    public PathHolder.Item simplifyPath(PathHolder.Item pathItem)
    {
        long initialTime = System.currentTimeMillis();
        PcbLog.d(LOGTAG,"bridge simplifier STARTED ...");
        PcbLog.d(LOGTAG,"SRC path precise length: " + pathItem.getTotalDistance());

        pathItem = analyzeAndSimplify(pathItem);

        PcbLog.d(LOGTAG,"NEW path precise length: " + pathItem.getTotalDistance());
        PcbLog.d(LOGTAG,"bridge simplifier FINISHED at " + (System.currentTimeMillis() - initialTime) + " ms");
        return pathItem;
    }

    private PathHolder.Item analyzeAndSimplify(PathHolder.Item pathItem){
        pathItem = makeBridges(pathItem);
        return pathItem;
    }

    private PathHolder.Item makeBridges(PathHolder.Item pathItem) {
        int bridgesCount = 0;
        // Each call applies at most one bypass and returns at once, so iteration never continues
        // over the changed path; the loop ends when a full scan finds nothing.
        while(buildBridge(pathItem)){
            bridgesCount++;
        }

        PcbLog.d(LOGTAG,"new bridges count: " + bridgesCount);
        return pathItem;
    }

    private boolean buildBridge(PathHolder.Item pathItem)
    {
        //find RIGHT ANGLE in path
        for(RasterCoord coord : pathItem.getPath()){

            // Stores the heading on the shared coordinate object before the turning-point check.
            coord.setCurrentHeading(pathItem.getHeading(coord));

            //looking only at points of change of directions
            if(pathItem.isTurningPoint(coord)){
                int k = 0;

                //in the inner loop looking for a straight line that can be our BRIDGE
                boolean makingThemesElsewhere = false;

                NeighborDirectionIterator iterator1 = new NeighborDirectionIterator(pathItem.getHeading(coord), Neighbor.Orientation.LEFT);
                // k++ <= 3 admits k values 0 to 3, so at most four directions are tried, starting
                // from the heading and stepping by Orientation.LEFT.
                while (iterator1.hasNext() && k++ <= 3)
                {
                    Neighbor neighbor1 = iterator1.next();

                    // A null result means no bridge in this direction, and the next direction is
                    // tried.
                    List<RasterCoord> newBridge = optimizer.getNextPathCoordByGoingStraight(pathItem, coord, neighbor1);

                    if(newBridge!=null)
                    {
                        PcbLog.d(LOGTAG,"new bridge [len:" + newBridge.size() + "] between "
                                + coord + "  and  "
                                + newBridge.get(newBridge.size()-1));


                        pathItem.bypassPath(newBridge);
                        makingThemesElsewhere = true;
                        break;
                    }
                }

                // Returning true here also ends the enumeration of getPath before it can see the
                // modified path.
                if(makingThemesElsewhere) return true;
            }


        }
        return false;
    }


}

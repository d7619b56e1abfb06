/*
 * Scores candidate paths and returns one of them. Each candidate's score adds ten points per unit
 * of its total distance and fixed penalties for 45, 90 and 135-or-more degree turns. A further
 * term shrinks the later the first turn comes relative to the path length. The candidates are
 * sorted with ItemToalPointsComparator and the first one is returned; with zero or one candidate,
 * no scoring is done.
 */
package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.path.PathHolder;
import com.evlevo.droidpcb.auto_route.utils.ItemToalPointsComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathClassifier
{
    public static final String LOGTAG = "PathClassifier";

    //////CLASSIFICATION FACTORS  ///////////////

    public static final int POINTS_FOR_135_DEGREE_TURN = 500;
    /**
     * Turn penalties grow steeply with the angle: one 135-degree turn costs as much as five
     * 90-degree turns.
     */
    public static final int POINTS_FOR_90_DEGREE_TURN  = 100;
    public static final int POINTS_FOR_45_DEGREE_TURN  =  18;
    public static final int POINTS_FOR_LEGTH_UNIT = 10;
    public static final int POINTS_BASE_FOR_FIRST_TURN_DISTANCE_CHECK = 100;

    //////CLASSIFICATION FACTORS  ///////////////

    private List<PathHolder.Item> resultPaths;

    public PathClassifier(Map<String, PathHolder.Item> paths)
    {
        // The map's values are copied into a new list, so sorting never reorders the holder's map.
        if (paths != null) resultPaths = new LinkedList<>(paths.values());
    }


    public PathHolder.Item clasifyAndSelectBestOne()
    {
        long t0 =  System.currentTimeMillis();
        PcbLog.d(LOGTAG, "Path classification started ...");

        if (resultPaths == null ||  resultPaths.size() == 0)
        {
            PcbLog.d(LOGTAG, "no result paths, returning REFERENCE PATH as result.");
            // With no candidates, the holder's item under this fixed name is returned in place of
            // a scored one.
            return PathHolder.getInstance().getItem("REF_PATH_001");
        }

        if (resultPaths.size() == 1)
        {
            PcbLog.d(LOGTAG, "just one result within holder, returning first one ...");
            // A single candidate is returned without scoring, so its total points are left unset.
            return resultPaths.get(0);
        }

        classifyItems();
        Collections.sort(resultPaths, new ItemToalPointsComparator());
        PcbLog.d(LOGTAG, "Path classification FINISHED at " + (System.currentTimeMillis() - t0) + " ms");
        return resultPaths.get(0);
    }


    private void classifyItems()
    {
        if (resultPaths == null) return;
        for (PathHolder.Item item: resultPaths)
        {
            double points = calculateItemPoints(item);
            item.setTotalPoints(points);
        }
    }

    private static double calculateItemPoints(PathHolder.Item item)
    {
        double totalPoints = 0;

        // Example: a total distance of 12 gives 120 points.
        double lengthPoints          = item.getTotalDistance() * 10.0;
        double degree45turnCounter   = item.getHeadingChangedBy45Degrees() * POINTS_FOR_45_DEGREE_TURN;
        double degree90turnCounter   = item.getHeadingChangedBy90Degrees() * POINTS_FOR_90_DEGREE_TURN;
        double degree135turnCounter  = item.getHeadingChangedBy135OrMoreDegrees() * POINTS_FOR_135_DEGREE_TURN;

        // Example: first turn after 5 of 20 steps gives round(5/20*100) = 25, so the first-turn
        // term is 100-25 = 75.
        int firstTurnCounter = item.getStepsTillFirstTurn();
        int pathLength = item.getPath().size();
        // fewer points the later the first turn comes, relative to the path length
        long firstTurnPoints = POINTS_BASE_FOR_FIRST_TURN_DISTANCE_CHECK - Math.round((new Double(firstTurnCounter).doubleValue() /
                new Double(pathLength).doubleValue()) * 100.0);

        // totalPoints is still 0 here; the sum is the length, the three turn terms and the
        // first-turn term. Example: 120 + one 45-degree turn (18) + 75 = 213.
        totalPoints = lengthPoints + totalPoints + degree45turnCounter + degree90turnCounter + degree135turnCounter  +
                firstTurnPoints;

        return totalPoints;
    }


    public static double getPathPoints (List<RasterCoord> coords)
    {
        // The coordinates are appended to the holder's default item, and that item is scored with
        // the same formula.
        PathHolder.Item item = PathHolder.getInstance().getDefaultItem();
        for (RasterCoord coord: coords)
        {
            item.addCoord(coord);
        }
        return calculateItemPoints(item);
    }
}

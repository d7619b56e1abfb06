/*
 * Stores candidate routing paths as Item objects in a map keyed by UUID strings and picks among
 * them, with one shared instance reached through getInstance() or replaced by newInstance().
 * Callers create a path, grow it point by point with addCoord, which updates its heading map,
 * total distance and turn counters, then mark it finished or deleted and filter the map. Paths are
 * compared with a reference path stored under REFERENCE_PATH_UUID, which must be present before
 * the reference comparisons are called. Items also serve as external lines, flagged with a forward
 * or backward orientation, and are searched for shared coordinates with other paths, merged or
 * partly replaced.
 */
package com.evlevo.droidpcb.auto_route.path;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.Neighbor;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PathHolder {

    /**
     * Shared instance; newInstance() always replaces it, while getInstance() creates it only when
     * none exists yet.
     */
    private static PathHolder ourInstance;
    public static final String LOGTAG = "PathHolder";
    /**
     * All stored paths by UUID; the reference path, when present, lives under REFERENCE_PATH_UUID
     * in this same map and so takes part in every scan below.
     */
    private Map<String, Item> map = new HashMap<>();
    /**
     * UUIDs queued for removal; removePathsMarkedAsDeleted() drops them from the map, and only
     * clear(...) empties this list.
     */
    private List<String> markedAsDeletedList = new LinkedList<>();
    /**
     * Number of finishPath() calls since the last clear(...), so finishing the same path twice
     * counts it twice.
     */
    private int pathsFinished = 0;
    public static final String REFERENCE_PATH_UUID = "REF_PATH_001";
    public static final String HEADING_PATH_UUID = "HEADING_PATH_001";

    public static PathHolder newInstance() {
        ourInstance = new PathHolder();
        return ourInstance;
    }

    public static PathHolder getInstance() {
        if (ourInstance == null) {
            ourInstance = new PathHolder();
        }
        return ourInstance;
    }

    /**
     * Default implementation of map item.
     */
    public Item getDefaultItem() {
        return new Item(new LinkedList<RasterCoord>());
    }

    /**
     * Create path and add it to internal map.
     * @return  Path UUID used as key in internal map.
     */
    public String createPath() {
        String uuid = getNewUuid();
        map.put(uuid, new Item(new LinkedList<RasterCoord>()));
        return uuid;
    }

    /**
     * Create path and add it to internal map.
     * @param uuid  Path UUID to be used as key in internal map.
     * @return      Path UUID used as key in internal map.
     */
    public String createPath(String uuid) {
        // Any item already stored under this key is replaced by an empty one.
        map.put(uuid, new Item(new LinkedList<RasterCoord>()));
        return uuid;
    }

    /**
     * Add an existing item to internal map under a new UUID.
     * @param item  Item to be stored.
     * @return      Path UUID used as key in internal map.
     */
    public String createPath(Item item) {
        String uuid = getNewUuid();
        map.put(uuid, item);
        return uuid;
    }

    /**
     * Duplicate path and add it to internal map.
     * @param uuid  UUID of path to duplicate.
     * @return      UUID of duplicated path.
     */
    public String duplicatePath(String uuid) {
        Item item = map.get(uuid);
        if (item != null) {
            List<RasterCoord> path = item.getPath();
            if (path != null) {
                String newUuid = getNewUuid();
                // The coordinate list is copied into a new LinkedList, so later additions to
                // either path don't affect the other, but both lists hold the same RasterCoord
                // objects; the copy constructor carries over distance, counters and headings but
                // leaves the finished and external-line flags at their defaults.
                map.put(newUuid, new Item(new LinkedList(path), item));
                return newUuid;
            }
        }
        // Null both for an unknown UUID and for an item whose list is null.
        return null;
    }

    /**
     * Delete path referred by uuid.
     * @param uuid  Path UUID.
     */
    public  void dropPath(String uuid) {
        map.remove(uuid);
    }

    /**
     * Get raster coordinates of path referred by UUID.
     * @param uuid  Path UUID.
     * @return
     */
    public List<RasterCoord> getPath(String uuid) {
        Item item = getItem(uuid);
        if (item != null) {
            return item.getPath();
        }
        return null;
    }

    /**
     * Get path referred by UUID.
     * @param uuid  Path UUID.
     * @return      {@link Item} referred by UUID.
     */
    public Item getItem(String uuid) {
        return map.get(uuid);
    }

    /**
     * Append new coordinate to path. Unless it is the first coordinate, the distance
     * between the last coordinate and the new one is added to the total distance
     * and the heading of the new coordinate is recorded.
     * @param uuid  Path UUID.
     * @return      Returns true on success.
     */
    public boolean addCoord(String uuid, RasterCoord coord) {
        if (uuid == null) {
            return false;
        }
        if (coord == null) {
            return false;
        }
        Item item = getItem(uuid);
        if (item == null) {
            return false;
        } else {
            // Item.addCoord updates heading, distance and turn counters before appending, so going
            // through this method keeps those values consistent with the path.
            item.addCoord(coord);
            return true;
        }
    }

    /**
     * Return last coordinate on specified path.
     * @param uuid  Path UUID.
     * @return      Last coordinate on specified path.
     */
    public RasterCoord getLastCoord(String uuid) {
        if (uuid == null) {
            return null;
        }
        List<RasterCoord> path = getPath(uuid);
        if (path == null) {
            return null;
        }
        if (path.size() == 0) {
            return null;
        }
        return path.get(path.size() - 1);
    }

    public void finishPath(String uuid) {
        if (uuid == null) {
            return;
        }
        Item item = getItem(uuid);
        item.setFinished(true);
        // Counted even if the item was already finished.
        pathsFinished++;
    }

    public void markPathAsDeleted(String uuid) {
        // Duplicates are ignored so each UUID is queued once.
        if (markedAsDeletedList.contains(uuid) == false) {
            markedAsDeletedList.add(uuid);
        }
    }

    public int removePathsMarkedAsDeleted() {
        int counter = 0;
        // The returned count includes UUIDs that were no longer in the map when removed.
        for (String uuid : markedAsDeletedList) {
            counter++;
            dropPath(uuid);
        }
        return counter;
    }

    public void removeUnfinishedPaths() {
        // Keys are only queued while iterating; removing from the map inside this loop would break
        // the key-set iteration, so removal happens after it ends.
        Set<String> keySet = map.keySet();
        for (String uuid : keySet) {
            if (getItem(uuid).isFinished() == false) {
                markPathAsDeleted(uuid);
            }
        }
        removePathsMarkedAsDeleted();
    }

    /**
     * Scans every stored item, including unfinished ones, external lines and the reference path,
     * and returns the one with the smallest total distance.
     */
    public Item getTheShortestOne() {
        String currentBest = null;
        double bestDistance = 0;
        Set<String> keySet = map.keySet();
        for (String uuid : keySet) {
            // The first key visited seeds the best value; the strict comparison below then keeps
            // the earliest seen item on ties, and HashMap iteration order decides which that is.
            if (currentBest == null) {
                bestDistance = getItem(uuid).getTotalDistance();
                currentBest = uuid;
            }
            if (getItem(uuid).getTotalDistance() < bestDistance) {
                bestDistance = getItem(uuid).getTotalDistance();
                currentBest = uuid;
            }
        }
        // Only reached when the map holds no items at all.
        if (currentBest == null) {
            PcbLog.d(LOGTAG, "No finished path in store. Returning our reference path, please note this one is NOT optimal.");
            return getItem(REFERENCE_PATH_UUID);
        } else {
            return getItem(currentBest);
        }
    }

    private String getNewUuid() {
        return UUID.randomUUID().toString();
    }

    public Map<String, Item> getMap() {
        return map;
    }

    public int getPathsFinished() {
        return pathsFinished;
    }

    /**
     * Both items must exist in the map; compares accumulated distances only, not point counts.
     */
    public boolean isPathExceededReferencePathLength(String pathUuid) {
        return getItem(REFERENCE_PATH_UUID).getTotalDistance() < getItem(pathUuid).getTotalDistance();
    }

    public boolean isLastCoordTooFarFromReferencePath(String pathUuid) {
        RasterCoord lastCoord = getLastCoord(pathUuid);
        // Takes the reference coordinate at the same index as the candidate's last point; for
        // example, a candidate with 4 points is compared with reference point index 3, so the
        // reference path must be at least as long as the candidate.
        RasterCoord rasterCoord = getPath(REFERENCE_PATH_UUID).get(getPath(pathUuid).size() - 1);
        double distanceTo = lastCoord.getDistanceTo(rasterCoord);
        // Distance in the units returned by RasterCoord.getDistanceTo; anything above 3 counts as
        // too far.
        if (distanceTo > 3) {
            return true;
        } else {
            return false;
        }
    }

    public void clear(boolean storeReferenceItem) {
        // The reference item is read before the map is replaced. If there is none, nothing is
        // stored under the reference key.
        Item referenceItem = getItem(REFERENCE_PATH_UUID);

        map = new HashMap<String, Item>();
        markedAsDeletedList = new LinkedList<>();
        pathsFinished = 0;

        // Passing true keeps the reference path across clears; every other item, the deletion list
        // and the finished counter are reset.
        if (storeReferenceItem && referenceItem != null) {
            map.put(REFERENCE_PATH_UUID, referenceItem);
        }
    }

    public List<List<RasterCoord>> getItemsAsRasterCoords(List<Item> items) {
        List<List<RasterCoord>> resultList = new LinkedList<>();
        for (Item item : items) {
            // Returns the items' own lists, not copies, so changes to the result change the items.
            resultList.add(item.getPath());
        }
        return  resultList;
    }

    /**
     * Get list of all external lines in the store.
     * Do not forget good old isExtLineItem() on your Item when you need to distinguish external line
     * from two-way line.
     *
     * @return list of external lines
     */
    public List<Item> getExtLineItems() {
        List<Item> resultList = new LinkedList<>();
        Collection<Item> itemCollection = map.values();
        for (Item item : itemCollection) {
            if (item.isExtLineItem()) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Get list of all two-way lines in the store.
     * @return list of two-way lines
     */
    public List<Item> getStandardLineItems() {
        List<Item> resultList = new LinkedList<>();
        Collection<Item> itemCollection = map.values();
        for (Item item : itemCollection) {
            if (!item.isExtLineItem()) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Same approach as on {@link #getExtLineItems()}, just with filter on orientation.
     *
     * @param isForward Only take external lines with forward orientation?
     * @return list of external lines with requested orientation.
     */
    public List<Item> getExtLineItems(boolean isForward) {
        List<Item> resultList = new LinkedList<>();
        Collection<Item> itemCollection = map.values();
        for (Item item : itemCollection) {
            if (item.isExtLineItem() && item.isExtLineOrientationForward() == isForward) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Get external lines with forward orientation which start at point @startingPoint
     * @param startingPoint
     * @return
     */
    public List<Item> getForwardOrientationExtLinesByStartingPoint(RasterCoord startingPoint) {
        List<Item> resultList = new LinkedList<>();
        Collection<Item> itemCollection = map.values();
        for (Item item : itemCollection) {
            // An item with an empty path has a null first coordinate here, which equals() cannot
            // be called on.
            if (item.isExtLineItem() && item.isExtLineOrientationForward() && item.getFirstCoord().equals(startingPoint)) {
                resultList.add(item);
            }
        }
        return resultList;
    }


    public void clearAllExtLines() {
        // Keys are gathered first and removed after the scan so the map is not changed while its
        // key set is being iterated.
        List<String> keysToRemove = new LinkedList<>();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (map.get(key).isExtLineItem()) {
                keysToRemove.add(key);
            }
        }
        for (String key : keysToRemove) {
            map.remove(key);
        }
    }

    /**
     * Remove all paths that contain a heading change of 90 degrees or more.
     */
    public void clearPathsWith90orMoreDegreesTurn() {
        List<String> toRemove = new LinkedList<>();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            Item item = map.get(key);
            // Any difference above 90 degrees is counted in the 135-or-more counter, so together
            // these two counters cover every turn of 90 degrees or more.
            if (item.getHeadingChangedBy90Degrees() > 0 ||
                item.getHeadingChangedBy135OrMoreDegrees() > 0) {
                toRemove.add(key);
            }
        }
        for (String mapKey : toRemove) {
            map.remove(mapKey);
        }
    }

    /**
     * Get all external lines with backward orientation that the passed item crosses.
     * @param item        Item that we want to check.
     * @return
     */
    public List<Item> getAllCrossingExtLines(Item item) {
        List<Item> resultList = new LinkedList<>();
        // Only external lines with backward orientation are tested.
        List<Item> allExtLines = getExtLineItems(false);
        for (Item extLine : allExtLines) {
           if (hasCrossing(item, extLine)) {
               resultList.add(extLine);
           }
        }
        return resultList;
    }

    /**
     * Return true if two items has crossing.
     *
     * @param item1
     * @param item2
     * @return
     */
    public boolean hasCrossing(Item item1, Item item2) {
        return findCrossing(item1, item2) != null;
    }

    /**
     * Return RasterCoord of crossing between two items.
     *
     * @param item1
     * @param item2
     * @return
     */
    public RasterCoord findCrossing(Item item1, Item item2) {
        List<RasterCoord> path1 = item1.getPath();
        List<RasterCoord> path2 = item2.getPath();

        for (RasterCoord coord1 : path1) {
            for (RasterCoord coord2 : path2) {
                // Every occurrence in item1's path equal to its starting point is skipped, so a
                // shared start point never counts as a crossing; the first other shared coordinate
                // in item1's order is returned.
                if (item1.getFirstCoord().equals(coord1)) {
                    continue;
                }
                if (coord1.equals(coord2)) {
                    return coord1;
                }
            }
        }

        return null;
    }

    /**
     * Merge Src to Dst and Dst to Src lines into one line.
     * Merge is done based on the rule: don't add last point from backLine to resulting collection
     *
     * First line defined by : a-b-c
     * Second line defined by: a-d-e-f-c
     *
     * Result is: a-b-c-f-e-d-a
     *
     * @param forwardLine
     * @param backLine
     * @return
     */
    public List<RasterCoord> mergeSrcAndBwLines(List<RasterCoord> forwardLine, List<RasterCoord> backLine) {
        List<RasterCoord> result = new LinkedList<>();
        for (RasterCoord coord : forwardLine) {
            result.add(coord);
        }

        // Starts at size-2 so backLine's last point, which is expected to equal forwardLine's
        // last, is not repeated; a backLine of 0 or 1 points adds nothing.
        for (int x = backLine.size() - 2; x >= 0; x--) {
            result.add(backLine.get(x));
        }

        return result;
    }

    public List<Item> getAllExtLinesCrossingRasterCoord(RasterCoord rCoord, Item item) {
        List<Item> resultList = new LinkedList<>();
        List<Item> extLines = getExtLineItems();
        for (Item extLine : extLines) {
            List<RasterCoord> path = extLine.getPath();
            // Lines that merely start at rCoord are skipped by the next check; only lines passing
            // through it later are tested.
            if (path.contains(rCoord)) {
                if (path.get(0).equals(rCoord)) {
                    continue;
                }
                // Headings come from each path's own heading map, so rCoord must have been reached
                // by addCoord or recalculatePath in both paths.
                Neighbor neighborItem = item.getHeading(rCoord);
                Neighbor neighborExt = extLine.getHeading(rCoord);
                double degrees = Neighbor.getDegreesBetweenHeadings(neighborItem, neighborExt);
                // Keeps only lines meeting the item at an angle strictly between 0 and 180
                // degrees, which excludes parallel, opposite and unresolved headings (values of 0
                // or below, and 180).
                if (degrees > 0 && degrees < 180) {
                    resultList.add(extLine);
                }
            }
        }
        return resultList;
    }

    /**
     * Switch orientation of passed line and return it as new list.
     * @param line
     * @return
     */
    public List<RasterCoord> invertOrientation(List<RasterCoord> line) {
        List<RasterCoord> result = new LinkedList<>();
        // Builds a new list in reverse order; the coordinate objects themselves are shared with
        // the input.
        for (int i = line.size() - 1; i >= 0; i--) {
            RasterCoord coord = line.get(i);
            result.add(coord);
        }
        return result;
    }

    /**
     * Inner class, so every Item is tied to a PathHolder instance; created either empty or as a
     * copy of another item's statistics.
     */
    public class Item {
        private List<RasterCoord> path;
        /**
         * Heading with which each coordinate was entered, keyed by coordinate equality; a
         * coordinate visited twice keeps only its latest heading, and the first coordinate has
         * none.
         */
        private Map<RasterCoord, Neighbor> headingMap = new HashMap<>();
        private double totalDistance = 0.0f;
        private boolean finished = false;

        // how much heading is changed during the process
        private int headingChangedBy45Degrees = 0;
        private int headingChangedBy90Degrees = 0;
        private int headingChangedBy135OrMoreDegrees = 0;

        private int noHeadingSpecified = 0;

        /**
         * Only set through the setter, copied by the copy constructor and reset by clear().
         */
        private double totalPoints = 0.0;

        private boolean extLineItem = false;
        /**
         * Meaningful only when extLineItem is true; defaults to forward.
         */
        private boolean extLineOrientationForward = true;

        public Item(List<RasterCoord> path) {
            this.path = path;
        }

        /**
         * Copies the source item's statistics and heading map onto the given list; the list itself
         * is used as passed, and finished and the external-line flags are not copied.
         */
        public Item(List<RasterCoord> path, Item item) {
            this.path = path;
            this.totalDistance = item.getTotalDistance();
            this.headingChangedBy45Degrees = item.getHeadingChangedBy45Degrees();
            this.headingChangedBy90Degrees = item.getHeadingChangedBy90Degrees();
            this.headingChangedBy135OrMoreDegrees = item.getHeadingChangedBy135OrMoreDegrees();
            this.noHeadingSpecified = item.getNoHeadingSpecified();
            this.totalPoints = item.getTotalPoints();
            this.headingMap = new HashMap<RasterCoord, Neighbor>(item.getHeadingMap());
        }

        public RasterCoord getFirstCoord() {
            if (path == null) {
                return null;
            }
            if (path.size() == 0) {
                return null;
            }
            return path.get(0);
        }

        public RasterCoord getLastCoord() {
            if (path == null) {
                return null;
            }
            if (path.size() == 0) {
                return null;
            }
            return path.get(path.size() - 1);
        }

        public void addCoord(RasterCoord coord) {
            if (coord == null) {
                return;
            }

            // The first coordinate only gets appended; heading, distance and turn counting start
            // with the second one.
            RasterCoord lastCoord = getLastCoord();
            if (lastCoord != null) {
                RasterCoord newCoord = coord;
                setHeading(newCoord, Neighbor.getByAngle(lastCoord.getAngleInDegreesTo(newCoord)));
                double currentDistance = lastCoord.getDistanceTo(newCoord);

                totalDistance += currentDistance;

                // Must run after setHeading above, because it reads the new coordinate's heading
                // from the map.
                updateHeadingChangeValues(lastCoord, newCoord);
            }
            path.add(coord);
        }

        /**
         * Compares the heading of the previous point with that of the new point and increments one
         * counter per step; a result of -1 is counted as no heading specified.
         */
        private void updateHeadingChangeValues(RasterCoord prevCoord, RasterCoord currentCoord) {
            // Heading change aspect
            // Heading of the previous coordinate
            Neighbor heading1 = getHeading(prevCoord);
            // Heading of the current coordinate
            Neighbor heading2 = getHeading(currentCoord);

            int headingDiff = Neighbor.getDegreesBetweenHeadings(heading1, heading2);

            if (headingDiff == -1) {
                noHeadingSpecified++;
            }

            if (headingDiff == 45) {
                headingChangedBy45Degrees++;
            }

            if (headingDiff == 90) {
                headingChangedBy90Degrees++;
            }

            if (headingDiff > 90) {
                headingChangedBy135OrMoreDegrees++;
            }
        }

        public Neighbor getHeading(RasterCoord coord) {
            return headingMap.get(coord);
        }

        private void setHeading(RasterCoord coord, Neighbor neighbor) {
            headingMap.put(coord, neighbor);
        }

        /**
         * Only 45 and 90 degree changes count here; changes above 90 degrees do not.
         */
        public boolean isWiothoutTurns() {
            return headingChangedBy45Degrees == 0 &&
                   headingChangedBy90Degrees == 0;
        }

        public RasterCoord getNextCoord(RasterCoord currentCoord) {
            // Uses the first occurrence of the coordinate; null when it is absent or is the last
            // point.
            int index = path.indexOf(currentCoord);
            if (index == -1) {
                return null;
            }
            index++;
            if (path.size() > index) {
                return path.get(index);
            } else {
                return null;
            }
        }

        public RasterCoord getNextCoord(RasterCoord currentCoord, int shiftBy) {
            int index = path.indexOf(currentCoord);
            if (index == -1) {
                return null;
            }
            int totalSize = path.size();
            // For example, index 2 with shiftBy 3 on a 5-point path needs index 5, which is out of
            // range, so null is returned.
            if (totalSize > (index + shiftBy)) {
                return path.get(index + shiftBy);
            } else {
                return null;
            }
        }

        public RasterCoord getPrevCoord(RasterCoord currentCoord) {
            int index = path.indexOf(currentCoord);
            if (index == -1) {
                return null;
            }
            if (index == 0) {
                return null;
            }
            index--;
            return path.get(index);
        }

        public RasterCoord getPrevCoord(RasterCoord currentCoord, int shiftBy) {
            int index = path.indexOf(currentCoord);
            if (index == -1) {
                return null;
            }
            if ((index - shiftBy) < 0) {
                return null;
            }
            return path.get(index - shiftBy);
        }

        /**
         * Replaces the list and map rather than emptying them, so lists previously returned by
         * getPath() keep their contents; the external-line flags are not reset.
         */
        public void clear() {
            path = new LinkedList<>();
            headingMap = new HashMap<>();
            totalDistance = 0.0f;
            finished = false;
            headingChangedBy45Degrees = 0;
            headingChangedBy90Degrees = 0;
            headingChangedBy135OrMoreDegrees = 0;
            noHeadingSpecified = 0;
            totalPoints = 0.0;
        }

        /**
         * Return true if requested raster coordinate is turning point - meaning that
         * the next coordinate has different heading.
         * @param coord  Coordinate we check
         * @return       True is coordinate is turning point
         */
        public boolean isTurningPoint(RasterCoord coord) {
            RasterCoord nextCoord = getNextCoord(coord);
            if (nextCoord == null) {
                return false;
            }
            RasterCoord nextCoord2 = nextCoord;
            Neighbor nextHeading = getHeading(nextCoord2);
            // Writes the heading into the next RasterCoord object itself, so the change is visible
            // wherever that object is shared; coord's own current heading is not refreshed here
            // and must already be set by the caller.
            nextCoord2.setCurrentHeading(nextHeading);
            if (coord.getCurrentHeading() == null) {
                return false;
            }
            if (nextCoord2.getCurrentHeading() == null) {
                return false;
            }
            return !coord.getCurrentHeading().equals(nextCoord2.getCurrentHeading());
        }

        /**
         * Replace mainCoord with topCoord or downCoord or whatever coordinate
         * @param mainCoord
         * @param helperCoord
         */
        public void bypassCoord(RasterCoord mainCoord, RasterCoord helperCoord) {
            // An absent mainCoord gives index -1, set() then throws and the exception is ignored,
            // leaving the path as it was before the recalculation.
            try {
                int currentIndex = path.indexOf(mainCoord);
                path.set(currentIndex, helperCoord);
            } catch (Exception e) {
            }
            recalculatePath(); // fix heading map
        }

        /**
         * Recomputes headings and total distance from the current list but leaves the turn
         * counters, and heading entries for coordinates no longer on the path, unchanged.
         */
        public void recalculatePath() {
            totalDistance = 0.0;
            RasterCoord prevCoord = null;
            for (RasterCoord coord : path) {
                if (prevCoord != null) {
                    setHeading(coord, prevCoord.getHeadingTo(coord));
                    totalDistance += prevCoord.getDistanceTo(coord);
                }
                prevCoord = coord;
            }
        }

        /**
         * Splices the replacement between the points before its first coordinate and after its
         * last one; for example, path a-b-c-d-e with replacement b-x-d becomes a-b-x-d-e.
         */
        public void bypassPath(List<RasterCoord> replacement) {
            // Both parts are taken from the current list before clear() replaces it.
            List<RasterCoord> partOne = getPartOne(replacement);
            List<RasterCoord> partTwo = getPartTwo(replacement);

            // Also resets finished to false; the rebuild through addCoord then recomputes
            // distance, headings and turn counters from scratch.
            clear();

            for (RasterCoord coord : partOne) {
                addCoord(coord);
            }

            for (RasterCoord coord : replacement) {
                addCoord(coord);
            }

            for (RasterCoord  coord : partTwo) {
                addCoord(coord);
            }
        }

        private List<RasterCoord> getPartOne(List<RasterCoord> replacement) {
            List<RasterCoord> partOne = new LinkedList<>();
            List<RasterCoord> path = getPath();
            int startIndex = path.indexOf(replacement.get(0));
            // If the replacement's first point is not on the path, nothing comes before it and the
            // result starts with the replacement.
            if (startIndex == -1) {
                return partOne;
            }

            for (int i = 0; i < startIndex; i++) {
                partOne.add(getPath().get(i));
            }

            return partOne;
        }

        private List<RasterCoord> getPartTwo(List<RasterCoord> replacement) {
            List<RasterCoord> partTwo = new LinkedList<>();

            int stopIndex = getPath().indexOf(replacement.get(replacement.size() - 1));
            // If the replacement's last point is not on the path, nothing follows it.
            if (stopIndex == -1) {
                return partTwo;
            }
            for (int i = stopIndex + 1; i < getPath().size(); i++) {
                partTwo.add(getPath().get(i));
            }

            return partTwo;
        }

        /**
         * Returns a new list up to and including the first occurrence of stopAt, or a copy of the
         * whole path if stopAt is absent.
         */
        public List<RasterCoord> truncateAbove(RasterCoord stopAt) {
            List<RasterCoord> resultList = new LinkedList<>();
            for (RasterCoord rasterCoord : path) {
                resultList.add(rasterCoord);
                if (rasterCoord.equals(stopAt)) {
                    break;
                }
            }
            return resultList;
        }

        /**
         * Counts points from the start up to and including the first point whose heading differs
         * from the heading at index 1; for headings E,E,N,E at indices 1 to 4, the loop reaches
         * index 3 and returns 4, and a path with no turn returns its size.
         */
        public int getStepsTillFirstTurn() {
            int counter = 2;

            // Paths of two or fewer points return 2 without looking at headings.
            if (path.size() <= 2) {
                return 2;
            }

            Neighbor initialHeading = getHeading(path.get(1));

            for (int i = 2; i < path.size(); i++) {
                counter++;
                Neighbor currentHeading = getHeading(path.get(i));
                if (!initialHeading.equals(currentHeading)) {
                    break;
                }
            }

            return counter;
        }

        public List<RasterCoord> getPath() {
            return path;
        }

        /**
         * Replaces the list without recalculating distance, headings or counters; call
         * recalculatePath() afterwards if those must match.
         */
        public void setPath(List<RasterCoord> path) {
            this.path = path;
        }

        public double getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(double totalDistance) {
            this.totalDistance = totalDistance;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public int getHeadingChangedBy45Degrees() {
            return headingChangedBy45Degrees;
        }

        public void setHeadingChangedBy45Degrees(int headingChangedBy45Degrees) {
            this.headingChangedBy45Degrees = headingChangedBy45Degrees;
        }

        public int getHeadingChangedBy90Degrees() {
            return headingChangedBy90Degrees;
        }

        public void setHeadingChangedBy90Degrees(int headingChangedBy90Degrees) {
            this.headingChangedBy90Degrees = headingChangedBy90Degrees;
        }

        public int getHeadingChangedBy135OrMoreDegrees() {
            return headingChangedBy135OrMoreDegrees;
        }

        public void setHeadingChangedBy135OrMoreDegrees(int headingChangedBy135OrMoreDegrees) {
            this.headingChangedBy135OrMoreDegrees = headingChangedBy135OrMoreDegrees;
        }

        public Map<RasterCoord, Neighbor> getHeadingMap() {
            return headingMap;
        }

        public void setHeadingMap(Map<RasterCoord, Neighbor> headingMap) {
            this.headingMap = headingMap;
        }

        public double getTotalPoints() {
            return totalPoints;
        }

        public void setTotalPoints(double totalPoints) {
            this.totalPoints = totalPoints;
        }

        public int getNoHeadingSpecified() {
            return noHeadingSpecified;
        }

        public void setNoHeadingSpecified(int noHeadingSpecified) {
            this.noHeadingSpecified = noHeadingSpecified;
        }

        public boolean isExtLineItem() {
            return extLineItem;
        }

        public void setExtLineItem(boolean extLineItem) {
            this.extLineItem = extLineItem;
        }

        public boolean isExtLineOrientationForward() {

            return extLineOrientationForward;
        }

        public void setExtLineOrientationForward(boolean extLineOrientationForward) {
            this.extLineOrientationForward = extLineOrientationForward;
        }

        @Override
        public String toString() {
            // Prints the number of points rather than the points themselves.
            return "Item{" +
                    "path=" + path.size() +
                    ", totalDistance=" + totalDistance +
                    ", headingChangedBy45Degrees=" + headingChangedBy45Degrees +
                    ", headingChangedBy90Degrees=" + headingChangedBy90Degrees +
                    ", headingChangedBy135OrMoreDegrees=" + headingChangedBy135OrMoreDegrees +
                    ", totalPoints=" + totalPoints +
                    '}';
        }
    }
}

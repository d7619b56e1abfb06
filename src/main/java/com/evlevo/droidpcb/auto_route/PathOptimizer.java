/*
 * Chooses a final route through the cells in bodyList, walking backward from endPoint until it
 * reaches startPoint. All path state lives in the shared PathHolder instance that the constructor
 * creates, so findOptimalPath should run after construction and before another optimizer replaces
 * that instance. It first builds one greedy reference path, then branches depth-first, stopping on
 * time or count limits, on a finished path without turns, or when a branch strays too far from the
 * reference. PathClassifier picks among the finished paths, and the winner is passed through the
 * simplifiers, which get this optimizer.
 */
package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.path.PathHolder;
import com.evlevo.droidpcb.auto_route.simplifiers.BridgeSimplifier;
import com.evlevo.droidpcb.auto_route.simplifiers.ExtLineSimplifier;
import com.evlevo.droidpcb.auto_route.simplifiers.VertexClippingSimplifier;
import com.evlevo.droidpcb.auto_route.utils.NeighborDirectionIterator;
import com.evlevo.droidpcb.auto_route.utils.RasterCoordDestinationDistanceComparator;
import com.evlevo.droidpcb.auto_route.utils.RasterCoordOriginDistanceComparator;
import com.evlevo.droidpcb.auto_route.utils.RasterCoordSeqNoComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PathOptimizer {

	public static final String LOGTAG = "PathOptimizer";
	/**
	 * Cap on the count of finished paths in PathHolder; once reached, allCheckOkAndContinue stops
	 * every branch.
	 */
	public static final int MAX_PATH_LOOPS = 2000;
	public static final int MAX_TIME_LIMIT_IN_MS = 1500;
	/**
	 * A neighbor is kept only when its seqNo is within this distance of the first neighbor after
	 * sorting; with a first seqNo of 30010, only 30010 to 30012 survive.
	 */
	public static final int MAX_DELTA_BETWEEN_SEQ_NO = 2;
	private RasterCoord endPoint;
	private RasterCoord startPoint;
	private List<RasterCoord> bodyList = new LinkedList<RasterCoord>();
	/**
	 * These flags are set in allCheckOkAndContinue and only logged or checked afterwards.
	 */
	private boolean maxLoopsExceeded = false;
	private boolean timeLimitExceeded = false;
	/**
	 * Checked at the top of every loop, so once one branch finishes without turns, all other
	 * branches stop too.
	 */
	private boolean pathWithoutTurnsReached = false;
	private int pathsDroppedTooLong = 0;
	private int pathsDroppedTooFar = 0;
	/**
	 * Set in buildPrecisePath and read by the time-limit check, unlike the local startedAt
	 * variables used only for logging.
	 */
	private long startedAt = 0;

	public PathOptimizer(RasterCoord startPoint, RasterCoord endPoint, List<RasterCoord> bodyList) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.bodyList = bodyList;
		// Creates the shared PathHolder that every later getInstance call reads and writes.
		PathHolder.newInstance();
	}

	public List<RasterCoord> findOptimalPath() {
		long startedAt = System.currentTimeMillis();
		PcbLog.d(LOGTAG, "path optimization STARTED ...");
		PathHolder.getInstance().clear(false);
		// The reference path goes into PathHolder before branching starts, so the too-far check
		// has a path to compare against.
		buildReferencePath();
		List<RasterCoord> result = buildPrecisePath();
		long duration = System.currentTimeMillis() - startedAt;
		PcbLog.d(LOGTAG, "path optimization FINISHED at " + duration + " ms");

		return result;

	}

	private List<RasterCoord> buildPrecisePath() {
		String pathId = PathHolder.getInstance().createPath();
		PathHolder.getInstance().addCoord(pathId, endPoint);
		PathHolder.Item result = null;
		startedAt = System.currentTimeMillis();
		// The search begins from a path holding only endPoint and grows toward startPoint.
		findNextCoord(pathId);
		if (maxLoopsExceeded) {
			PcbLog.d(LOGTAG, "Max loops (" + MAX_PATH_LOOPS + ") exceeded. Path is NOT optimal... :-(");
		}
		if (timeLimitExceeded) {
			PcbLog.d(LOGTAG, "Time limit (" + MAX_TIME_LIMIT_IN_MS + ") ms exceeded. Path is NOT optimal... :-(");
		}
		// Dead-end branches are marked as deleted, and branches cut off by limits stay unfinished;
		// after both removals, only paths that reached startPoint are classified.
		PathHolder.getInstance().removePathsMarkedAsDeleted();
		PathHolder.getInstance().removeUnfinishedPaths();

		PcbLog.d(LOGTAG, "paths dropped [LONGER THAN REF.PATH]: " + pathsDroppedTooLong);
		PcbLog.d(LOGTAG, "paths dropped [TOO FAR FROM REF.PATH]: " + pathsDroppedTooFar);

		PcbLog.d(LOGTAG, "possible solutions count: " + PathHolder.getInstance().getMap().size());
		PathClassifier classifier = new PathClassifier(PathHolder.getInstance().getMap());
		result = classifier.clasifyAndSelectBestOne();
		PcbLog.d(LOGTAG, "Selected result:" + result.toString());
		PcbLog.d(LOGTAG, "FINAL path steps to destination: "
				+ result.getPath().size() + "  Total length: " + result.getTotalDistance());
		// The holder is cleared and rebuilt from the chosen item, so the simplifiers work on this
		// single path.
		PathHolder.getInstance().clear(true);
		pathId = PathHolder.getInstance().createPath(result);
		updateDrawer(pathId);
		// Vertex clipping runs both before and after the straight-line pass, so it also sees any
		// corners that pass leaves.
		new BridgeSimplifier(this).simplifyPath(PathHolder.getInstance().getItem(pathId));
		new VertexClippingSimplifier(this).simplifyPath(PathHolder.getInstance().getItem(pathId));
		updateDrawer(pathId);
		new ExtLineSimplifier(this).simplifyPath(PathHolder.getInstance().getItem(pathId));
		updateDrawer(pathId);
		new VertexClippingSimplifier(this).simplifyPath(PathHolder.getInstance().getItem(pathId));
		return PathHolder.getInstance().getItem(pathId).getPath();
	}

	private void updateDrawer(String pathId2) {
	}

	/**
	 * Extends one path a coord at a time; when two neighbors survive optimization, the second
	 * spawns a duplicate path that is explored recursively to completion before this path takes
	 * the first neighbor.
	 */
	private void findNextCoord(String pathId) {
		RasterCoord lastCoord;
		List<RasterCoord> validNeighbors, optimizedNeighbors;
		String branchId;
		while (allCheckOkAndContinue(pathId)) {
			lastCoord = PathHolder.getInstance().getLastCoord(pathId);
			if (lastCoord == null) {
				return;
			}
			validNeighbors = getMyNeighbors(lastCoord, pathId);
			// No neighbor means a dead end, so the path is marked deleted and this branch ends.
			if (validNeighbors.size() == 0) {
				PathHolder.getInstance().markPathAsDeleted(pathId);
				return;
			}
			// found solution
			if (validNeighbors.contains(startPoint)) {
				PathHolder.getInstance().addCoord(pathId, startPoint);
				PathHolder.getInstance().finishPath(pathId);
				// A turn-free path sets the flag that halts every remaining branch.
				if (PathHolder.getInstance().getItem(pathId).isWiothoutTurns()) {
					pathWithoutTurnsReached = true;
				}
				return;
			}
			optimizedNeighbors = optimizeMyCurrentNeighbors(lastCoord, validNeighbors);
			if (optimizedNeighbors.size() > 1) {
				// we can add 1-N paths
				for (int i = 1; i < optimizedNeighbors.size(); i++) {
					branchId = PathHolder.getInstance().duplicatePath(pathId);
					PathHolder.getInstance().addCoord(branchId, optimizedNeighbors.get(i));
					findNextCoord(branchId);
				}
			}
			// let's move one coord ahead
			PathHolder.getInstance().addCoord(pathId, optimizedNeighbors.get(0));
		}

	}

	/**
	 * Checks exceeding limits (loops, time ...).
	 * 
	 * @param pathId
	 * @return
	 */
	private boolean allCheckOkAndContinue(String pathId) {
		if (pathWithoutTurnsReached) {
			return false;
		}
		if (PathHolder.getInstance().getPathsFinished() >= MAX_PATH_LOOPS) {
			maxLoopsExceeded = true;
			return false;
		}
		if (System.currentTimeMillis() - startedAt > MAX_TIME_LIMIT_IN_MS) {
			timeLimitExceeded = true;
			return false;
		}
		// A path that strays too far is dropped at once and counted, rather than left to be
		// filtered later.
		if (PathHolder.getInstance().isLastCoordTooFarFromReferencePath(pathId)) {
			PathHolder.getInstance().dropPath(pathId);
			pathsDroppedTooFar++;
			return false;
		}
		return true;
	}

	/**
	 * Limits branching: two or fewer neighbors pass unchanged; otherwise the list is sorted by
	 * distance to endPoint when the current coord is nearer endPoint than startPoint, else by
	 * distance to startPoint, and cut to its first two entries, so five neighbors become two.
	 */
	private List<RasterCoord> optimizeMyCurrentNeighbors(RasterCoord currentCoord,
			List<RasterCoord> neighbors) {
		if (neighbors.size() <= 2) {
			return neighbors;
		}
		updateDistancesIfNeeded(currentCoord);
		for (RasterCoord coord : neighbors) {
			updateDistancesIfNeeded(coord);
		}
		if (currentCoord.getDistanceToDestination() < currentCoord.getDistanceToOrigin()) {
			Collections.sort(neighbors, new RasterCoordDestinationDistanceComparator());
		} else {
			Collections.sort(neighbors, new RasterCoordOriginDistanceComparator());
		}
		int counter = 0;
		// Removal through the iterator trims the caller's list in place, avoiding a
		// ConcurrentModificationException.
		for (Iterator<RasterCoord> iterator = neighbors.iterator(); iterator.hasNext();) {
			iterator.next();
			if (counter >= 2) {
				iterator.remove();
			}
			counter++;
		}
		return neighbors;
	}

	private void updateDistancesIfNeeded(RasterCoord coord) {
		// A value of -1 means the distance has not been computed yet.
		if (coord.getDistanceToOrigin() == -1) {
			coord.setDistanceToOrigin(coord.getDistanceTo(startPoint));
		}
		if (coord.getDistanceToDestination() == -1) {
			coord.setDistanceToDestination(coord.getDistanceTo(endPoint));
		}
	}

	/**
	 * Builds one path without branching by always taking the first neighbor after sorting,
	 * stopping at the first coord whose seqNo is zero or below.
	 */
	private void buildReferencePath() {
		long startedAt = System.currentTimeMillis();
		RasterCoord referenceCoord = endPoint;
		String refPathId = "REF_PATH_001";
		PathHolder.getInstance().createPath(refPathId);
		PathHolder.getInstance().addCoord(refPathId, endPoint);
		// The end point's distances are set here because getMyReferenceNeighbor compares them on
		// the first step.
		referenceCoord.setDistanceToOrigin(referenceCoord.getDistanceTo(startPoint));
		referenceCoord.setDistanceToDestination(referenceCoord.getDistanceTo(endPoint));
		do {
			List<RasterCoord> myNeighbors = getMyNeighbors(referenceCoord, refPathId);
			referenceCoord = getMyReferenceNeighbor(referenceCoord, myNeighbors);
			PathHolder.getInstance().addCoord(refPathId, referenceCoord);
		} while (referenceCoord.getSeqNo() > 0);
		PathHolder.getInstance().finishPath(refPathId);
		PcbLog.d(LOGTAG, "REF Item " + PathHolder.getInstance().getItem(refPathId));
		long duration = System.currentTimeMillis() - startedAt;
		PcbLog.d(LOGTAG, "building REFERRENCE path finished at " + duration
				+ " ms. Steps to destination: "
				+ PathHolder.getInstance().getPath(refPathId).size() + "  Total length: "
				+ PathHolder.getInstance().getItem(refPathId).getTotalDistance());
		updateDrawer(null);
	}

	/***
	 * Finds looking at start and end point distance next point for path. If
	 * going towards end point is nearer, we choose one nearer to destination
	 * point. If going towards start point we choose closer one.
	 * 
	 * @param currentCoord
	 * @param neighbors
	 * @return
	 */
	private RasterCoord getMyReferenceNeighbor(RasterCoord currentCoord, List<RasterCoord> neighbors) {

		if (currentCoord.getDistanceToDestination() < currentCoord.getDistanceToOrigin()) {
			Collections.sort(neighbors, new RasterCoordDestinationDistanceComparator());
		} else {
			Collections.sort(neighbors, new RasterCoordOriginDistanceComparator());
		}
		return neighbors.get(0);
	}

	/**
	 * Looks up every direction, starting from the path's heading at currentCoord, in bodyList, so
	 * the returned objects are the stored body cells with their seqNo, and their distances are
	 * updated in place. As PathFinder sets seqNo to iterationLevel plus ten times the distance to
	 * the start, rounded, a first seqNo of 20014 keeps 20015 but drops 20017 and 30002.
	 */
	private List<RasterCoord> getMyNeighbors(RasterCoord currentCoord, String pathId) {
		List<RasterCoord> neighbors = new LinkedList<RasterCoord>();
		RasterCoord newCoord;
		PathHolder.Item item = PathHolder.getInstance().getItem(pathId);
		NeighborDirectionIterator iterator = new NeighborDirectionIterator(
				item.getHeading(currentCoord),
				Neighbor.Orientation.LEFT);
		while (iterator.hasNext()) {
			newCoord = getRealCoordFromBodyListByOrientation(iterator.next().getPos(), currentCoord);
			if (newCoord != null) {
				newCoord.setDistanceToOrigin(newCoord.getDistanceTo(startPoint));
				newCoord.setDistanceToDestination(newCoord.getDistanceTo(endPoint));
				neighbors.add(newCoord);
			}
		}
		Collections.sort(neighbors, new RasterCoordSeqNoComparator());
		return removeEverythingWithHigherSeqNoThenFirstElement(neighbors);
	}


	private RasterCoord getRealCoordFromBodyListByOrientation(int position, RasterCoord currentVertex) {
        return getRealCoordFromBodyListByOrientation(Neighbor.getByPos(position), currentVertex);
    }

	public RasterCoord getRealCoordFromBodyListByOrientation(Neighbor neighbor, RasterCoord currentVertex) {
        RasterCoord positionAtBodyListCord = RasterCoord.createNeighbor(currentVertex, neighbor);

        return getCoordFromList(positionAtBodyListCord, bodyList);
    }

    /**
     * indexOf matches by equals, and the stored instance is returned rather than the probe, so the
     * fields set during the search stay available.
     */
    private RasterCoord getCoordFromList(RasterCoord currentCoord, List<RasterCoord> list) {
        int i = list.indexOf(currentCoord);
        if (i >= 0) {
            return list.get(i);
        }
        return null;
    }

	/**
	 * Values below the first element's seqNo are dropped as well, not only higher ones.
	 */
	private List<RasterCoord> removeEverythingWithHigherSeqNoThenFirstElement(List<RasterCoord> list) {
		if (list.size() <= 1) {
			return list;
		}
		List<RasterCoord> result = new LinkedList<RasterCoord>();
		float referenceSeqNo = list.get(0).getSeqNo();
		for (RasterCoord coord : list) {
			if (coord.getSeqNo() >= referenceSeqNo
					&& coord.getSeqNo() <= (referenceSeqNo + MAX_DELTA_BETWEEN_SEQ_NO)) {
				result.add(coord);
			}
		}
		return result;
	}


    /**
     * Looks two coords ahead of currentVertex and reports a vertex only when the headings there
     * differ by exactly 90 degrees; any exception, such as running past the path end, gives false.
     */
    public boolean hasVertex(PathHolder.Item item, RasterCoord currentVertex) {
        try {
            RasterCoord upLeftVertex = item.getNextCoord(currentVertex);
            RasterCoord downRightVertex = item.getNextCoord(upLeftVertex);
            int angleBetween = Neighbor.getDegreesBetweenHeadings(
                    item.getHeading(upLeftVertex), item.getHeading(downRightVertex));
            if (angleBetween == 90) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Walks from startVertex in one direction through bodyList until it hits a coord already on
     * the path, returning the run including both ends. It returns null if the direction matches
     * the heading at the next coord, if reading that heading throws, or if the walk leaves
     * bodyList. Each coord it passes gets its current heading overwritten.
     */
    public List<RasterCoord> getNextPathCoordByGoingStraight(PathHolder.Item item, RasterCoord startVertex, Neighbor direction) {
        boolean headToHeadDirection = false;
        try {
            Neighbor lastDirection = item.getHeading(item.getNextCoord(startVertex));
            headToHeadDirection = lastDirection.equals(direction);
        } catch (Exception e) {
            return null;
        }
        if (headToHeadDirection) {
            return null;
        }
        List<RasterCoord> resultCords = new LinkedList<RasterCoord>();
        resultCords.add(startVertex);
        RasterCoord currentCoord = startVertex;
        RasterCoord nextCoordToAdd = null;
        do {
            nextCoordToAdd = getRealCoordFromBodyListByOrientation(direction, currentCoord);
            if (nextCoordToAdd != null) {
                nextCoordToAdd.setCurrentHeading(direction);
                resultCords.add(nextCoordToAdd);
                if (item.getPath().contains(nextCoordToAdd)) {
                    return resultCords;
                }
                currentCoord = nextCoordToAdd;
            }
        } while (nextCoordToAdd != null);
        return null;
    }

    /**
     * Returns the live list, so changes made by callers affect later neighbor lookups.
     */
    public List<RasterCoord> getBodyList() {
		return bodyList;
	}

}

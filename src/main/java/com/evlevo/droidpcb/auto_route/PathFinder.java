package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.dto.PathResult;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.dto.RasterMatrix;

import java.util.LinkedList;
import java.util.List;

/**
 * Grows an 8-direction wavefront from the start point over matrix layer 0 until a wave holds the
 * end point. Every reached coord then goes to PathOptimizer to pick the route.
 */
public class PathFinder {

	public static final String LOGTAG = "PathFinder";

	private RasterCoord startPoint;
	private RasterCoord endPoint;
	private boolean[][] defaultPlayground;

	// typical path finding variables.
	private List<RasterCoord> bodyList;
	private List<RasterCoord> frontList;
	private List<RasterCoord> pathList;
	private RasterMatrix rasterMatrix;
	private int iterationLevel;

	private PathResult pathResult;

	public PathFinder() {
		bodyList = new LinkedList<RasterCoord>();
		frontList = new LinkedList<RasterCoord>();
		pathList = new LinkedList<RasterCoord>();
		iterationLevel = 0;
	}

	private void initStartupParameters(RasterMatrix rasterMatrix,
			RasterCoord startPoint, RasterCoord endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.rasterMatrix = rasterMatrix;
		// Only the first matrix layer is checked for restricted cells.
		this.defaultPlayground = rasterMatrix.getMatrixList().get(0);
		pathResult = new PathResult();
		pathResult.setStartPoint(startPoint);
		pathResult.setEndPoint(endPoint);
		printInitialisedState();
	}

	/***
	 * Swaps start and end points when the end point has a greater Y than the
	 * start point.
	 */
	private void switchStartEndPointsIfNeeded() {
		if (endPoint.getY() > startPoint.getY()) {
			RasterCoord newEndPoint = startPoint;
			RasterCoord newStartPoint = endPoint;
			startPoint = newStartPoint;
			endPoint = newEndPoint;
		}
	}

	private void printInitialisedState() {
		PcbLog.d(LOGTAG, "START: " + startPoint);
		PcbLog.d(LOGTAG, "END: " + endPoint);
		PcbLog.d(LOGTAG, rasterMatrix.toString());
	}

	/***
	 * Main method. Tries a simple line crossing solution first, then falls
	 * back to walking the playground.
	 */
	public PathResult findPath(RasterMatrix rasterMatrix, RasterCoord startPoint,
			RasterCoord endPoint) {
		PcbLog.d(LOGTAG, "started");
		initStartupParameters(rasterMatrix, startPoint, endPoint);
		// The wavefront search runs only when the line-crossing attempt gives a null or empty
		// path.
		boolean shortPathRecognised = foundSolutionWithLineCrossingOptimizer(pathResult);
		if (!shortPathRecognised) {
			startPathFinding(pathResult);
		}
		pathResult.finish();
		PcbLog.d(LOGTAG, "finished at " + pathResult.getTimeDuration() + " ms");
		return pathResult;
	}

	private void startPathFinding(PathResult pathResult) {
		boolean aliveStateLoop;
		PcbLog.d(LOGTAG, "walking on playground and trying to reach my destination ...");
		int iterations = 0;
		final int ITERATION_LIMIT_TO_PREVENT_INFINITE_LOOP = 50000;
		frontList.clear();
		bodyList.clear();
		iterationLevel = 0;

		frontList.add(pathResult.getStartPoint());
		do {
			iterations++;
			aliveStateLoop = processLoops();

			// SOLUTION FOUND. PROCESSING COMPLETE
			if (frontList.contains(pathResult.getEndPoint())) {
				PcbLog.d(LOGTAG, "SOLUTION POSSIBLE");
				pathFound(pathResult);
				return;
			}

			// NO MORE COORDS AND NOT COMPLETE. FAILED PROCESSING!
			if (!aliveStateLoop) {
				PcbLog.d(LOGTAG, "SOLUTION NOT FOUND");
				pathNotFound();
				return;
			}

		} while (iterations < ITERATION_LIMIT_TO_PREVENT_INFINITE_LOOP);
	}

	private boolean processLoops() {
		// frontList is cleared and refilled below, so the loop walks a copy of the current wave.
		List<RasterCoord> currentProcessingList = new LinkedList<RasterCoord>(frontList); // just copy list
		// The current wave moves into bodyList before it is expanded, so isValidNeighbor rejects
		// stepping back into it.
		bodyList.addAll(frontList);
		frontList.clear(); // List filled by processing method

		iterationLevel += 10000;
		for (RasterCoord rasterCoord : currentProcessingList) {
			List<RasterCoord> validNearCoords = getValidNeighbors(rasterCoord);
			// Neighbors are appended per coord, so a cell already claimed by an earlier coord of
			// the same wave fails isOnAnyOfLists. Each cell therefore enters the front only once.
			frontList.addAll(validNearCoords);
		}
		updateDrawer();
		return frontList.size() > 0;
	}

	/***
	 * Returns valid neighbors of this point in front loop. Those which are on
	 * empty space in table and are not yet in front or body loop.
	 * 
	 * @param rasterCoord
	 * @return
	 */
	private List<RasterCoord> getValidNeighbors(RasterCoord rasterCoord) {
		List<RasterCoord> result = new LinkedList<RasterCoord>();

		for (int i = 0; i < 8; i++) {
			Neighbor neighbor = Neighbor.getByPos(i);
			RasterCoord newPoint = RasterCoord.createNeighbor(rasterCoord, neighbor);
			if (isValidNeighbor(newPoint)) {
				newPoint.setSeqNo(iterationLevel
						+ Math.round(newPoint.getDistanceTo(startPoint) * 10));
				newPoint.setReachedByDirection(neighbor);
				result.add(newPoint);
			}
		}
		return result;
	}

	/***
	 * Returns how much we should delay iteration based on the next coord
	 * direction compared to previous iteration path direction.
	 * 
	 * @param previousNeighbor
	 *            - previous neighbor
	 * @param nextNeighbor
	 *            - next neighbor
	 * @return iteration offset based on angle between them.
	 */
	private int getIterationOffsetByDirections(Neighbor previousNeighbor, Neighbor nextNeighbor) {
		if (previousNeighbor.equals(nextNeighbor)) {
			return 1;
		} else {
			return 10;
		}
	}

	/***
	 * Checks if rasterCoord is a valid coordinate for next loop processing. If
	 * out of our table or on restricted area (component), it is NOT valid!
	 * 
	 * @param coord
	 * @return
	 */
	private boolean isValidNeighbor(RasterCoord coord) {
		// out of our table?
		if (coord.isOutOfTable(rasterMatrix.getSizeX(), rasterMatrix.getSizeY())) {
			return false;
		}
		// restricted area (component)?
		if (coord.isOnRestrictedArea(defaultPlayground)) {
			return false;
		}

		return !isOnAnyOfLists(coord);
	}

	private boolean isOnAnyOfLists(RasterCoord coord) {
		if (frontList.contains(coord))
			return true;
		if (bodyList.contains(coord))
			return true;
		return false;
	}

	/***
	 * Solution was found. Let's merge path. Merging means going backward from
	 * endPoint until we reach startPoint.
	 * 
	 * @param pathResult
	 */
	private void pathFound(PathResult pathResult) {
		// The end point found in the front is a separate object made by createNeighbor. Its
		// direction and distance are copied onto the endPoint instance that PathOptimizer starts
		// from.
		mergeEndPointDataWithList(frontList, endPoint);
		// The final wave must be in bodyList, because PathOptimizer looks neighbors up only there,
		// starting next to the end point.
		addFrontPointsToBodyList(bodyList, frontList);
		pathList = new PathOptimizer(startPoint, endPoint, bodyList).findOptimalPath();
		pathResult.setPath(pathList);
		PcbLog.d(LOGTAG, "result path: " + pathList.size());
		updateDrawer();
	}

	private void updateDrawer() {
	}

	private boolean foundSolutionWithLineCrossingOptimizer(PathResult pathResult) {
		LineCrossingOptimizer pathOptimizer = new LineCrossingOptimizer(rasterMatrix, startPoint,
				endPoint);
		pathList = pathOptimizer.findSimplePath();
		if (pathList == null) {
			pathList = new LinkedList<RasterCoord>();
		}
		if (pathList.size() == 0)
			return false;
		pathResult.setPath(pathList);
		PcbLog.d(LOGTAG, "result path: " + pathList.size());
		updateDrawer();
		return true;
	}

	private void pathNotFound() {

	}

	/***
	 * Copies the reached direction and the distance to origin of the matching
	 * coord in the received list into endPoint.
	 * 
	 * @param list
	 * @param endPoint
	 */
	private void mergeEndPointDataWithList(List<RasterCoord> list, RasterCoord endPoint) {
		int index = list.indexOf(endPoint);
		if (index >= 0) {
			RasterCoord originRasterCoord = list.get(index);
			endPoint.setReachedByDirection(originRasterCoord.getReachedByDirection());
		    endPoint.setDistanceToOrigin(originRasterCoord.getDistanceToOrigin());
		}
	}

	/**
	 * Add all front list points to currentList. We need all possible points to
	 * search the correct way from end to start.
	 * 
	 * @param currentList
	 * @param frontList
	 */
	private void addFrontPointsToBodyList(List<RasterCoord> currentList, List<RasterCoord> frontList) {
		for (RasterCoord point : this.frontList) {
			currentList.add(point);
		}
	}

	public RasterMatrix getRasterMatrix() {
		return rasterMatrix;
	}

	public RasterCoord getStartPoint() {
		return startPoint;
	}

	public RasterCoord getEndPoint() {
		return endPoint;
	}

}

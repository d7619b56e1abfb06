/*
 * Turns one rubber wire (an unrouted connection) into a real track on a single copper layer.
 * tryRouteRubberWire records both endpoints as JSON and asks route for a track. On success it adds
 * and redraws the track, drops the rubber wire and records an undo step. route picks a layer both
 * endpoints share and gathers the elements connected to each endpoint. It rasterises the board for
 * that layer and runs PathFinder between the rasterised endpoints. handleResult maps the raster
 * path back to metric coordinates. A null track means no route was found at any stage.
 */
package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.auto_route.dto.PathResult;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.dto.RasterMatrix;
import com.evlevo.droidpcb.connection_check.CTLauncher;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.RubberWire;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AutoRouter {

    public static final String LOGTAG = "AUTOROUTE";
    private static AutoRouter ourInstance = new AutoRouter();

    public static AutoRouter getInstance() {
        return ourInstance;
    }

    /**
     * Returns true only when a track was created and registered; on false, nothing on the board or
     * in the undo list changes.
     */
    public boolean tryRouteRubberWire(RubberWire rubberWire) {

        PCBelement firstElement = rubberWire.getConnectableFirst()
                .getAsPCBElement();
        PCBelement secondElement = rubberWire.getConnectableSecond()
                .getAsPCBElement();
        // PCBelement copy
        List<JSONObject> jsonBefore = new LinkedList<JSONObject>();
        // Snapshot taken before routing so the undo step can restore both endpoints as they were.
        jsonBefore.add(firstElement.toJson());
        jsonBefore.add(secondElement.toJson());

        VezetoSav newWire = AutoRouter.getInstance().route(
                rubberWire.getConnectableFirst(),
                rubberWire.getConnectableSecond());
        if (newWire != null) { // IF COULD ROUTE --> NEW TRACK
            // there is a route, so add it to the board
            // from here on like any new track
            newWire.add(); // adding it to the pcb element list and
            // everything
            newWire.simplifyandRedraw(); // redraw it in andengine scene
            // The rubber wire is dropped only after the track exists, so a failed route leaves it
            // in place.
            RubberWireHandler.getInstance().removeRubberWireFromList(
                    rubberWire);

            // Both endpoints are serialised again after the track is added, together with the
            // track, so the MODIFY step holds the before and after states.
            List<JSONObject> jsonAfter = new LinkedList<JSONObject>();
            jsonAfter.add(firstElement.toJson());
            jsonAfter.add(secondElement.toJson());
            jsonAfter.add(newWire.toJson());
            Step step = new Step(Step.Type.MODIFY);
            step.setBefore(jsonBefore);
            step.setAfter(jsonAfter);
            UndoManager.getInstance().addToUndoList(step);
            return true;

        }
        return false;
    }

    private VezetoSav route(Connectable connectFirst,
                            Connectable connectSecond) {
        PcbLog.d(LOGTAG, "Autoroute start...");
        ArrayList<PCBelement> board = PCB.pcbelementlist;
        float minDistance = AutoRouteParameterHolder.getInstance()
                .getMinimumDistance();
        float newTrackLineWidth = AutoRouteParameterHolder.getInstance()
                .getLineWidth();
        PCBBoard actualBoard = EditorActivity.getActualBoard();

        // Returns -1 when the endpoints share neither layer 1 nor layer 2, which ends routing
        // before any raster work.
        int relevantLayer = getRelevantLayerForAutoRoute(connectFirst,
                connectSecond);
        if (relevantLayer < 0) {
            // the two endpoints share no layer
            return null;
        }

        ArrayList<PCBelement> relevantElements = new ArrayList<PCBelement>();
        // find out which pcbelements have connections to the connectables (the 2 start/stop points)
        List<PCBelement> elementListRelatedToThisConnectable1 = CTLauncher
                .launch(connectFirst.getAsPCBElement()).getData();
        // the same for the other connectable:
        List<PCBelement> elementListRelatedToThisConnectable2 = CTLauncher
                .launch(connectSecond.getAsPCBElement()).getData();

        // Elements connected to both endpoints are concatenated as they are; an element reachable
        // from both appears twice.
        relevantElements.addAll(elementListRelatedToThisConnectable1);
        relevantElements.addAll(elementListRelatedToThisConnectable2);

        /*
         * Prepare rastermatrix
         */
        PcbLog.d(LOGTAG, "create rastermatrix");
        RasterMatrixGenerator rasterMatrixGenerator = new RasterMatrixGenerator(
                board, connectFirst, connectSecond, relevantElements,
                actualBoard);
        // Only the chosen layer is rasterised; the path finder gets a one-layer list below.
        boolean[][] rasterMatrix = rasterMatrixGenerator
                .generateRasterMatrixForSingleLayer(relevantLayer);
        PcbLog.d(LOGTAG, "rastermatrix creation finished");

        PcbLog.d(LOGTAG, "calculate start and endpoints");
        /*
         * Prepare start and stop coordinates for path finding
         */
        RasterCoord startCoord = rasterMatrixGenerator
                .getStartAsRasterCoord();
        RasterCoord endCoord = rasterMatrixGenerator.getEndAsRasterCoord();
        PcbLog.d(LOGTAG, "startcoord in raster: [" + startCoord.getX() + ";"
                + startCoord.getY() + "]");
        PcbLog.d(LOGTAG, "endcoord in raster: [" + endCoord.getX() + ";"
                + endCoord.getY() + "]");

        /*
         * Call path finder
         */
        List matrixList = new LinkedList<boolean[][]>();
        matrixList.add(rasterMatrix);
        RasterMatrix result = new RasterMatrix();
        result.setMatrixList(matrixList);

        PathFinder pathFinder = new PathFinder();
        PathResult pathResult = pathFinder.findPath(result, startCoord,
                endCoord);

        return handleResult(pathResult, rasterMatrixGenerator, newTrackLineWidth,
                relevantLayer);
    }

    private VezetoSav handleResult(PathResult result,
                                   RasterMatrixGenerator rasterMatrixGenerator, float newTrackLineWidth,
                                   int relevantLayer) {
        List<RasterCoord> rasterCoords = result.getPath();
        // A null or empty path from the path finder means no route, reported as a null track.
        if (rasterCoords == null || rasterCoords.isEmpty()) {
            PcbLog.d(LOGTAG, "Autoroute finished -- NO TRACK FOUND");
            return null;
        }
        // The generator that built the raster also converts back, so the same grid mapping is used
        // both ways.
        List<MetricKoordinata> metricKoordinatas = rasterMatrixGenerator
                .metricListFromRasterCoords(rasterCoords);

        VezetoSav newTrack = new VezetoSav(metricKoordinatas,
                newTrackLineWidth, relevantLayer);

        PcbLog.d(LOGTAG,
                "Autoroute finished -- TRACK FOUND:"
                        + newTrack.toJson().toString());
        return newTrack;
    }

    /**
     * Layer 2 is checked first and wins when both endpoints are on both layers. Example: first
     * endpoint on layers 1 and 2, second only on 1, gives layer 1; neither shared gives -1.
     */
    private int getRelevantLayerForAutoRoute(Connectable connectFirst,
                                             Connectable connectSecond) {
        int relevantLayer = -1;
        if (connectFirst.isOnLayer(2)
                && connectSecond
                .isOnLayer(2)) {
            relevantLayer = 2;
        } else if (connectFirst
                .isOnLayer(1)
                && connectSecond
                .isOnLayer(1)) {
            relevantLayer = 1;

        }
        return relevantLayer;
    }

}

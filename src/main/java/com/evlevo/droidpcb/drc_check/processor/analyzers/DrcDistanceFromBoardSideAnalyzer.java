package com.evlevo.droidpcb.drc_check.processor.analyzers;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.interfaces.IDrcAnalyzer;
import com.evlevo.droidpcb.overlapping.shapes.OLRect;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.LinkedList;
import java.util.List;

/**
 * Find all metallic elements what are on the boarder of the pcb or over it.
 * In this case, the border is a shape-rectangle inside of the PCB with the inner distance what user defined in settings.
 * Works too in only this way: create a temporary inner rectangle of pcb with boarder and
 * collisions checked between boarder-placed rectangle and other elements.
 */

public class DrcDistanceFromBoardSideAnalyzer implements IDrcAnalyzer {
  public static final String LOGTAG = "DrcDistanceFromBoardSideAnalyzer";
//-----------------------------------------------------------------------------------------------

  @Override
  public DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfig) {
    PcbLog.d(LOGTAG, "started ...");

    float distance = drcConfig.getDistanceFromBoardSide();

    // The inner rectangle needs a positive size, so distance must be under half of both board
    // dimensions. Negative values are rejected too. For example, on a 100 x 80 board a distance of
    // 40 is rejected, because 40 >= 80 / 2.
    if(distance >= EditorActivity.getActualBoard().getWidth()/2
        || distance >= EditorActivity.getActualBoard().getHeight()/2
          || distance < 0){
      return drcCheckResult;
    }

    // The rectangle is a zero-width track along the inner border. Overlapping it means touching
    // the border line, not lying inside the area.
    VezetoSav borderRectangle = createNewBoundingBoxFromSides(distance);
    if(borderRectangle == null){
      PcbLog.d(LOGTAG, "error while creating board side bounding box. exiting with no result!");
      return drcCheckResult;
    }

    List<PCBelement> removeTextElements = ElementFinder.findAllBottomLevelElements(1, 2, 3, 4);
    removeTextElements = ElementFinder.removeTextElements(removeTextElements);
    removeTextElements = ElementFinder.clearShapeGroups(removeTextElements);
    removeTextElements = ElementFinder.clearBoundingBoxes(removeTextElements);
    removeTextElements = ElementFinder.clearDrcClones(removeTextElements);

    // Two cases raise an error. An element with no point inside the rectangle lies entirely in the
    // border zone or off the board. An element with a point inside is reported when it crosses the
    // border line. This loop never checks the error limit, so every offending element is reported.
    for(PCBelement pcbElement : removeTextElements){
      if(!hasElementAtLeastOnePointInsideOfBox(pcbElement, borderRectangle)){//totally outside of rectangle
        DrcError drcError = new DrcError(DrcError.DrcErrorType.DISTANCE_FROM_BOARD_SIDE, distance, null, pcbElement);
        drcCheckResult.addError(drcError);
      }
      else {// at least one point is inside - so check collision with sides:
        if(borderRectangle.isOverlapping(pcbElement)){
          DrcError drcError = new DrcError(DrcError.DrcErrorType.DISTANCE_FROM_BOARD_SIDE, distance, null, pcbElement);
          drcCheckResult.addError(drcError);
        }
      }
    }

    PcbLog.d(LOGTAG, "finished.");
    return drcCheckResult;
  }
//-----------------------------------------------------------------------------------------------

  private boolean hasElementAtLeastOnePointInsideOfBox(PCBelement pcbElement, VezetoSav boxElement){
    // An element with no coordinates counts as having no point inside, so it is always reported.
    List<MetricKoordinata> pcbKoords = pcbElement.getAllSpecificCoordinates();
    if(pcbKoords != null && pcbKoords.size() != 0){
      // Only the first four coordinates are the corners. The fifth, closing point is not needed
      // here.
      OLRect olRect = new OLRect(boxElement.getKoordinatalista().get(0),
          boxElement.getKoordinatalista().get(1),
          boxElement.getKoordinatalista().get(2),
          boxElement.getKoordinatalista().get(3),
          0 //useless here
      );
      for(MetricKoordinata pcbKoord : pcbKoords){
        if(olRect.isPointInside(pcbKoord))
          return true;
      }
    }

    return false;
  }
//-----------------------------------------------------------------------------------------------

  private VezetoSav createNewBoundingBoxFromSides(float distance){
    List<MetricKoordinata> coordinates = getBoxCoordinates(distance,
        EditorActivity.getActualBoard().getWidth(),
        EditorActivity.getActualBoard().getHeight());

    return new VezetoSav(coordinates, 0f, 0);
  }
//-----------------------------------------------------------------------------------------------

  private List<MetricKoordinata> getBoxCoordinates(float distance, float boardWidth, float boardHeight){
    // Corners go clockwise, and the first one is repeated to close the outline. For example, a 100
    // x 80 board with distance 5 gives (5,5), (95,5), (95,75), (5,75), (5,5).
    List<MetricKoordinata> coordinates = new LinkedList<>();
    coordinates.add(new MetricKoordinata(distance, distance));// left, top
    coordinates.add(new MetricKoordinata(boardWidth - distance, distance));// right, top
    coordinates.add(new MetricKoordinata(boardWidth - distance, boardHeight - distance));// right, bottom
    coordinates.add(new MetricKoordinata(distance, boardHeight - distance));// left, bottom
    coordinates.add(new MetricKoordinata(distance, distance));// left, top again to close the shape
    return coordinates;
  }
//-----------------------------------------------------------------------------------------------

}

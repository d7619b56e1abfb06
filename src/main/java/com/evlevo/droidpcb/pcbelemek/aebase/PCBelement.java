/*
 * Declares the full contract for an editable board element. It covers JSON output with or without
 * a coordinate offset, adding to the scene, moving, rotating, mirroring and grid snapping,
 * selection and deletion, hit tests by point, layer and rectangle, bounds queries, snapshots, UUID
 * identity, and shape, bounding-box and clone queries that take a DRC flag or a DrcConfig. It
 * holds no code or state of its own, and every behaviour comes from the implementing class.
 */
package com.evlevo.droidpcb.pcbelemek.aebase;

import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONObject;

public interface PCBelement {

    public JSONObject toJson();
    public JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset);
    /* Add the PCB element to the scene */
    public void add();

    /*      ***     Position and size related actions   ***     */
    public void applyMovements();
    public void moveWithOffset(float xMetricOffset, float yMetricOffset);
    public void snapToGrid();
    public void forgat(float angle,float xrot,float yrot);
    public void mirrorVertical(float xrot);
    public void mirrorHorizontal(float yrot);
    public void modifyBreakPoint(int selectedBreakPoint, float metricX, float metricY);


    /*      ***     Select and delete    ***     */
    public void deSelect();
    public void select();
    public void delete();
    /* Recursive open PCBelement, it returns an ArrayList with all opened elements*/
    public ArrayList<PCBelement> open();

    /*      ***     Hit testing         ***     */
    public boolean containsByLayer(int layerNumber, float pozicioX, float pozicioY);
    public boolean contains(float pozicioX, float pozicioY);
    public boolean hasBreakPoint(float x,float y,boolean withNeighBourRelation);
    public int getNumberofBreakPoint(float x,float y);
    public boolean isInsideRectangle(float pozicioX1, float pozicioY1, float pozicioX2, float pozicioY2);
    public boolean isOutOfRange(PCBelement pCBelement);
    public MetricKoordinata getMostRelevantMetricCoord(float x, float y);
    public boolean isOverlapping(PCBelement pcbelementOnTest);
    /*      ***     LayerNumber related actions         ***     */
    public int getHighestLayerNumber();
    public void mapValuesForModification(PCBelement originalPCBelement);

    /* Returns true if the two element represented by the same PCBdata, data holder, Object (TrackSegment for example) */
    public boolean equalsByUuid(PCBelement pcBelement);
    public List<Sprite> getSprites();
    public boolean isSelected();

    /* Save the state of an PCBelement for possible undo/redo */
    public void saveSnapshot();
    public JSONObject getSnapshot();

    public String getUuid();
    public void generateNewUuid();

    public float getElsoMetricX();
    public float getElsoMetricY();
    public float getMaxXValue();
    public float getMaxYValue();
    public float getMinXValue();
    public float getMinYValue();
    public List<MetricKoordinata> getAllSpecificCoordinates();
    public MetricKoordinata getLastCoord();
    /**
     * Returns the boxed Float type, which lets an implementation return null, unlike the primitive
     * float getters above it.
     */
    public Float getTrackWidth();
    public void clearOLShapes();
    public void setColorForConnectivityTest(boolean connectivity, Color connectiveColor);
    public OLBoundingBox getOLBoundingBox(boolean withDrcCheck);
    public OLShapeGroup getOlShapeGroup(boolean withDrcCheck);
    public OLShapeGroup getOlShapeStructures(boolean withDrcCheck);
    public void setOLBoundingBox(OLBoundingBox olBoundingBox);
    public PCBelement getDrcClone(DrcConfig drcConfig);
    public PCBelement cloneAndIncreaseSizesForDrc(DrcConfig drcConfig);
    /**
     * Declared without public, yet interface methods are implicitly public, so implementations
     * must still make it public.
     */
    void clearDrcClone();
    /**
     * PCBElementBaseAE declares methods with the same signatures as this pair and isSelected, so a
     * class extending it satisfies these three through inheritance.
     */
    public void incrementLevelNumberInHierarcy();

    public void decrementLevelNumberInHierarcy();




}

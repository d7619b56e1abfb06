/*
 * Caches each element's overlap geometry (a shape group, its structures and a bounding box) and
 * builds it lazily with a converter singleton chosen by testing the element's concrete type.
 * isOverlapping compares shape groups for crossing outlines and then checks containment both ways,
 * while isOutOfRange compares only the bounding boxes. The three fields stay null until a getter
 * needs them or is called with forceUpdate. createShapeGroup fills the group and the structures
 * together, and createBoundingBox fills the box. clearOLShapes resets the two shape caches but
 * leaves the bounding box untouched.
 */
package com.evlevo.droidpcb.overlapping.element_level;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.drc_check.element_level.DrcBaseElement;
import com.evlevo.droidpcb.overlapping.processor.containment_analyzer.ContainmentAnalyzer;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.MetricCircleToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.MetricForrpontToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.MetricTextToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.PolygonToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.SmdPadToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.bounding_box.VezetosavToBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.MetricCircleToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.MetricForrpontToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.MetricTextToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.PolygonToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.SmdPadToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.ol_group.VezetosavToOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

/**
 * Base class for PCB elements that provide overlap shapes
 * and bounding boxes.
 */
public class OverlappingBaseElement extends DrcBaseElement {
    public static final String LOGTAG = "OverlappingBaseElement";

    /**
     * Stays null for types with no converter, so every getOLBoundingBox call on such an element
     * re-runs createBoundingBox and logs again.
     */
    protected OLBoundingBox olBoundingBox;
    /**
     * Set together with olShapeStructures from one converter result, so the two always come from
     * the same build.
     */
    protected OLShapeGroup olShapeGroup;
    protected OLShapeGroup olShapeStructures;

    /***********************************
     *
     *  Overlap-related public methods
     *
     ***********************************/
    
    public boolean isOverlapping(PCBelement candidate){
        // The cast throws ClassCastException if a subclass is not also a PCBelement;
        // getOlShapeGroup is then reached through the PCBelement type.
        PCBelement baseElement = (PCBelement) this;
        PCBelement candElement = candidate;

        OLShapeGroup baseStructure = baseElement.getOlShapeGroup(false);
        OLShapeGroup candStructure = candElement.getOlShapeGroup(false);

        // An element without shapes, because its type is unsupported or its converter returned
        // null, is never reported as overlapping anything.
        if(   (baseStructure == null) || (candStructure == null)   )
            return false;

        // Outline crossing is tested first; containment is checked only when outlines don't cross,
        // since a small pad lying wholly inside a large polygon has no crossing edges.
        if(baseStructure.hasIntersectionWith(candStructure))
            return true;

        // Containment is not symmetric, so both directions are tried: base inside candidate here,
        // candidate inside base below.
        if( ContainmentAnalyzer.getInstance().isElement1InsideOfElement2(baseElement, candElement) )
            return true;

        if( ContainmentAnalyzer.getInstance().isElement1InsideOfElement2(candElement, baseElement) )
            return true;


        return false;
    }

    /**
     * Passing true rebuilds both caches, so it also replaces what getOlShapeStructures returns
     * afterwards.
     */
    public OLShapeGroup getOlShapeGroup(boolean forceUpdate) {
        if( (olShapeGroup == null) || forceUpdate )
            createShapeGroup();

        return olShapeGroup;
    }

    /**
     * Shares createShapeGroup with getOlShapeGroup, so a rebuild triggered here also refreshes the
     * shape group.
     */
    public OLShapeGroup getOlShapeStructures(boolean forceUpdate) {
        if( (olShapeStructures == null) || forceUpdate )
            createShapeGroup();

        return olShapeStructures;
    }

    /***********************************
     *
     *  Overlap shape creation
     *
     ***********************************/

    /**
     * called when the new shape is needed.
     */
    public void createShapeGroup(){
        OverlappingBaseElement elem = this;
        OLGroupConverterResult result = null;

        // The branches are tested in order and the first matching type wins; a type matching none
        // leaves result null.
        if (elem instanceof MetricForrpont) {
            MetricForrpontToOLGroupConverter converter = MetricForrpontToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else if (elem instanceof VezetoSav) {
            VezetosavToOLGroupConverter converter = VezetosavToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else
        if (elem instanceof MetricCircle) {
            MetricCircleToOLGroupConverter converter = MetricCircleToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else if (elem instanceof MetricTerulet) {
            PolygonToOLGroupConverter converter = PolygonToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else
        if (elem instanceof SMDPad) {
            SmdPadToOLGroupConverter converter = SmdPadToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else
        if (elem instanceof MetricText) {
            MetricTextToOLGroupConverter converter = MetricTextToOLGroupConverter.getInstance();
            result = converter.convert((PCBelement) this);
        } else {
            PcbLog.d(LOGTAG, this.toString() + " - input recognized as UNSUPPORTED, returning null.");
        }

        // Clearing both caches on a null result means shapes from an earlier build are not kept
        // once conversion fails.
        if (result == null) {
            setOlShapeGroup(null);
            setOlShapeStructures(null);
            return;
        }

        // Both fields come from the same converter result, keeping group and structures
        // consistent.
        setOlShapeGroup(result.getGroup());
        setOlShapeStructures(result.getGroupStructures());
    }




    /***********************************
     *
     *  public bounding box methods
     *
     ***********************************/

    public boolean isOutOfRange(PCBelement candidate){
        OLBoundingBox baseBox = getOLBoundingBox(false);
        // A missing box on either side makes the pair count as out of range, so no further
        // comparison happens for it.
        OLBoundingBox compBox = candidate.getOLBoundingBox(false);

        if(   (baseBox == null) || (compBox == null)   )
            return true;

        // Only the boxes are compared, so this is a coarse test; the exact answer comes from
        // isOverlapping.
        return baseBox.isOutOfRange(compBox);
    }

    /**
     * Lazy like the shape getters; forceUpdate is needed after the element's geometry changes,
     * since a non-null cached box is otherwise returned as is.
     */
    public OLBoundingBox getOLBoundingBox(boolean forceUpdate){

        if( (olBoundingBox == null) || forceUpdate )
            createBoundingBox();

        return olBoundingBox;
    }

    /***********************************
     *
     *  Bounding box creation
     *
     ***********************************/

    /**
     * called when the new bounding box is needed.
     */
    public void createBoundingBox(){
        OLBoundingBox result = null;

        // Uses the same type order as createShapeGroup, so an element gets a box exactly when a
        // shape converter also exists for its type.
        if (this instanceof MetricForrpont){
            MetricForrpontToBoundingBoxConverter rtreeConv = MetricForrpontToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else
        if (this instanceof VezetoSav){
            VezetosavToBoundingBoxConverter rtreeConv = VezetosavToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else
        if (this instanceof MetricCircle){
            MetricCircleToBoundingBoxConverter rtreeConv = MetricCircleToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else
        if (this instanceof MetricTerulet){
            PolygonToBoundingBoxConverter rtreeConv = PolygonToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else
        if (this instanceof SMDPad){
            SmdPadToBoundingBoxConverter rtreeConv = SmdPadToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else
        if (this instanceof MetricText){
            MetricTextToBoundingBoxConverter rtreeConv = MetricTextToBoundingBoxConverter.getInstance();
            result = rtreeConv.convert((PCBelement) this);
        } else {
            PcbLog.d(LOGTAG, this.toString() + " - input recognized as UNSUPPORTED, returning null.");
        }

        // Assigned even when null, so an unsupported type replaces any earlier box with null.
        setOLBoundingBox(result);
    }

    /**
     * Public, so other code can set a box directly without going through a converter.
     */
    public void setOLBoundingBox(OLBoundingBox box){
        this.olBoundingBox = box;
    }

    /***********************************
     *
     *  Internal Helper(s)
     *
     ***********************************/

    private void setOlShapeGroup(OLShapeGroup newVal) {
        olShapeGroup = newVal;
    }
    private void setOlShapeStructures(OLShapeGroup newVal) {
        olShapeStructures = newVal;
    }

    /**
     * Only the shape caches are reset; olBoundingBox keeps its old value until getOLBoundingBox is
     * called with forceUpdate.
     */
    public void clearOLShapes() {
        setOlShapeStructures(null);
        setOlShapeGroup(null);
    }
}

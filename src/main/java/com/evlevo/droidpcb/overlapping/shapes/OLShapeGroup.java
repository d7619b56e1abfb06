/*
 * Collection of overlap shapes that stands for one board element and is compared with other groups
 * shape by shape. Equality and hash code depend only on the optional id, so a group's id should be
 * set before the group goes into a hash-based collection and left unchanged there.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.overlapping.processor.IntersectionAnalyzer;

import java.util.LinkedList;
import java.util.List;

public class OLShapeGroup {

    public static final String LOGTAG = "OLShapeGroup";
    private List<OLBaseShape> shapes;

    private String id;

    public OLShapeGroup() {
        this.shapes = new LinkedList<OLBaseShape>();
    }

    /**
     * Tests every pair of shapes through IntersectionAnalyzer and stops at the first hit, so cost
     * grows with the product of the two group sizes; an empty or null list on either side gives
     * false.
     */
    public boolean hasIntersectionWith( OLShapeGroup other ) {

        if( this.getShapes() == null || this.getShapes().size() == 0 ) return false;
        if( other.getShapes() == null || other.getShapes().size() == 0 ) return false;

        for( OLBaseShape shape1 : this.shapes ) {
            for( OLBaseShape shape2 : other.getShapes() ) {
                if( IntersectionAnalyzer.isIntersecting(shape1, shape2) ) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        // A group with a null or empty id equals nothing, not even itself, and an object of
        // another class makes the cast below throw ClassCastException.
        if( this.getId() == null || this.getId().isEmpty() ) return false;
        if( o == null ) return false;
        OLShapeGroup other = (OLShapeGroup) o;
        if( other.getId() == null || other.getId().isEmpty() ) return false;

        return this.getId().equals( other.getId() );
    }

    @Override
    public int hashCode() {
        return this.getId() == null ? 0 : this.getId().hashCode();
    }

    public void addShape( OLBaseShape shape ) {
        // Recreates the list if setShapes was given null.
        if( this.shapes == null ) this.shapes = new LinkedList<OLBaseShape>();
        shapes.add( shape );
    }

    public List<OLBaseShape> getShapes() {
        return shapes;
    }

    public void setShapes(List<OLBaseShape> shapes) {
        this.shapes = shapes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "OLShapeGroup{" +
                "id='" + id + '\'' +
                ", shapes=" + shapes +
                '}';
    }
}

/*
 * Computes the four corners of an SMD pad as rotated points. The constructor builds the unrotated
 * rectangle corners around the pad's centre. It then rotates all of them clockwise around that
 * centre by the pad's angle through PcbRotator. The corners go round the rectangle in order, so
 * consecutive vertices, and vertex3 back to vertex0, are its edges; getVerticesAsList copies them
 * into new MetricKoordinata objects in that order.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.result_objects;

import com.evlevo.droidpcb.overlapping.processor.PcbRotator;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.primitive.Vector2;

public class SmdVertices {

    private Vector2 vertex0;
    private Vector2 vertex1;
    private Vector2 vertex2;
    private Vector2 vertex3;


    /**
     * For a pad at (5,5) with width 4 and height 2, the corners before rotation are (3,4), (3,6),
     * (7,6) and (7,4).
     */
    public SmdVertices( SMDPad pad ) {
        vertex0 = calculateVertex0(pad);
        vertex1 = calculateVertex1(pad);
        vertex2 = calculateVertex2(pad);
        vertex3 = calculateVertex3(pad);

        rotateVertices( pad.getForgasszog(), new Vector2(pad.getMetricposX(), pad.getMetricposY()), vertex0, vertex1, vertex2, vertex3 );
    }


    private Vector2 calculateVertex0(SMDPad pad) {
        Vector2 v0 = new Vector2();

        v0.x = pad.getMetricposX() - pad.getMetricszelesseg()/2;
        v0.y = pad.getMetricposY() - pad.getMetricmagassag()/2;

        return v0;
    }

    private Vector2 calculateVertex1(SMDPad pad) {
        Vector2 v1 = new Vector2();

        v1.x = pad.getMetricposX() - pad.getMetricszelesseg()/2;
        v1.y = pad.getMetricposY() + pad.getMetricmagassag()/2;

        return v1;
    }

    private Vector2 calculateVertex2(SMDPad pad) {
        Vector2 v2 = new Vector2();

        v2.x = pad.getMetricposX() + pad.getMetricszelesseg()/2;
        v2.y = pad.getMetricposY() + pad.getMetricmagassag()/2;

        return v2;
    }

    private Vector2 calculateVertex3(SMDPad pad) {
        Vector2 v3 = new Vector2();

        v3.x = pad.getMetricposX() + pad.getMetricszelesseg()/2;
        v3.y = pad.getMetricposY() - pad.getMetricmagassag()/2;

        return v3;
    }


    /**
     * The rotated values are written back into the passed vectors, so the fields themselves end up
     * holding the rotated corners.
     */
    private void rotateVertices(float angle, Vector2 centerPoint, Vector2... vertices ) {
        if( centerPoint == null || vertices == null ) return;

        for( Vector2 vertex : vertices ) {
            Vector2 rotated = PcbRotator.rotateCW( centerPoint, angle, vertex );
            vertex.x = rotated.x;
            vertex.y = rotated.y;
        }
    }

    /**
     * The getters hand out the stored Vector2 objects themselves, so any change a caller makes to
     * them shows up in this object.
     */
    public Vector2 getVertex0() {
        return vertex0;
    }

    public Vector2 getVertex1() {
        return vertex1;
    }

    public Vector2 getVertex2() {
        return vertex2;
    }

    public Vector2 getVertex3() {
        return vertex3;
    }

    /**
     * Each call builds a fresh list of fresh coordinates, so editing the list leaves the vertices
     * unchanged.
     */
    public List<MetricKoordinata> getVerticesAsList() {
        List<MetricKoordinata> list = new LinkedList<MetricKoordinata>();

        list.add( new MetricKoordinata(vertex0.x, vertex0.y) );
        list.add( new MetricKoordinata(vertex1.x, vertex1.y) );
        list.add( new MetricKoordinata(vertex2.x, vertex2.y) );
        list.add( new MetricKoordinata(vertex3.x, vertex3.y) );

        return list;
    }

}

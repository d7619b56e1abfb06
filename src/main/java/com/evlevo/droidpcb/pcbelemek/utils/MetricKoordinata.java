/*
 * Represents a point in metric board units, with an extra integer tag, and provides the geometry
 * the editor uses on such points: differences, sums, scaling, midpoints, distances, mirroring,
 * rotation, raster snapping and pixel conversion. Most operations return a new instance with tag
 * 0, while addValueAsPixelPoint mutates this one. equals includes the tag, whereas isEqual
 * compares only coordinates.
 */
package com.evlevo.droidpcb.pcbelemek.utils;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;

import org.andengine.entity.primitive.Vector2;
import org.json.JSONObject;

public class MetricKoordinata extends MetricKoordinataBase {

    /**
     * Compared by equals and kept by createCopy, but not carried by minus, add, multiply or the
     * other derived points, which get 0.
     */
    protected int tag;

    public MetricKoordinata(){}

    public MetricKoordinata(JSONObject json) {
        super(json);
    }

    public MetricKoordinata(Float x1, Float y1) {
        X = x1;
        Y = y1;
    }

    public MetricKoordinata(Float x1, Float y1, int tag) {
        this(x1, y1);
        this.tag = tag;
    }

    /**
     * Clears only the coordinates; the tag keeps its value.
     */
    public void reset(){
        X = 0f;
        Y = 0f;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int ekpontellenorzoTag) {
        this.tag = ekpontellenorzoTag;
    }


    public float getXAsPixelPoint() {
        return PCB.metricToPixel(X);
    }

    public float getYAsPixelPoint() {
        return PCB.metricToPixel(Y);
    }

    /**
     * Gives the vector from pontA to this point, as used by GeometryHelper.needSimplify.
     */
    public MetricKoordinata minus(MetricKoordinata pontA) {
        return new MetricKoordinata(new Float(X - pontA.getX()), new Float(Y - pontA.getY()));
    }

    public MetricKoordinata add(MetricKoordinata pontB) {
        return new MetricKoordinata(new Float(X + pontB.getX()), new Float(Y + pontB.getY()));
    }

    @Override
    public MetricKoordinata multiply(float scalar) {
        return new MetricKoordinata(new Float(X * scalar), new Float(Y * scalar));
    }

    public MetricKoordinata getMiddlePoint(MetricKoordinata pontB) {
        return new MetricKoordinata(new Float((X + pontB.getX()) / 2f), new Float((Y + pontB.getY()) / 2f));
    }

    public float getDistance(MetricKoordinata koordinata) {
        return (float) Math.sqrt(Math.pow(this.getX() - koordinata.getX(), 2) + Math.pow(this.getY() - koordinata.getY(), 2));
    }

    /**
     * Mirrors across the vertical line x = tengely. For example, x 2 with tengely 5 gives distance
     * 3 and a new x of 8; y is unchanged.
     */
    public MetricKoordinata getTukrozottFuggolegestengelyre(float tengely) {
        float tavolsag = tengely - this.getX();
        return new MetricKoordinata(new Float(this.getX() + tavolsag * 2f), new Float(Y));
    }

    /**
     * Mirrors across the horizontal line y = tengely in the same way; x is unchanged.
     */
    public MetricKoordinata getTukrozottVizszintestengelyre(float tengely) {
        float tavolsag = tengely - this.getY();
        return new MetricKoordinata(new Float(this.getX()), new Float(this.getY() + tavolsag * 2f));
    }

    /**
     * szog is in degrees and the turn is counterclockwise in a y-up frame. Rotating (1,0) about
     * (0,0) by 90 gives approximately (0,1), up to floating-point rounding.
     */
    public MetricKoordinata getRotatedCoordAroundCenterPoint(MetricKoordinata pivot, float szog) {
        float radians = (float) Math.toRadians(szog);

        float y = (float) (pivot.getY() + (Math.sin(radians) * (this.getX() - pivot.getX()))
                + (Math.cos(radians) * (this.getY() - pivot.getY())));

        float x = (float) (pivot.getX() + (Math.cos(radians) * (this.getX() - pivot.getX()))
                - (Math.sin(radians) * (this.getY() - pivot.getY())));

        return new MetricKoordinata(new Float(x), new Float(y));
    }

    /**
     * Each axis is snapped separately through PCB.metrikusRaszterre; the tag is not kept.
     */
    public MetricKoordinata toRaster() {
        return new MetricKoordinata(new Float(PCB.metrikusRaszterre(X)), new Float(PCB.metrikusRaszterre(Y)));
    }

    public float getAngleForCenterPoint(MetricKoordinata forgasKozepe) {
        float alfa = PCB.szog(forgasKozepe.getX(), forgasKozepe.getY(), this.X, Y);
        return alfa;
    }

    public MetricKoordinata createCopy() {
        return new MetricKoordinata(new Float(this.X), new Float(this.Y), this.tag);
    }

    /**
     * Exact float comparison, so coordinates that differ by rounding are unequal here;
     * GeometryHelper.areSamePoints uses a tolerance instead.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MetricKoordinata))
            return false;
        MetricKoordinata o = (MetricKoordinata) other;
        return o.X == X && o.Y == Y && o.tag== tag;
    }

    @Override
    public String toString() {
        return "coord{ x:" + Float.toString(X) + " y:" + Float.toString(Y) + " tag:" + Integer.toString(tag) + "}";
    }

    public MetricKoordinata getMiddlePointForTrack(MetricKoordinata vegpontB) {
        float x = VezetoSav.pixelkoztespontX(X, Y, vegpontB.X, vegpontB.Y);
        float y = VezetoSav.pixelkoztespontY(X, Y, vegpontB.X, vegpontB.Y);
        return new MetricKoordinata(new Float(x), new Float(y));
    }

    /**
     * Overwrites X and Y with the converted pixel values rather than adding them to the current
     * ones, then returns this same instance.
     */
    public MetricKoordinata addValueAsPixelPoint(float deltaX, float deltaY) {
        this.X = PCB.pixelToMetric(deltaX);
        this.Y = PCB.pixelToMetric(deltaY);
        return this;
    }

    /**
     * True, if both points have the same coordinates (x and y coordinate are equal)
     *
     * @param point Other MetricKoordinata object
     * @return True, if both points have the same coordinates
     */
    public boolean isEqual(MetricKoordinata point) {
        // Unlike equals, the tag is ignored; PcbLine relies on this to detect shared endpoints.
        return this.getX() == point.getX() && this.getY() == point.getY();
    }

    /**
     * Distance of this point from the line through p2 and p3.
     */
    public float getDistanceFromLineDefinedByTwoPoints(MetricKoordinata p2, MetricKoordinata p3) {
        // Uses the cross-product form |(y3-y2)x - (x3-x2)y + x3y2 - y3x2| / |p3-p2|. For example,
        // point (0,1) and line (0,0)-(2,0) give |-2|/2 = 1. If p2 equals p3 the divisor is 0.
        return Math.abs((p3.getY() - p2.getY())*this.getX() - (p3.getX() - p2.getX())*this.getY() + p3.getX()*p2.getY() - p3.getY()*p2.getX()) /
                (float) (Math.sqrt(Math.pow(p3.getY() - p2.getY(), 2) + Math.pow(p3.getX() - p2.getX(), 2)));
    }

    public Vector2 getVector2() {
        return new Vector2(new Float(this.getX()), new Float(this.getY()));
    }
}

/*
 * Turns an arc given by centre, radius and two angles into SVG markup, either as a text tag or as
 * a DOM element. The constructor rewrites the angles into the convention polarToCartesian uses.
 * Through getAngleDelta, it also sets the large-arc flag and decides whether the arc is a full
 * circle. build() then fills dataPart, stylePart and completeSvgTag in that order, and the getters
 * and getAsElement read those fields, so build() must be called first. Full circles come out as a
 * circle element and all other arcs as a path with one elliptical-arc command.
 */
package com.pelmeren.menu.project.model.svg.builder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgArcGenerator {

    private static final float OUR_MAGIC = 249480;
    private static final String TAG_NAME_CIRCLE = "circle";
    private static final String TAG_NAME_PATH = "path";

    /**
     * Set by getAngleDelta when the span is a whole number of turns; it switches both outputs to a
     * circle element.
     */
    private boolean isCircle = false;

    private float x, y, radius, startAngle, endAngle;
    private String largeArcFlag = null;
    private String hexColor;
    private float strokeWidth;
    private boolean isFilled;

    private String dataPart;
    private String stylePart;
    private String completeSvgTag;

    public SvgArcGenerator(float x, float y, float radius, float startAngle, float endAngle, String hexColor, float strokeWidth, boolean isFilled) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        // The stored start is derived from the given end angle, not from the given start.
        this.startAngle = (OUR_MAGIC + (90 - endAngle)) % 360;
        // getAngleDelta receives the constructor parameters, which shadow the fields, so the span
        // is measured on the angles as given and added to the rewritten start.
        this.endAngle = this.startAngle + getAngleDelta(startAngle, endAngle);
        this.hexColor = hexColor;
        this.strokeWidth = strokeWidth;
        this.isFilled = isFilled;
    }

    /**
     * Measures the span going forward from start to end, wrapping past 360: (0, 90) gives 90 with
     * flag 0, (270, 90) gives 180 with flag 0, (90, 0) gives 270 with flag 1. Equal angles give
     * 360, which marks a full circle.
     */
    private float getAngleDelta(float   startAngle, float   endAngle){
        float   delta;

        if(endAngle > startAngle) delta = endAngle - startAngle;
        else delta = endAngle + (360 - startAngle);

        // The flag becomes 1 only above 180, so an exact half turn uses flag 0.
        if(delta > 180) largeArcFlag = "1";
        else largeArcFlag = "0";

        if(delta%360 == 0) isCircle = true;

        return delta;
    }

    /**
     * The full tag embeds dataPart and stylePart, so both are built before it.
     */
    public SvgArcGenerator build() {
        buildDataPart();
        buildStylePart();
        buildFullTagAsString();

        return this;
    }

    private class Coord {
        private float x;
        private float y;

        public Coord(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() { return x; }
        public void setX(float x) { this.x = x; }
        public float getY() { return y; }
        public void setY(float y) { this.y = y; }
    }

    private void buildFullTagAsString() {
        // An arc whose two endpoints coincide draws nothing in SVG, so a full turn is written as a
        // circle with the same centre, radius and style.
        if(isCircle) {
            final StringBuilder builder = new StringBuilder();
            builder.append("<" + TAG_NAME_CIRCLE + " cx=\"");
            builder.append(x);
            builder.append("\" cy=\"");
            builder.append(y);
            builder.append("\" r=\"");
            builder.append(radius);
            builder.append("\" style=\"");
            builder.append(stylePart);
            builder.append("\"/>");
            completeSvgTag = builder.toString();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append("<" + TAG_NAME_PATH + " d=\"");
            builder.append(dataPart);
            builder.append("\" style=\"");
            builder.append(stylePart);
            builder.append("\"/>");
            completeSvgTag = builder.toString();
        }
    }

    private void buildDataPart() {
        // The path starts at the end angle and runs back to the start angle. Stored angles grow
        // clockwise on screen because SVG's y axis points down, so that backward run is
        // counter-clockwise, which sweep flag 0 requests.
        final Coord     end = polarToCartesian(this.x, this.y, this.radius, this.endAngle);
        final Coord     start = polarToCartesian(this.x, this.y, this.radius, this.startAngle);

        final StringBuilder   builder = new StringBuilder();
        builder.append("M");
        builder.append(" ");
        builder.append(end.getX());
        builder.append(" ");
        builder.append(end.getY());
        builder.append(" ");
        builder.append("A");
        builder.append(" ");
        builder.append(radius);
        builder.append(" ");
        builder.append(radius);
        builder.append(" ");
        builder.append(0);
        builder.append(" ");
        builder.append(largeArcFlag);
        builder.append(" ");
        builder.append(0);
        builder.append(" ");
        builder.append(start.getX());
        builder.append(" ");
        builder.append(start.getY());
        // Z closes with a straight chord back to the end point, so a filled arc is a circular
        // segment, not a pie slice.
        if(isFilled){
            builder.append(" ");
            builder.append("Z");
        }

        dataPart = builder.toString();
    }

    private void buildStylePart() {
        final StringBuilder builder = new StringBuilder();
        builder.append("fill:");
        // Unfilled arcs use fill none, so only the stroke is drawn.
        builder.append(isFilled ? hexColor : "none");
        builder.append(";stroke:");
        builder.append(hexColor);
        builder.append(";stroke-width:");
        builder.append(strokeWidth);
        builder.append(";stroke-linecap:round;stroke-linejoin:round;");
        stylePart = builder.toString();
    }

    public String getDataPart() {
        return dataPart;
    }

    public String getStylePart() {
        return stylePart;
    }

    public String getCompleteSvgTag() {
        return completeSvgTag;
    }

    /**
     * Relies on build() having filled stylePart and dataPart; the element is created in the given
     * document but not appended anywhere.
     */
    public Element  getAsElement(Document  document){
        if(isCircle){
            final Element circle = document.createElement(TAG_NAME_CIRCLE);
            circle.setAttribute("cx", String.valueOf(x));
            circle.setAttribute("cy", String.valueOf(y));
            circle.setAttribute("r", String.valueOf(radius));
            circle.setAttribute("style", stylePart);
            return circle;
        } else {
            final Element arc = document.createElement(TAG_NAME_PATH);
            arc.setAttribute("d", dataPart);
            arc.setAttribute("style", stylePart);
            return arc;
        }
    }

    private Coord polarToCartesian(float centerX, float centerY, float radius, float angleInDegrees) {
        // Subtracting 90 degrees puts angle 0 at the top: angle 0 gives (centerX, centerY -
        // radius) and angle 90 gives (centerX + radius, centerY).
        float angleInRadians = (float) ((angleInDegrees - 90) * Math.PI / 180.0);

        return new Coord((float) (centerX + (radius * Math.cos(angleInRadians))), (float) (centerY + (radius * Math.sin(angleInRadians))));
    }
}

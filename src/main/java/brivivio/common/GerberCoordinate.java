/*
 * Holds an X/Y point and derives new points from it; no method changes a point after it is built.
 * The constructors that take a PCBBoard flip Y by subtracting it from the board height, e.g. y 10
 * on a board 50 high becomes 40. The string methods format both axes through the shared
 * CoordinateFormatter, so their output depends on whichever format was set last. toJson and the
 * JSON constructor use the keys gx and gy.
 */
package brivivio.common;

import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GerberCoordinate {

    private float X, Y;

    public float getX() {
        return X;
    }

    public float getY() {
        return Y;
    }

    /**
     * If a key is missing or not numeric, the stack trace is printed and the fields not yet read
     * stay 0; X may already be set when Y fails.
     */
    public GerberCoordinate(JSONObject jsonObject) {
        try {
            this.X = (float)BigDecimal.valueOf(((Double)jsonObject.getDouble("gx"))).floatValue();
            this.Y = (float)BigDecimal.valueOf(((Double)jsonObject.getDouble("gy"))).floatValue();
        } catch (JSONException e) {
            e.printStackTrace();;
        }
    }

    public GerberCoordinate(float x, float y) {
        this.X = x;
        this.Y = y;
    }

    public GerberCoordinate(float x, float y, PCBBoard board) {
        this.X = x;
        this.Y = board.getHeight()-y;
    }

    public GerberCoordinate(GerberCoordinate coordinate, PCBBoard board) {
        this.X = coordinate.getX();
        this.Y = board.getHeight()-coordinate.getY();
    }


    public String getAsGerberString() {
        return "X"+CoordinateFormatter.format(X)+"Y"+ CoordinateFormatter.format(Y);
    }
    /**
     * Gives the same text as getAsGerberString; only the format the caller has set beforehand
     * makes the two outputs differ.
     */
    public String getAsExcellonString() {
        return "X"+CoordinateFormatter.format(X)+"Y"+ CoordinateFormatter.format(Y);
    }

    public String getAsArcOffset() {
        return "I"+CoordinateFormatter.format(X)+"J"+ CoordinateFormatter.format(Y);
    }

    /**
     * Adds to this point the vector from this point to center, turned counterclockwise by angle
     * degrees; e.g. this (0,0), center (1,0) and angle 90 give about (0,1).
     */
    public GerberCoordinate rotateAround(GerberCoordinate center, float angle) {
        float newX, newY, radianAngle;
        radianAngle = (float) Math.toRadians(angle);

        newX = (float) (this.getX()
                + Math.cos((((double) radianAngle))) * (center.getX() - this.getX())
                - Math.sin((((double) radianAngle))) * (center.getY() - this.getY()));
        newY = (float) (this.getY()
                + Math.sin((((double) radianAngle))) * (center.getX() - this.getX())
                + Math.cos((((double) radianAngle))) * (center.getY() - this.getY()));

        return new GerberCoordinate(newX, newY);
    }

    public GerberCoordinate add(GerberCoordinate coordinate) {
        return new GerberCoordinate(this.getX()+coordinate.getX(), this.getY()+coordinate.getY());
    }

    public GerberCoordinate minus(GerberCoordinate coordinate) {
        return new GerberCoordinate(this.getX()-coordinate.getX(), this.getY()-coordinate.getY());
    }

    public GerberCoordinate multiply(float value) {
        return new GerberCoordinate(this.getX()*value, this.getY()*value);
    }

    /**
     * Reflects Y across the line y = axisY and keeps X, e.g. y 3 with axis 5 gives 7.
     */
    public GerberCoordinate mirrorVertical(float axisY) {
        float delta =  axisY - getY();
        return new GerberCoordinate(getX(),getY()+delta*2.0f);
    }
    /**
     * Reflects X across the line x = axisX and keeps Y, e.g. x 2 with axis 5 gives 8.
     */
    public GerberCoordinate mirrorHorizontal(float axisX) {
        float delta = axisX  - getX();
        return new GerberCoordinate(getX()+delta*2.0f, getY());
    }

    /**
     * org.json put throws for NaN or infinite values; the exception is only printed, and the
     * object comes back without that key and any key after it.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gx", X);
            jsonObject.put("gy", Y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

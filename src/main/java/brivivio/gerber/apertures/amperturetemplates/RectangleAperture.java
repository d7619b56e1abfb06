package brivivio.gerber.apertures.amperturetemplates;

import brivivio.gerber.apertures.BaseAperture;

public class RectangleAperture extends BaseAperture {
    private static final String APERTURE_TYPEDESCRIPTOR = "R";
    private float rectangleX;
    private float rectangleY;

    /**
     * creates basic rectangle aperature wothout hole in the middle
     */
    public RectangleAperture(float rectangleX, float rectangleY) {
        if (rectangleX <= 0.0f) throw new ApertureUnitException("Aperture sizeX must be > 0");
        if (rectangleY <= 0.0f) throw new ApertureUnitException("Aperture sizeY must be > 0");

        this.rectangleX = rectangleX;
        this.rectangleY = rectangleY;
        this.hasHoleInside = false;
    }

    /**
     * creates rectangle aperture with hole in the middle
     *
     * @param rectangleX x size of the rectangle
     * @param rectangleY y size of the rectangle
     * @param holeDiameter diameter of the hole in the middle
     */
    public RectangleAperture(float rectangleX, float rectangleY, float holeDiameter) {
        if (rectangleX <= 0.0f) throw new ApertureUnitException("Aperture sizeX must be > 0");
        if (rectangleY <= 0.0f) throw new ApertureUnitException("Aperture sizeY must be > 0");

        // Unlike CircleAperture, a non-positive hole is rejected rather than clamped.
        if(holeDiameter<=0.0f) throw new ApertureUnitException("Aperture holeDiameter must be > 0");
        // The hole must be strictly smaller than both sides, so a 1.0 by 2.0 rectangle takes a
        // hole below 1.0.
        if(holeDiameter>=rectangleX || holeDiameter >= rectangleY)
            throw new ApertureUnitException("Invalid holeDiameter");

        this.rectangleX = rectangleX;
        this.rectangleY = rectangleY;
        this.holeDiameter = holeDiameter;
        this.hasHoleInside = true;
    }

    @Override
    public String getCommand_Aperture_Template() {
        // For example, 1.5 by 0.8 gives R,1.5X0.8, and a 0.5 hole appends X0.5. Float.toString
        // writes 2f as 2.0 and uses E notation below 0.001.
        String result = APERTURE_TYPEDESCRIPTOR + "," + Float.toString(rectangleX)+"X"+Float.toString(rectangleY);
        if(hasHoleInside) result += "X" + Float.toString(holeDiameter);
        return result;
    }

}

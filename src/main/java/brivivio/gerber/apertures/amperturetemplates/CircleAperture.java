package brivivio.gerber.apertures.amperturetemplates;

import brivivio.gerber.apertures.BaseAperture;

public class CircleAperture extends BaseAperture {
    private static final String APERTURE_TYPEDESCRIPTOR = "C";
    private float circleDiameter;

    /**
     *  Creates simple round aperture without hole in the middle
     */
    public CircleAperture(float circleDiameter) {
        if (circleDiameter <= 0.0f) throw new ApertureUnitException("Amperture diameter must be >=0 ");
        this.circleDiameter = circleDiameter;
        this.hasHoleInside = false;
    }

    /**
     * Creates Circle aperture with hole in the middle
     * @param circleDiameter diameter of the circle
     * @param holeDiameter diameter of the hole in the middle
     */
    public CircleAperture(float circleDiameter, float holeDiameter) {
        if (circleDiameter <= 0.0f) throw new ApertureUnitException("Aperture diameter must be >=0");
        // A zero or negative hole becomes 0, but hasHoleInside stays true, so the template still
        // ends in X0.0.
        if(holeDiameter<=0.0f) holeDiameter = 0.0f; // clamp to zero
        // Equal diameters pass; only a hole wider than the circle is rejected.
        if (circleDiameter < holeDiameter) throw new ApertureUnitException("Aperture diameter must be > than hole diameter");

        this.circleDiameter = circleDiameter;
        this.holeDiameter = holeDiameter;
        this.hasHoleInside = true;
    }

    @Override
    public String getCommand_Aperture_Template() {
        String result = "";
        result +=APERTURE_TYPEDESCRIPTOR + ",";
        result += Float.toString(this.circleDiameter);
        if(hasHoleInside){
            result += "X" + Float.toString(this.holeDiameter);
        }
        return result;
    }
}

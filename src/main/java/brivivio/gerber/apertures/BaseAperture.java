/*
 * Holds the optional centre-hole state shared by aperture shapes, plus the exception their
 * constructors throw on invalid sizes. The circle and rectangle subclasses set both fields in
 * their constructors and append the hole diameter only when the flag is true.
 */
package brivivio.gerber.apertures;

public abstract class BaseAperture implements ApertureCommandsInterface {

    protected float holeDiameter = 0.0f;
    protected boolean hasHoleInside = false;

    // getters and setters

    public boolean isHasHoleInside() {
        return hasHoleInside;
    }

    public void setHasHoleInside(boolean hasHoleInside) {
        this.hasHoleInside = hasHoleInside;
    }

    public float getHoleDiameter() {
        return holeDiameter;
    }

    public void setHoleDiameter(float holeDiameter) {
        this.holeDiameter = holeDiameter;
    }

    /**
     * exception is thrown on invalid amperture parameters
     */
    public class ApertureUnitException extends RuntimeException {
        /**
         * Inner, not static, so it can only be created where a BaseAperture instance is in scope,
         * such as a subclass constructor.
         */
        public ApertureUnitException() {
            super();
        }

        public ApertureUnitException(String detailMessage) {
            super(detailMessage);
        }

        public ApertureUnitException(String message, Throwable cause){
            super(message, cause);
        }

        public ApertureUnitException(Throwable cause){
            super(cause);
        }
    }
}

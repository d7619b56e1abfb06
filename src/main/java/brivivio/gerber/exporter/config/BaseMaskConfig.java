package brivivio.gerber.exporter.config;

/**
 *  BaseMaskConfig object
 * */
public abstract class BaseMaskConfig {
    /** true if the mask image is inverted */
    protected boolean isInverted = false;
    /**
     * Defaults to false; subclasses can change it through the protected field.
     */
    public boolean isInverted() {
        return isInverted;
    }
}

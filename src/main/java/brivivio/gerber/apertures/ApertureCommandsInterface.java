/*
 * Aperture shapes implement this to supply their aperture-definition fragment.
 */
package brivivio.gerber.apertures;

public interface ApertureCommandsInterface {
    public String getCommand_Aperture_Template();
}

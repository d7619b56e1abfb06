// Stand-in for AndEngine's HUD (org.andengine.engine.camera.hud): a scene fixed to the camera, in camera coordinates.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {

    public HUD() {
        super();
    }
}

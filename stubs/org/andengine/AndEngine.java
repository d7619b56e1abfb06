// Stand-in for the AndEngine class (org.andengine): whether the device can run the engine. The stand-in draws with
// no OpenGL, so every device can.
package org.andengine;

public final class AndEngine {

    private AndEngine() {
    }

    public static boolean isDeviceSupported() {
        return true;
    }
}

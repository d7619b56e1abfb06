// Stand-in for AndEngine's ScreenOrientation (org.andengine.engine.options): the orientation the game runs in.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
    LANDSCAPE_FIXED(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    LANDSCAPE_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    PORTRAIT_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    private final int mActivityInfoOrientation;

    ScreenOrientation(final int pActivityInfoOrientation) {
        mActivityInfoOrientation = pActivityInfoOrientation;
    }

    public int getActivityInfoOrientation() {
        return mActivityInfoOrientation;
    }
}

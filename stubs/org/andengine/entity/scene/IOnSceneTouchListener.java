// Stand-in for AndEngine's IOnSceneTouchListener (org.andengine.entity.scene): gets the touches no touch area took.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {

    boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}

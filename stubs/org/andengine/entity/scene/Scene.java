// Stand-in for AndEngine's Scene (org.andengine.entity.scene): the root of an entity tree, with a background, touch
// areas and a scene touch listener. A touch goes to the registered areas that contain it, in the order they were
// registered, until one takes it; else to the listener.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public class Scene extends Entity {

    private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private Background mBackground;

    public Scene() {
        super();
    }

    public void setBackground(final Background pBackground) {
        mBackground = pBackground;
    }

    public Background getBackground() {
        return mBackground;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** pSceneTouchEvent is in this scene's coordinates. Returns whether an area or the listener took it. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final float x = pSceneTouchEvent.getX();
        final float y = pSceneTouchEvent.getY();
        final List<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
        for (final ITouchArea area : areas) {
            if (area.contains(x, y)) {
                final float[] local = area.convertSceneToLocalCoordinates(x, y);
                if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }
}

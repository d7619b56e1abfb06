// Stand-in for AndEngine's TouchEvent (org.andengine.input.touch): one pointer's touch action at a point in the
// coordinates of the scene it is handed to, with the Android MotionEvent it came from.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {

    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
    public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

    private final int mPointerID;
    private final int mAction;
    private final float mX;
    private final float mY;
    private final MotionEvent mMotionEvent;

    public TouchEvent(final int pPointerID, final int pAction, final float pX, final float pY, final MotionEvent pMotionEvent) {
        mPointerID = pPointerID;
        mAction = pAction;
        mX = pX;
        mY = pY;
        mMotionEvent = pMotionEvent;
    }

    /** The same event at another point (e.g. in scene instead of camera coordinates). */
    public TouchEvent at(final float pX, final float pY) {
        return new TouchEvent(mPointerID, mAction, pX, pY, mMotionEvent);
    }

    public int getPointerID() {
        return mPointerID;
    }

    public int getAction() {
        return mAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public boolean isActionDown() {
        return mAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == ACTION_UP;
    }

    public boolean isActionCancel() {
        return mAction == ACTION_CANCEL;
    }

    public boolean isActionOutside() {
        return mAction == ACTION_OUTSIDE;
    }
}

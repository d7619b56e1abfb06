// Stand-in for AndEngine's ScrollDetector (org.andengine.input.touch.detector): follows one pointer; once it has
// moved further than the trigger distance from where it went down it reports a scroll start, then every move, then
// the end, each with the distance moved since the last report.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector {

    public interface IScrollDetectorListener {

        void onScrollStarted(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScroll(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScrollFinished(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);
    }

    private static final int POINTER_NONE = -1;
    protected static final float TRIGGER_SCROLL_DISTANCE_DEFAULT = 10;

    private final IScrollDetectorListener mListener;
    private final float mTriggerScrollDistance;
    private boolean mEnabled = true;
    private int mPointerID = POINTER_NONE;
    private boolean mTriggering;
    private float mLastX;
    private float mLastY;

    public ScrollDetector(final IScrollDetectorListener pListener) {
        this(TRIGGER_SCROLL_DISTANCE_DEFAULT, pListener);
    }

    public ScrollDetector(final float pTriggerScrollDistance, final IScrollDetectorListener pListener) {
        mTriggerScrollDistance = pTriggerScrollDistance;
        mListener = pListener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean pEnabled) {
        mEnabled = pEnabled;
    }

    protected float getX(final TouchEvent pTouchEvent) {
        return pTouchEvent.getX();
    }

    protected float getY(final TouchEvent pTouchEvent) {
        return pTouchEvent.getY();
    }

    public boolean onTouchEvent(final TouchEvent pTouchEvent) {
        if (!mEnabled) {
            return false;
        }
        final float x = getX(pTouchEvent);
        final float y = getY(pTouchEvent);
        switch (pTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
                mPointerID = pTouchEvent.getPointerID();
                mTriggering = false;
                mLastX = x;
                mLastY = y;
                return true;
            case TouchEvent.ACTION_MOVE:
                // A move that comes while no pointer is followed, because no down was seen or an
                // up already ended it, is rejected here; AndEngine's ScrollDetector instead starts
                // following that pointer from the move.
                if (pTouchEvent.getPointerID() != mPointerID) {
                    return false;
                }
                final float dX = x - mLastX;
                final float dY = y - mLastY;
                if (mTriggering) {
                    mListener.onScroll(this, mPointerID, dX, dY);
                } else if (Math.abs(dX) > mTriggerScrollDistance || Math.abs(dY) > mTriggerScrollDistance) {
                    mTriggering = true;
                    mListener.onScrollStarted(this, mPointerID, dX, dY);
                } else {
                    return true;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case TouchEvent.ACTION_UP:
            case TouchEvent.ACTION_CANCEL:
                if (pTouchEvent.getPointerID() != mPointerID) {
                    return false;
                }
                if (mTriggering) {
                    mListener.onScrollFinished(this, mPointerID, x - mLastX, y - mLastY);
                }
                mTriggering = false;
                mPointerID = POINTER_NONE;
                return true;
            default:
                return false;
        }
    }
}

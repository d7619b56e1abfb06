// Stand-in for AndEngine's PinchZoomDetector (org.andengine.input.touch.detector): while two pointers are down it
// reports the pinch start, then the zoom factor (their distance now over their distance at the start), then the end.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {

    public interface IPinchZoomDetectorListener {

        void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

        void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

        void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
    }

    private static final float TRIGGER_PINCHZOOM_MINIMUM_DISTANCE_DEFAULT = 10;

    private final IPinchZoomDetectorListener mListener;
    private boolean mZooming;
    private float mInitialDistance;
    private float mCurrentDistance;

    public PinchZoomDetector(final IPinchZoomDetectorListener pListener) {
        mListener = pListener;
    }

    public boolean isZooming() {
        return mZooming;
    }

    public boolean onTouchEvent(final TouchEvent pTouchEvent) {
        final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        if (motionEvent == null) {
            return false;
        }
        // Unlike AndEngine, which starts and ends a pinch on the MotionEvent's ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP, this stub switches on the TouchEvent's own action. So a pinch
        // starts only on ACTION_DOWN with two pointers already down, and ends only on ACTION_UP or
        // ACTION_CANCEL.
        switch (pTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
                if (!mZooming && motionEvent.getPointerCount() >= 2) {
                    final float distance = distance(motionEvent);
                    if (distance > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE_DEFAULT) {
                        mInitialDistance = distance;
                        mCurrentDistance = distance;
                        mZooming = true;
                        mListener.onPinchZoomStarted(this, pTouchEvent);
                    }
                }
                return true;
            case TouchEvent.ACTION_MOVE:
                if (mZooming && motionEvent.getPointerCount() >= 2) {
                    mCurrentDistance = distance(motionEvent);
                    mListener.onPinchZoom(this, pTouchEvent, mCurrentDistance / mInitialDistance);
                }
                return true;
            case TouchEvent.ACTION_UP:
            case TouchEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    mListener.onPinchZoomFinished(this, pTouchEvent, mCurrentDistance / mInitialDistance);
                }
                return true;
            default:
                return false;
        }
    }

    private static float distance(final MotionEvent pMotionEvent) {
        final float dX = pMotionEvent.getX(0) - pMotionEvent.getX(1);
        final float dY = pMotionEvent.getY(0) - pMotionEvent.getY(1);
        return (float) Math.sqrt(dX * dX + dY * dY);
    }
}

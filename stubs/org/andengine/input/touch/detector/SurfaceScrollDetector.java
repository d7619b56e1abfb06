// Stand-in for AndEngine's SurfaceScrollDetector (org.andengine.input.touch.detector): a scroll detector that
// measures in surface pixels (the Android MotionEvent's), not in scene coordinates.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {

    public SurfaceScrollDetector(final IScrollDetectorListener pListener) {
        super(pListener);
    }

    @Override
    protected float getX(final TouchEvent pTouchEvent) {
        final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        // Reads this pointer's own index, unlike AndEngine, which reads MotionEvent.getX(), the
        // first pointer's.
        return motionEvent == null ? pTouchEvent.getX() : motionEvent.getX(pointerIndex(pTouchEvent));
    }

    @Override
    protected float getY(final TouchEvent pTouchEvent) {
        final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        return motionEvent == null ? pTouchEvent.getY() : motionEvent.getY(pointerIndex(pTouchEvent));
    }

    private static int pointerIndex(final TouchEvent pTouchEvent) {
        return Math.max(0, pTouchEvent.getMotionEvent().findPointerIndex(pTouchEvent.getPointerID()));
    }
}

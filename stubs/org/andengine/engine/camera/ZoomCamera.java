// Stand-in for AndEngine's ZoomCamera (org.andengine.engine.camera): a camera that shows 1/zoom of its raw size
// around its centre.
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {

    private float mZoomFactor = 1.0f;

    public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    /**
     * Only stores the factor, whereas AndEngine also pulls the view back inside its bounds when
     * they are enabled.
     */
    public void setZoomFactor(final float pZoomFactor) {
        mZoomFactor = pZoomFactor;
    }

    @Override
    public float getXMin() {
        return getCenterX() - getWidthRaw() / 2 / mZoomFactor;
    }

    @Override
    public float getXMax() {
        return getCenterX() + getWidthRaw() / 2 / mZoomFactor;
    }

    @Override
    public float getYMin() {
        return getCenterY() - getHeightRaw() / 2 / mZoomFactor;
    }

    @Override
    public float getYMax() {
        return getCenterY() + getHeightRaw() / 2 / mZoomFactor;
    }
}

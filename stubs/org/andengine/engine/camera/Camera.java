// Stand-in for AndEngine's Camera (org.andengine.engine.camera): the part of the scene shown on the surface, with a
// HUD drawn over it in camera coordinates (0..width, 0..height, y down).
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {

    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        set(pX, pY, pX + pWidth, pY + pHeight);
    }

    public void set(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
        mXMin = pXMin;
        mYMin = pYMin;
        mXMax = pXMax;
        mYMax = pYMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getWidth() {
        return getXMax() - getXMin();
    }

    public float getHeight() {
        return getYMax() - getYMin();
    }

    public float getWidthRaw() {
        return mXMax - mXMin;
    }

    public float getHeightRaw() {
        return mYMax - mYMin;
    }

    public float getCenterX() {
        return (mXMin + mXMax) / 2;
    }

    public float getCenterY() {
        return (mYMin + mYMax) / 2;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        final float dX = pCenterX - getCenterX();
        final float dY = pCenterY - getCenterY();
        set(mXMin + dX, mYMin + dY, mXMax + dX, mYMax + dY);
    }

    public void offsetCenter(final float pX, final float pY) {
        setCenter(getCenterX() + pX, getCenterY() + pY);
    }

    public HUD getHUD() {
        return mHUD;
    }

    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
    }

    /** Where a scene point shows, in camera (HUD) coordinates. */
    public float[] getCameraSceneCoordinatesFromSceneCoordinates(final float pSceneX, final float pSceneY) {
        return new float[]{
                (pSceneX - getXMin()) / getWidth() * getWidthRaw(),
                (pSceneY - getYMin()) / getHeight() * getHeightRaw()};
    }

    /** The scene point shown at a point in camera (HUD) coordinates. */
    public float[] getSceneCoordinatesFromCameraSceneCoordinates(final float pCameraX, final float pCameraY) {
        return new float[]{
                getXMin() + pCameraX / getWidthRaw() * getWidth(),
                getYMin() + pCameraY / getHeightRaw() * getHeight()};
    }

    /**
     * Only the HUD is updated here, whereas AndEngine's Camera.onUpdate also moves the camera
     * after its chase entity, which this stub does not have.
     */
    public void onUpdate(final float pSecondsElapsed) {
        if (mHUD != null) {
            mHUD.onUpdate(pSecondsElapsed);
        }
    }
}

// Stand-in for AndEngine's RenderSurfaceView (org.andengine.opengl.view): the engine's view. It sizes itself by the
// engine's resolution policy, hands its touch events to the engine and draws, with android.graphics.Canvas, the
// scene through the engine's camera and the camera's HUD over it, again after each engine update and touch.
package org.andengine.opengl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;

public class RenderSurfaceView extends View {

    private Engine mEngine;
    private IRendererListener mRendererListener;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
        pEngine.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(final float pSecondsElapsed) {
                invalidate();
            }

            @Override
            public void reset() {
            }
        });
    }

    /**
     * Paints the scene's background, then the scene as the camera shows it (the camera's raw size fills the view; the
     * part of the scene around its centre, at its zoom, fills that), then the HUD in camera units: the inverse of how
     * Engine maps a touch to camera and scene coordinates.
     */
    @Override
    protected void onDraw(final Canvas pCanvas) {
        final Camera camera = mEngine == null ? null : mEngine.getCamera();
        if (camera == null) {
            return;
        }
        final Scene scene = mEngine.getScene();
        pCanvas.save();
        pCanvas.scale(getWidth() / camera.getWidthRaw(), getHeight() / camera.getHeightRaw());
        if (scene != null) {
            if (scene.getBackground() != null) {
                pCanvas.drawColor(scene.getBackground().getColor().toArgb());
            }
            pCanvas.save();
            pCanvas.scale(camera.getWidthRaw() / camera.getWidth(), camera.getHeightRaw() / camera.getHeight());
            pCanvas.translate(-camera.getXMin(), -camera.getYMin());
            scene.draw(pCanvas);
            pCanvas.restore();
        }
        if (camera.getHUD() != null) {
            camera.getHUD().draw(pCanvas);
        }
        pCanvas.restore();
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        if (mEngine == null || mEngine.getEngineOptions().getResolutionPolicy() == null) {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
            return;
        }
        final int[] size = mEngine.getEngineOptions().getResolutionPolicy().measure(pWidthMeasureSpec, pHeightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRendererListener != null) {
            mRendererListener.onSurfaceCreated(this);
        }
    }

    @Override
    protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
        super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
        if (mRendererListener != null) {
            mRendererListener.onSurfaceChanged(this, pWidth, pHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (mEngine == null) {
            return super.onTouchEvent(pMotionEvent);
        }
        mEngine.onTouchEvent(pMotionEvent, getWidth(), getHeight());
        invalidate();
        return true;
    }
}

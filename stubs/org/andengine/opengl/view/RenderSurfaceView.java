// Stand-in for AndEngine's RenderSurfaceView (org.andengine.opengl.view): the engine's view. It renders nothing; it
// sizes itself by the engine's resolution policy and hands its touch events to the engine.
package org.andengine.opengl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {

    private Engine mEngine;
    private IRendererListener mRendererListener;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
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
        return true;
    }
}

// Stand-in for AndEngine's ButtonSprite (org.andengine.entity.sprite), in the modified build whose listener also has
// onLongClick. As a touch area: a down inside presses it; an up inside while pressed is a click; held pressed for the
// long-press time (counted by the engine's updates) it is a long click, and the following up is no click.
package org.andengine.entity.sprite;

import android.view.ViewConfiguration;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {

    public interface OnClickListener {

        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);

        void onLongClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    private OnClickListener mOnClickListener;
    private boolean mPressed;
    private boolean mLongClicked;
    private float mSecondsPressed;
    private float mPressX;
    private float mPressY;

    public ButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public void setOnClickListener(final OnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            mPressed = true;
            mLongClicked = false;
            mSecondsPressed = 0;
            mPressX = pTouchAreaLocalX;
            mPressY = pTouchAreaLocalY;
        } else if (pSceneTouchEvent.isActionUp()) {
            final boolean click = mPressed && !mLongClicked;
            mPressed = false;
            if (click && mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        } else if (pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside()) {
            mPressed = false;
        }
        return true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mPressed && !mLongClicked) {
            mSecondsPressed += pSecondsElapsed;
            if (mSecondsPressed * 1000 >= ViewConfiguration.getLongPressTimeout()) {
                mLongClicked = true;
                if (mOnClickListener != null) {
                    mOnClickListener.onLongClick(this, mPressX, mPressY);
                }
            }
        }
    }
}

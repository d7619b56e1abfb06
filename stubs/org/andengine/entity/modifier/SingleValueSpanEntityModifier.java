// Stand-in for AndEngine's SingleValueSpanEntityModifier (org.andengine.entity.modifier): moves one value of an
// entity linearly from a start to an end value over a duration, as the engine's updates run.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier implements IEntityModifier {

    private final float mDuration;
    private final float mFromValue;
    private final float mToValue;
    private final IEntityModifierListener mListener;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mFinished;

    public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue,
                                         final IEntityModifierListener pListener) {
        mDuration = pDuration;
        mFromValue = pFromValue;
        mToValue = pToValue;
        mListener = pListener;
    }

    protected abstract void onSetValue(IEntity pEntity, float pValue);

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onModifierStarted(this, pEntity);
            }
        }
        final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        final float progress = mDuration <= 0 ? 1 : Math.min(1f, mSecondsElapsed / mDuration);
        // The value always moves linearly here, whereas AndEngine's span modifiers can also take
        // an ease function that shapes the progress.
        onSetValue(pEntity, mFromValue + (mToValue - mFromValue) * progress);
        if (progress >= 1) {
            mFinished = true;
            if (mListener != null) {
                mListener.onModifierFinished(this, pEntity);
            }
        }
        return used;
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public float getDuration() {
        return mDuration;
    }
}

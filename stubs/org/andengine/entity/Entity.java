// Stand-in for AndEngine's Entity (org.andengine.entity): a scene-tree node with position, scale, rotation (each
// about its own centre), colour, visibility, tag, user data, children, entity modifiers and a per-frame update.
// It draws itself and then its children onto an android.graphics.Canvas.
package org.andengine.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.color.Color;

import java.util.ArrayList;
import java.util.List;

public class Entity implements IEntity {

    protected SmartList<IEntity> mChildren;
    private IEntity mParent;
    private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

    protected float mX;
    protected float mY;
    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;
    protected final Color mColor = new Color(1, 1, 1, 1);
    protected boolean mVisible = true;
    protected boolean mCullingEnabled;
    protected boolean mDisposed;
    private int mTag;
    private Object mUserData;

    public Entity() {
        this(0, 0);
    }

    public Entity(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    // ---- children ----

    @Override
    public void attachChild(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity already has a parent: " + pEntity);
        }
        if (mChildren == null) {
            mChildren = new SmartList<IEntity>();
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(final IEntity pEntity) {
        if (mChildren == null || !mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        return true;
    }

    @Override
    public void detachChildren() {
        if (mChildren == null) {
            return;
        }
        for (final IEntity child : mChildren) {
            child.setParent(null);
        }
        mChildren.clear();
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    @Override
    public IEntity getChildByIndex(final int pIndex) {
        if (mChildren == null) {
            throw new IndexOutOfBoundsException("Index: " + pIndex + ", Size: 0");
        }
        return mChildren.get(pIndex);
    }

    @Override
    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    @Override
    public IEntity getFirstChild() {
        return mChildren == null || mChildren.isEmpty() ? null : mChildren.get(0);
    }

    @Override
    public IEntity getParent() {
        return mParent;
    }

    @Override
    public void setParent(final IEntity pEntity) {
        mParent = pEntity;
    }

    @Override
    public boolean hasParent() {
        return mParent != null;
    }

    // ---- state ----

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    /**
     * The flag is only stored and draw never reads it, so every visible entity is drawn. AndEngine
     * instead skips drawing an entity that has culling on and lies outside the camera.
     */
    public void setCullingEnabled(final boolean pCullingEnabled) {
        mCullingEnabled = pCullingEnabled;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(final int pTag) {
        mTag = pTag;
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(final Object pUserData) {
        mUserData = pUserData;
    }

    @Override
    public boolean isDisposed() {
        return mDisposed;
    }

    @Override
    public void dispose() {
        mDisposed = true;
    }

    // ---- geometry ----

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setX(final float pX) {
        mX = pX;
    }

    @Override
    public void setY(final float pY) {
        mY = pY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public float getScaleX() {
        return mScaleX;
    }

    @Override
    public float getScaleY() {
        return mScaleY;
    }

    @Override
    public void setScale(final float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    @Override
    public void setScale(final float pScaleX, final float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleX(final float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        mScaleY = pScaleY;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    @Override
    public float getRotation() {
        return mRotation;
    }

    @Override
    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    public float getRotationCenterX() {
        return mRotationCenterX;
    }

    public float getRotationCenterY() {
        return mRotationCenterY;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }

    // ---- colour ----

    @Override
    public Color getColor() {
        return mColor;
    }

    @Override
    public void setColor(final Color pColor) {
        mColor.set(pColor);
    }

    @Override
    public void setAlpha(final float pAlpha) {
        mColor.setAlpha(pAlpha);
    }

    // ---- coordinates: local -> parent is scale about the scale centre, rotation (degrees, clockwise on the
    // y-down screen) about the rotation centre, then translation by the position ----

    private float[] localToParent(final float pX, final float pY) {
        float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
        float y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + cos * dx - sin * dy;
            y = mRotationCenterY + sin * dx + cos * dy;
        }
        return new float[]{x + mX, y + mY};
    }

    private float[] parentToLocal(final float pX, final float pY) {
        float x = pX - mX;
        float y = pY - mY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + cos * dx + sin * dy;
            y = mRotationCenterY - sin * dx + cos * dy;
        }
        x = mScaleCenterX + (x - mScaleCenterX) / mScaleX;
        y = mScaleCenterY + (y - mScaleCenterY) / mScaleY;
        return new float[]{x, y};
    }

    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        final float[] inParent = localToParent(pX, pY);
        return mParent == null ? inParent : mParent.convertLocalToSceneCoordinates(inParent[0], inParent[1]);
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        if (mParent == null) {
            return parentToLocal(pX, pY);
        }
        final float[] inParent = mParent.convertSceneToLocalCoordinates(pX, pY);
        return parentToLocal(inParent[0], inParent[1]);
    }

    public boolean contains(final float pX, final float pY) {
        return false;
    }

    // ---- drawing: the canvas is moved as localToParent maps points, so what is drawn is where touches land ----

    /**
     * Draws this entity, if visible, and its children onto pCanvas, which is in the parent's coordinates. Colour and
     * alpha are each entity's own (the editor's tutorial shows its texts in a box of alpha 0).
     */
    public void draw(final Canvas pCanvas) {
        if (!mVisible) {
            return;
        }
        pCanvas.save();
        pCanvas.translate(mX, mY);
        pCanvas.rotate(mRotation, mRotationCenterX, mRotationCenterY);
        pCanvas.scale(mScaleX, mScaleY, mScaleCenterX, mScaleCenterY);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(mColor.toArgb());
        onDraw(pCanvas, paint);
        drawChildren(pCanvas);
        pCanvas.restore();
    }

    /** Draws this entity itself in its own coordinates; pPaint has its colour and alpha. */
    protected void onDraw(final Canvas pCanvas, final Paint pPaint) {
    }

    protected void drawChildren(final Canvas pCanvas) {
        if (mChildren != null) {
            for (final IEntity child : mChildren) {
                ((Entity) child).draw(pCanvas);
            }
        }
    }

    // ---- modifiers and update ----

    @Override
    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    /**
     * Always goes on to onManagedUpdate. AndEngine's Entity skips that step while its
     * ignore-update flag is set, and this stub has no such flag.
     */
    @Override
    public final void onUpdate(final float pSecondsElapsed) {
        onManagedUpdate(pSecondsElapsed);
    }

    /** Runs this entity's modifiers (dropping the finished ones), then updates the children. */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (!mEntityModifiers.isEmpty()) {
            for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        if (mChildren != null && !mChildren.isEmpty()) {
            for (final IEntity child : mChildren.toArray(new IEntity[0])) {
                if (child.getParent() == this) {
                    child.onUpdate(pSecondsElapsed);
                }
            }
        }
    }
}

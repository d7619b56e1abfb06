// Stand-in for AndEngine's IEntity (org.andengine.entity): a node of the scene tree.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * Declares only part of AndEngine's IEntity; the library interface has many more members, such as
 * tags, z-index and child sorting.
 */
public interface IEntity {

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    void detachChildren();

    boolean detachSelf();

    IEntity getChildByIndex(int pIndex);

    int getChildCount();

    IEntity getFirstChild();

    IEntity getParent();

    void setParent(IEntity pEntity);

    boolean hasParent();

    boolean isVisible();

    void setVisible(boolean pVisible);

    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    float getRotation();

    void setRotation(float pRotation);

    Color getColor();

    void setColor(Color pColor);

    void setAlpha(float pAlpha);

    void registerEntityModifier(IEntityModifier pEntityModifier);

    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    void onUpdate(float pSecondsElapsed);

    boolean isDisposed();

    void dispose();
}

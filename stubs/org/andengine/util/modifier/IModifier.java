// Stand-in for AndEngine's IModifier (org.andengine.util.modifier): something that changes an item over time as updates run.
package org.andengine.util.modifier;

public interface IModifier<T> {

    void reset();

    boolean isFinished();

    float getDuration();

    float onUpdate(float pSecondsElapsed, T pItem);
}

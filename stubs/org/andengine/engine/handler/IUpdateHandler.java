// Stand-in for AndEngine's IUpdateHandler (org.andengine.engine.handler): something the engine updates every frame.
package org.andengine.engine.handler;

public interface IUpdateHandler {

    void onUpdate(float pSecondsElapsed);

    void reset();
}

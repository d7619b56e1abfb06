// Stand-in for AndEngine's SimpleBaseGameActivity (org.andengine.ui.activity): a game activity that creates its game
// by onCreateResources and then onCreateScene, whose scene the engine shows.
package org.andengine.ui.activity;

import org.andengine.entity.scene.Scene;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {

    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    @Override
    protected final void onCreateGame() {
        onCreateResources();
        mEngine.setScene(onCreateScene());
    }
}

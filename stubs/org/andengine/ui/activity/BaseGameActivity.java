// Stand-in for AndEngine's BaseGameActivity (org.andengine.ui.activity): an Activity that in onCreate builds the
// engine from onCreateEngineOptions/onCreateEngine and sets the RenderSurfaceView as content (onSetContentView),
// then, once onCreate is over, creates the game (onCreateGame); the engine runs while the activity is resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity implements IRendererListener {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mGameCreated;
    private boolean mResumed;

    private final Runnable mCreateGame = new Runnable() {
        @Override
        public void run() {
            if (!mGameCreated && !isFinishing()) {
                mGameCreated = true;
                onCreateGame();
                if (mResumed) {
                    mEngine.start();
                }
            }
        }
    };

    public abstract EngineOptions onCreateEngineOptions();

    /** Loads the resources and builds the scene of the game. */
    protected abstract void onCreateGame();

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        final EngineOptions engineOptions = mEngine.getEngineOptions();
        if (engineOptions.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (engineOptions.getScreenOrientation() != null) {
            setRequestedOrientation(engineOptions.getScreenOrientation().getActivityInfoOrientation());
        }
        onSetContentView();
        // Game creation is posted to the main looper and runs after onCreate returns, whereas
        // AndEngine's BaseGameActivity creates the game from onSurfaceCreated once the GL surface
        // exists.
        mHandler.post(mCreateGame);
    }

    public Engine onCreateEngine(final EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
    }

    public static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /**
     * Unlike AndEngine, this onResume and onPause do not forward to mRenderSurfaceView's onResume
     * and onPause, so the GL view is not resumed or paused with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mGameCreated) {
            mEngine.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        if (mEngine != null) {
            mEngine.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mCreateGame);
        if (mEngine != null) {
            mEngine.stop();
        }
    }

    /**
     * Empty in this stub, unlike AndEngine, where this surface callback triggers game creation.
     */
    @Override
    public void onSurfaceCreated(final RenderSurfaceView pRenderSurfaceView) {
    }

    @Override
    public void onSurfaceChanged(final RenderSurfaceView pRenderSurfaceView, final int pWidth, final int pHeight) {
    }

    public Engine getEngine() {
        return mEngine;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return mEngine.getFontManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    /** Runs pRunnable in the engine's next update step. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        mEngine.runOnUpdateThread(pRunnable);
    }

    public void toastOnUIThread(final CharSequence pText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseGameActivity.this, pText, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

// Stand-in for AndEngine's Engine (org.andengine.engine): holds the scene, camera, update handlers and resource
// managers. While started it runs an update step each frame from a Handler on the main Looper: first the runnables
// queued with runOnUpdateThread, then the update handlers, the scene's entity tree and the camera's HUD. Touches
// from the surface are turned into TouchEvents for the HUD (camera coordinates) and, if it does not take them, the
// scene (scene coordinates). The RenderSurfaceView draws them.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

public class Engine {

    private static final long FRAME_MILLIS = 16;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private Scene mScene;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private long mLastTick;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            final long now = SystemClock.uptimeMillis();
            final float seconds = (now - mLastTick) / 1000f;
            mLastTick = now;
            onUpdate(seconds);
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public synchronized void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public synchronized void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    /** Runs pRunnable at the start of the next update step. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.post(mFrame);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    /** One update step. */
    public void onUpdate(final float pSecondsElapsed) {
        final List<Runnable> runnables;
        synchronized (mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
        final List<IUpdateHandler> handlers;
        synchronized (this) {
            handlers = new ArrayList<IUpdateHandler>(mUpdateHandlers);
        }
        for (final IUpdateHandler handler : handlers) {
            handler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
        if (mCamera != null) {
            mCamera.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Hands a touch on a surface of the given size to the HUD and the scene, as one TouchEvent per pointer that
     * went down, up or moved. Returns whether any of them was taken.
     */
    public boolean onTouchEvent(final MotionEvent pMotionEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
        final int masked = pMotionEvent.getActionMasked();
        boolean handled = false;
        switch (masked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = onTouch(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, pSurfaceWidth, pSurfaceHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handled = onTouch(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, pSurfaceWidth, pSurfaceHeight);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
                    handled |= onTouch(pMotionEvent, i, masked, pSurfaceWidth, pSurfaceHeight);
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean onTouch(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction,
                            final int pSurfaceWidth, final int pSurfaceHeight) {
        if (mCamera == null) {
            return false;
        }
        final float surfaceX = pMotionEvent.getX(pPointerIndex);
        final float surfaceY = pMotionEvent.getY(pPointerIndex);
        // Surface pixels to camera coordinates (1:1 while the surface has no size yet).
        final float cameraX = pSurfaceWidth > 0 ? surfaceX / pSurfaceWidth * mCamera.getWidthRaw() : surfaceX;
        final float cameraY = pSurfaceHeight > 0 ? surfaceY / pSurfaceHeight * mCamera.getHeightRaw() : surfaceY;
        final TouchEvent touchEvent = new TouchEvent(pMotionEvent.getPointerId(pPointerIndex), pAction, cameraX, cameraY, pMotionEvent);

        final HUD hud = mCamera.getHUD();
        if (hud != null && hud.onSceneTouchEvent(touchEvent)) {
            return true;
        }
        if (mScene != null) {
            final float[] scene = mCamera.getSceneCoordinatesFromCameraSceneCoordinates(cameraX, cameraY);
            return mScene.onSceneTouchEvent(touchEvent.at(scene[0], scene[1]));
        }
        return false;
    }
}

package com.evlevo.droidpcb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user would under Robolectric: starts the launcher activity, follows every
 * activity the app starts (as Android would), clicks, types, goes back, and reads the screen.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int lastToastCount;

    public static AppDriver start() {
        AppDriver driver = new AppDriver();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        driver.open(launch);
        return driver;
    }

    /** Starts the activity of the intent on top of the current one, as the app would. */
    public AppDriver open(Intent intent) {
        openQuietly(intent);
        return settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private ActivityController<? extends Activity> findController(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** Runs the main looper and the app's background work until nothing more happens for a while. */
    public AppDriver settle() {
        return settle(20000);
    }

    public AppDriver settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 6) {
            boolean changed = followActivities();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle() && !backgroundBusy()) {
                quiet++;
                sleep(40);
            } else {
                quiet = 0;
            }
        }
        return this;
    }

    /** Whether an AsyncTask of the app is still running in the background. */
    private static boolean backgroundBusy() {
        return AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    /** Lets time pass (timers, delayed messages) as the app waits. */
    public AppDriver waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            followActivities();
        }
        return settle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < stack.size() + 1; i++) {
            Intent next = null;
            Activity current = current();
            if (current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            ComponentName component = next.getComponent();
            if (component == null) {
                component = next.resolveActivity(app.getPackageManager());
                if (component == null) {
                    System.out.println("[driver] intent no activity handles here: " + next);
                    continue;
                }
                next.setComponent(component);
            }
            if (!component.getPackageName().equals(app.getPackageName()) && !isOwnClass(component.getClassName())) {
                System.out.println("[driver] intent for another app: " + next);
                continue;
            }
            openQuietly(next);
            changed = true;
        }
        // finished activities leave the stack; the one below comes back
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("[driver] closing " + c.get().getClass().getSimpleName() + ": " + e);
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    deliverResult(c.get(), below.get());
                    below.restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    private static boolean isOwnClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Hands the finished activity's result to the one below, when it was started for a result. */
    private static void deliverResult(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // not started for a result
        }
    }

    private void openQuietly(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity current = current();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (current != null && !current.isFinishing()) {
                ActivityController<? extends Activity> c = findController(current);
                c.pause().stop();
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[driver] no class for " + intent);
        }
    }

    // ---- reading the screen ----

    /** The shown dialog on top, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !ofOtherActivity(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether the dialog belongs to an activity below the current one (it stays with that one, out of sight). */
    private boolean ofOtherActivity(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && c != current();
    }

    private View root() {
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** The visible texts of the screen (the top dialog's when one shows), one per line. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collectTexts(root(), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            if (t != null && t.length() > 0) {
                out.add((v instanceof EditText ? "[" + t + "]" : t.toString()));
            } else if (tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getName());
        if (a != null && a.getTitle() != null) {
            sb.append("  title: ").append(a.getTitle());
        }
        sb.append('\n');
        if (dialog() != null) {
            sb.append("   dialog: ").append(dialog().getClass().getSimpleName()).append('\n');
        }
        for (String t : texts()) {
            sb.append("   ").append(t.replace('\n', ' ')).append('\n');
        }
        if (ShadowToast.shownToastCount() > lastToastCount) {
            lastToastCount = ShadowToast.shownToastCount();
            sb.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    public boolean shows(String text) {
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the screen (and a dialog on top) into a PNG. */
    public File screenshot(File file) {
        View decor = current().getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    // ---- acting ----

    /** A view by "@idName" or by its shown text (the top dialog's first). */
    public View find(String what) {
        View root = root();
        View v = find(root, what);
        if (v == null && root != current().getWindow().getDecorView()) {
            v = find(current().getWindow().getDecorView(), what);
        }
        if (v == null) {
            throw new AssertionError("no view '" + what + "' on\n" + screen());
        }
        return v;
    }

    private View find(View root, String what) {
        if (what.startsWith("@")) {
            String name = what.substring(1);
            int id = root.getResources().getIdentifier(name, "id", current().getPackageName());
            if (id == 0) {
                id = root.getResources().getIdentifier(name, "id", "android");
            }
            return id == 0 ? null : findShown(root, id);
        }
        return findText(root, what);
    }

    private static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findShown(g.getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent of a text. */
    public AppDriver click(String what) {
        View v = find(what);
        View target = v;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null || !target.isClickable()) {
            // a container nothing above takes clicks for: its own button (e.g. a floating action menu's)
            View inside = firstClickable(v);
            target = inside != null ? inside : v;
        }
        target.performClick();
        return settle();
    }

    private static View firstClickable(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = firstClickable(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public AppDriver longClick(String what) {
        find(what).performLongClick();
        return settle();
    }

    public AppDriver type(String what, String text) {
        View v = find(what);
        ((TextView) v).setText(text);
        return settle();
    }

    public String text(String what) {
        return String.valueOf(((TextView) find(what)).getText());
    }

    public AppDriver back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            // the back key, as a device sends it: an activity's onKeyDown sees it before onBackPressed
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle();
    }

    /** Picks an item of the activity's options menu by its title. */
    public AppDriver menu(String title) {
        android.view.Menu menu = shadowOf(current()).getOptionsMenu();
        android.support.v7.widget.Toolbar toolbar = findToolbar(current().getWindow().getDecorView());
        if (toolbar != null && toolbar.getMenu().size() > 0) {
            menu = toolbar.getMenu();
        }
        if (menu == null) {
            throw new AssertionError("no options menu on " + screen());
        }
        MenuItem item = findItem(menu, title);
        if (item == null) {
            throw new AssertionError("no menu item '" + title + "'");
        }
        current().onOptionsItemSelected(item);
        return settle();
    }

    private static android.support.v7.widget.Toolbar findToolbar(View v) {
        if (v instanceof android.support.v7.widget.Toolbar) {
            return (android.support.v7.widget.Toolbar) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static MenuItem findItem(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem sub = findItem(item.getSubMenu(), title);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    /** Picks an item of the popup menu shown last. */
    public AppDriver popup(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null) {
            throw new AssertionError("no popup menu");
        }
        MenuItem item = findItem(popup.getMenu(), title);
        if (item == null) {
            throw new AssertionError("no popup item '" + title + "'");
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        popup.dismiss();
        return settle();
    }

    /** A touch gesture on a view, in the view's own pixels: down at the first point, moves, up at the last. */
    public AppDriver gesture(String what, long holdMillis, float... xy) {
        return gesture(find(what), holdMillis, xy);
    }

    private AppDriver gesture(View v, long holdMillis, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i + 1 < xy.length; i += 2) {
            t += 16;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(holdMillis, TimeUnit.MILLISECONDS);
            t += holdMillis;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        return settle();
    }

    // ---- AndEngine surfaces (the editor) ----

    /**
     * A touch gesture on the current game activity's surface, in camera (HUD) coordinates: down at the first point,
     * moves, held for holdMillis (the engine keeps updating, so a held HUD button long-clicks), up at the last.
     */
    public AppDriver touchCamera(long holdMillis, float... cameraXY) {
        View surface = gameSurface();
        Camera camera = ((BaseGameActivity) current()).getEngine().getCamera();
        float[] xy = new float[cameraXY.length];
        for (int i = 0; i + 1 < xy.length; i += 2) {
            xy[i] = cameraXY[i] / camera.getWidthRaw() * surface.getWidth();
            xy[i + 1] = cameraXY[i + 1] / camera.getHeightRaw() * surface.getHeight();
        }
        return gesture(surface, holdMillis, xy);
    }

    /** Taps the camera point (a HUD button's place). */
    public AppDriver tapCamera(float cameraX, float cameraY) {
        return touchCamera(0, cameraX, cameraY);
    }

    /** A touch gesture on the game surface in scene coordinates, through the camera's current view. */
    public AppDriver touchScene(long holdMillis, float... sceneXY) {
        Camera camera = ((BaseGameActivity) current()).getEngine().getCamera();
        float[] xy = new float[sceneXY.length];
        for (int i = 0; i + 1 < xy.length; i += 2) {
            float[] c = camera.getCameraSceneCoordinatesFromSceneCoordinates(sceneXY[i], sceneXY[i + 1]);
            xy[i] = c[0];
            xy[i + 1] = c[1];
        }
        return touchCamera(holdMillis, xy);
    }

    /**
     * Two fingers on the game surface, in camera coordinates: both go down at (x1, y1, x2, y2) of the first
     * quadruple, move through the next ones and lift at the last.
     */
    public AppDriver pinchCamera(float... fingers) {
        View surface = gameSurface();
        Camera camera = ((BaseGameActivity) current()).getEngine().getCamera();
        float sx = surface.getWidth() / camera.getWidthRaw();
        float sy = surface.getHeight() / camera.getHeightRaw();
        long t = SystemClock.uptimeMillis();
        long down = t;
        int last = fingers.length - 4;
        surface.dispatchTouchEvent(twoFingers(down, t, MotionEvent.ACTION_DOWN, 1, fingers, 0, sx, sy));
        surface.dispatchTouchEvent(twoFingers(down, t += 16, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, 0, sx, sy));
        for (int i = 4; i <= last; i += 4) {
            surface.dispatchTouchEvent(twoFingers(down, t += 16, MotionEvent.ACTION_MOVE, 2, fingers, i, sx, sy));
        }
        surface.dispatchTouchEvent(twoFingers(down, t += 16, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, last, sx, sy));
        surface.dispatchTouchEvent(twoFingers(down, t + 16, MotionEvent.ACTION_UP, 1, fingers, last, sx, sy));
        return settle();
    }

    private static MotionEvent twoFingers(long down, long t, int action, int count, float[] f, int at, float sx, float sy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = f[at + 2 * i] * sx;
            coords[i].y = f[at + 2 * i + 1] * sy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private View gameSurface() {
        View v = findOfType(current().getWindow().getDecorView(), RenderSurfaceView.class);
        if (v == null) {
            throw new AssertionError("no game surface on " + screen());
        }
        return v;
    }

    private static View findOfType(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findOfType(((ViewGroup) v).getChildAt(i), type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}

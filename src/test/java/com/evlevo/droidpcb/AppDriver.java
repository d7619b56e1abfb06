package com.evlevo.droidpcb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.ServerEndpoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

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
    /** Intents the app handed to other apps (viewers, mail, pickers), oldest first. */
    private final List<Intent> outside = new ArrayList<>();
    private Activity outsideFrom;
    private final java.util.Set<Long> downloadsDone = new java.util.HashSet<>();
    private Bitmap frame;

    public AppDriver() {
        // view animations run as frames are drawn (settle draws them), and end as on a device
        ShadowView.setUseRealViewAnimations(true);
    }

    /** The activities started for a result, with the intent they were started with. */
    private final java.util.Map<Activity, Intent> askedFor = new java.util.HashMap<>();
    private Activity outsideCaller;
    private Intent outsideIntent;

    private static PcbServer server;
    private static final List<AppDriver> started = new ArrayList<>();

    /**
     * The stand-in server of this test run, started on first use, with the app pointed at it.
     * One for all tests: some of the app's singletons keep the server's address for the process.
     */
    public static synchronized PcbServer server() {
        if (server == null) {
            try {
                server = PcbServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ServerEndpoint.PROPERTY, server.getUrl());
        return server;
    }

    /** Closes every open screen (the user leaves the app) and launches the app again. */
    public AppDriver restart() {
        close();
        return start();
    }

    /** Closes every open screen of each driver started (for a test's end: no screen stays subscribed to anything). */
    public static void closeAll() {
        for (AppDriver d : new ArrayList<>(started)) {
            d.close();
        }
    }

    /** Closes every open screen, top first, as when the user leaves the app. */
    public void close() {
        started.remove(this);
        closeScreens();
        settle();
    }

    /** Finishes and destroys every screen of the stack, top first. */
    private void closeScreens() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            String turnedFrom = screenBefore.remove(c.get());
            if (turnedFrom != null) {
                RuntimeEnvironment.setQualifiers(turnedFrom);
            }
            try {
                if (!c.get().isFinishing()) {
                    c.get().finish();
                }
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("[driver] closing " + c.get().getClass().getSimpleName() + ": " + e);
            }
        }
    }

    public static AppDriver start() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the app with the intent, e.g. a link the user taps (ACTION_VIEW of a URL). */
    public static AppDriver start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            if (intent.getComponent() == null) {
                throw new AssertionError("no activity of the app handles " + intent);
            }
        }
        AppDriver driver = new AppDriver();
        started.add(driver);
        driver.open(intent);
        return driver;
    }

    /** Starts the activity of the intent on top of the current one, as Android would. */
    public AppDriver open(Intent intent) {
        if (intent.getComponent() == null) {
            // an implicit intent (e.g. a link) goes to the activity that handles it
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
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
            drawFrame();
            computeScrolls();
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle() && !backgroundBusy()) {
                quiet++;
                sleep(40);
            } else {
                quiet = 0;
            }
        }
        if (quiet < 6) {
            System.out.println("[driver] still busy after " + maxMillis + " ms"
                    + (backgroundBusy() ? " (background tasks running)" : ""));
        }
        // the quiet screen is drawn once; what that starts (an image loading when first drawn) ends here
        drawFrame();
        while (backgroundBusy() && System.currentTimeMillis() < end) {
            sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return followActivities() ? settle(Math.max(2000, end - System.currentTimeMillis())) : this;
    }

    /**
     * Scroll and drag animations (drawers, pagers) move on in computeScroll, which Android calls
     * while it draws; the screen is drawn only once it is quiet, so this calls it on every shown view.
     */
    private void computeScrolls() {
        if (current() == null) {
            return;
        }
        computeScrolls(current().getWindow().getDecorView());
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            computeScrolls(d.getWindow().getDecorView());
        }
    }

    private static void computeScrolls(View v) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        v.computeScroll();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                computeScrolls(g.getChildAt(i));
            }
        }
    }

    /** Draws the screen, as Android does while it shows it. */
    private void drawFrame() {
        Activity a = current();
        if (a == null) {
            return;
        }
        drawFrame(a.getWindow().getDecorView());
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            drawFrame(d.getWindow().getDecorView());
        }
    }

    private void drawFrame(View v) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() < v.getWidth() || frame.getHeight() < v.getHeight()) {
            frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        }
        try {
            setDrawingTime(v, SystemClock.uptimeMillis());
            v.draw(new Canvas(frame));
        } catch (RuntimeException e) {
            System.out.println("[driver] drawing " + v + ": " + e);
        }
    }

    /** True while the app's AsyncTasks are still running or queued. */
    private static boolean backgroundBusy() {
        if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return false;
    }

    /** The frame's time, which the views' animations step by (the display sets it before each frame). */
    private static void setDrawingTime(View view, long time) {
        try {
            java.lang.reflect.Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(view);
            if (info != null) {
                java.lang.reflect.Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, time);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass (timers, delayed messages) as the app waits. */
    public AppDriver waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            followActivities();
            if (current() != null) {
                render();
            }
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
            int requestCode = -1;
            Activity current = current();
            if (current != null) {
                next = shadowOf(current).getNextStartedActivity();
                // the same start in the list with request codes (which also holds the starts taken above)
                ShadowActivity.IntentForResult started;
                while (next != null && (started = shadowOf(current).getNextStartedActivityForResult()) != null) {
                    if (started.intent == next) {
                        requestCode = started.requestCode;
                        break;
                    }
                }
            }
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            Intent asStarted = next;
            ComponentName component = next.getComponent();
            if (component == null) {
                component = next.resolveActivity(app.getPackageManager());
                if (component == null) {
                    System.out.println("[driver] intent no activity handles here: " + next);
                    outside.add(next);
                    outsideFrom = current;
                    askedOutside(current, asStarted, requestCode);
                    continue;
                }
                next = new Intent(next).setComponent(component);
            }
            if (!component.getPackageName().equals(app.getPackageName()) && !isOwnClass(component.getClassName())) {
                System.out.println("[driver] intent for another app: " + next);
                outside.add(next);
                outsideFrom = current;
                askedOutside(current, asStarted, requestCode);
                continue;
            }
            openQuietly(next);
            if (requestCode >= 0) {
                askedFor.put(current(), asStarted);
            }
            changed = true;
        }
        // finished activities leave the stack (a moment later, as on Android, where the work they
        // posted while finishing runs first); the one below comes back
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing()) {
                sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                break;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("[driver] closing " + c.get().getClass().getSimpleName() + ": " + e);
                }
                // the result goes to the activity below, also when another one has come on top
                Intent asStarted = askedFor.remove(c.get());
                if (i > 0 && asStarted != null) {
                    deliverResult(asStarted, c.get(), stack.get(i - 1).get());
                }
                // the screen turns back when the activity that turned it leaves
                String turnedFrom = screenBefore.remove(c.get());
                if (turnedFrom != null) {
                    RuntimeEnvironment.setQualifiers(turnedFrom);
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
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

    /** A start for a result that no activity here answers: the user may answer it as the other app (answer). */
    private void askedOutside(Activity caller, Intent asStarted, int requestCode) {
        if (caller != null && requestCode >= 0) {
            outsideCaller = caller;
            outsideIntent = asStarted;
        }
    }

    /**
     * Answers the last start for a result that went to another app (a picker, a camera), as that
     * app would: e.g. answer(Activity.RESULT_OK, new Intent().setData(uriOfThePickedFile)).
     */
    public AppDriver answer(int resultCode, Intent data) {
        if (outsideCaller == null) {
            throw new AssertionError("no other app was asked for a result");
        }
        Activity caller = outsideCaller;
        outsideCaller = null;
        shadowOf(caller).receiveResult(outsideIntent, resultCode, data);
        return settle();
    }

    /** Hands the finished activity's result to the one below, which started it for a result. */
    private static void deliverResult(Intent asStarted, Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(asStarted, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // not started for a result
        }
    }

    private void openQuietly(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            if ((intent.getFlags() & clearTask) == clearTask) {
                // the task's other screens close first, as Android does: the new one is the task's root
                closeScreens();
            }
            Activity current = current();
            String turnedFrom = turnScreen(intent.getComponent());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (turnedFrom != null) {
                screenBefore.put(controller.get(), turnedFrom);
            }
            if (current != null && !current.isFinishing()) {
                ActivityController<? extends Activity> c = findController(current);
                c.pause().stop();
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[driver] no class for " + intent);
        }
    }

    /** The screen's qualifiers before each activity that turned it came on top. */
    private final java.util.Map<Activity, String> screenBefore = new java.util.HashMap<>();

    /**
     * Turns a portrait screen to landscape, as a device does, for an activity whose manifest entry
     * asks for landscape (the editor); returns the qualifiers before, or null when nothing turned.
     */
    private static String turnScreen(ComponentName component) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            int wanted = app.getPackageManager().getActivityInfo(component, 0).screenOrientation;
            if ((wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || wanted == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    && app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                String before = RuntimeEnvironment.getQualifiers();
                RuntimeEnvironment.setQualifiers("+land");
                return before;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: no orientation asked for
        }
        return null;
    }

    /** The intents the app handed to other apps so far (a browser, a mail app, a picker...). */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The other app answers the last intent handed to it (e.g. a picked image), as Android would. */
    public AppDriver reply(int resultCode, Intent data) {
        shadowOf(outsideFrom).receiveResult(outside.get(outside.size() - 1), resultCode, data);
        return settle();
    }

    /** The user allows the permissions the current screen asked for last, in Android's permission dialog. */
    public AppDriver allow() {
        Activity a = current();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked == null) {
            throw new AssertionError("no permission was asked for");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return settle();
    }

    /**
     * Android's download service: fetches each request the app enqueued with the DownloadManager
     * into its destination file and announces it as done.
     */
    public AppDriver runDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager shadow = shadowOf(dm);
        int found = 0;
        for (long id = 0; found < shadow.getRequestCount() && id < 10000; id++) {
            android.app.DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) {
                continue;
            }
            found++;
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            if (!downloadsDone.add(id)) {
                continue;
            }
            File destination = new File(r.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (java.io.InputStream in = new java.net.URL(r.getUri().toString()).openStream()) {
                java.nio.file.Files.copy(in, destination.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                r.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                System.out.println("[driver] download failed: " + r.getUri() + ": " + e);
                r.setStatus(android.app.DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return settle();
    }

    // ---- reading the screen ----

    /** The shown dialog on top, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !ofOtherActivity(shown.get(i)) && !ownerGone(shown.get(i))) {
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

    /** A dialog of a closed activity went with it. */
    private static boolean ownerGone(Dialog dialog) {
        android.content.Context c = dialog.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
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
            } else if (v instanceof EditText && layoutHint(v) != null) {
                out.add("[" + layoutHint(v) + "]");
            }
            if (tv.getError() != null) {
                out.add("  ! " + tv.getError());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** The hint of the TextInputLayout around a field (it takes the field's own hint). */
    private static CharSequence layoutHint(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof android.support.design.widget.TextInputLayout) {
                return ((android.support.design.widget.TextInputLayout) p).getHint();
            }
        }
        return null;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        if (a == null) {
            return "== no screen is open (the app closed its last one)\n";
        }
        sb.append("== ").append(a.getClass().getName());
        if (a.getTitle() != null) {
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

    /**
     * Draws the screen once, as a display frame would (views that load their content while
     * drawing, e.g. a tiled image view, start doing so), then lets that work finish.
     */
    public AppDriver frame() {
        render();
        return settle();
    }

    /** Draws the screen (and a dialog on top) into a PNG. */
    public File screenshot(File file) {
        Bitmap bitmap = render();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private Bitmap render() {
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
        return bitmap;
    }

    // ---- acting ----

    /** A view by "@idName", by its shown text or an icon's description (the top dialog's first). */
    public View find(String what) {
        View root = root();
        View v = find(root, what);
        if (v == null && root != current().getWindow().getDecorView()) {
            v = find(current().getWindow().getDecorView(), what);
        }
        if (v == null) {
            v = scrollTo(root, what);
        }
        if (v == null) {
            throw new AssertionError("no view '" + what + "' on\n" + screen());
        }
        return v;
    }

    /** Scrolls each shown list of the screen through its items until one shows the view. */
    private View scrollTo(View root, String what) {
        List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (android.support.v7.widget.RecyclerView list : lists) {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                View v = find(list, what);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void collectLists(View v, List<android.support.v7.widget.RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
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
        return findText(v, text, false);
    }

    /** With tappable, only a text that a tap reaches (it or a parent takes clicks, or it is a list item). */
    private static View findText(View v, String text, boolean tappable) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))
                && (!tappable || tappable(v))) {
            return v;
        }
        // an icon button by what it says to a screen reader (e.g. the toolbar's "Open" drawer button)
        if (!(v instanceof TextView) && v.isClickable() && text.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text, tappable);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static boolean tappable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.getParent() instanceof android.widget.AdapterView) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view, or the nearest clickable parent of a text. */
    public AppDriver click(String what) {
        View v = null;
        if (!what.startsWith("@")) {
            // of equal texts (a title and a menu item), the one a tap reaches
            v = findText(root(), what, true);
            if (v == null && root() != current().getWindow().getDecorView()) {
                v = findText(current().getWindow().getDecorView(), what, true);
            }
        }
        if (v == null) {
            v = find(what);
        }
        View target = v;
        // an item of a list or grid: the list's item click, as a tap on the row gives
        for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.isClickable()) {
                break;
            }
            if (p.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null || !target.isClickable()) {
            // a container of buttons (e.g. a floating action menu): its shown clickable part
            View inner = v instanceof ViewGroup ? shownClickable((ViewGroup) v) : null;
            target = inner != null ? inner : v;
        }
        if (!target.isEnabled()) {
            // a tap on a disabled view does nothing
            System.out.println("[driver] " + what + " is disabled");
            return settle();
        }
        target.performClick();
        return settle();
    }

    /** The last shown clickable part of a container (a floating action menu's own button is its last child). */
    private static View shownClickable(ViewGroup g) {
        View last = null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c.getVisibility() != View.VISIBLE) {
                continue;
            }
            View inner = c.isClickable() ? c : c instanceof ViewGroup ? shownClickable((ViewGroup) c) : null;
            if (inner != null) {
                last = inner;
            }
        }
        return last;
    }

    /** Long-clicks the view, or the nearest long-clickable parent of a text. */
    public AppDriver longClick(String what) {
        View v = find(what);
        View target = v;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isLongClickable() ? target : v).performLongClick();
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
            // the back key, as a device sends it (an expanded search view closes first)
            View decor = current().getWindow().getDecorView();
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
        return findView(v, android.support.v7.widget.Toolbar.class);
    }

    private static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), type);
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

    /** Opens the screen's navigation drawer (at once: the drawer's own slide needs no waiting). */
    public AppDriver drawer() {
        android.support.v4.widget.DrawerLayout layout = findView(current().getWindow().getDecorView(),
                android.support.v4.widget.DrawerLayout.class);
        if (layout == null) {
            throw new AssertionError("no drawer on " + screen());
        }
        layout.openDrawer(android.view.Gravity.START, false);
        return settle();
    }

    /** Opens the drawer and picks the item with the text. */
    public AppDriver drawer(String item) {
        return drawer().click(item);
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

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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelmeren.server.PcbServer;
import com.pelmeren.util.ServerEndpoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
    private Bitmap frame;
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
            System.setProperty(ServerEndpoint.PROPERTY, server.getUrl());
        }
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
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            try {
                if (!c.get().isFinishing()) {
                    c.get().finish();
                }
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("[driver] closing " + c.get().getClass().getSimpleName() + ": " + e);
            }
        }
        settle();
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
            int requestCode = -1;
            Activity current = current();
            if (current != null) {
                ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
                if (started != null) {
                    shadowOf(current).getNextStartedActivity(); // the same start, in the plain list
                    next = started.intent;
                    requestCode = started.requestCode;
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
                    askedOutside(current, asStarted, requestCode);
                    continue;
                }
                next = new Intent(next).setComponent(component);
            }
            if (!component.getPackageName().equals(app.getPackageName()) && !isOwnClass(component.getClassName())) {
                System.out.println("[driver] intent for another app: " + next);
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
            if (shown.get(i).isShowing() && !ownerGone(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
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
            target = v;
        }
        target.performClick();
        return settle();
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
            current().onBackPressed();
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
        View v = find(what);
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
}

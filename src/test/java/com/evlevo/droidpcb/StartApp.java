package com.evlevo.droidpcb;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Intent;
import android.net.Uri;

import com.pelmeren.server.PcbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The app's start command (README): boots the app through its Application and launcher activity
 * under Robolectric with the stand-in server running, follows each activity it starts, prints the
 * screen it reaches and saves a screenshot in target/screens/. With -Dscript=FILE it then runs the
 * file's steps as a user would, one per line, printing the screen after each:
 * <pre>
 *   click TEXT|@id        longclick TEXT|@id     type @id TEXT
 *   back                  menu TITLE             popup TITLE
 *   wait MILLIS           restart                shot NAME
 *   expect TEXT           touch @id X Y          drag @id X1 Y1 X2 Y2 ...     hold @id MILLIS X Y
 *   allow                 (allows the permissions asked for last)       files (lists external storage)
 *   downloads             (Android's download manager finishes the downloads the app asked for)
 *   drawer [ITEM]         (opens the navigation drawer, and picks the item with that text)
 *   link URL              (closes every screen and opens the link with the app, as a tapped link)
 *   pick FILE             (answers the last request to another app, e.g. a photo picker, with the file)
 * </pre>
 * On the editor's game surface: {@code tool NAME} taps an EditorHud button (PAD, TRACK, SAVE, ...),
 * {@code toolhold NAME} holds it (its settings dialog), {@code hud X Y} / {@code hudhold MILLIS X Y} touch
 * camera (HUD) coordinates, {@code scene X1 Y1 [X2 Y2 ...]} touches the board in scene pixels (40 per mm),
 * {@code pinch X1 Y1 X2 Y2 ...} moves two fingers (camera coordinates, four numbers per step),
 * {@code project} prints the open project as saved in the local database.
 * With -Dstate=DIR the app's data (databases, settings, files) and the server's store are loaded
 * from DIR before the start and saved there after the run, so the next run starts as the same
 * installed app would ("restart" instead launches the app again in the same process).
 * Not a test of its own: surefire runs it only when asked for with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PcbServer server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        File screens = new File("target/screens");
        String stateDir = System.getProperty("state");
        File state = stateDir == null || stateDir.isEmpty() ? null : new File(stateDir);
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        if (state != null) {
            loadState(state, server, dataDir);
        }
        try {
            AppDriver driver = AppDriver.start();
            System.out.println(driver.screen());
            System.out.println("   screenshot: " + driver.screenshot(new File(screens, "start.png")));
            String script = System.getProperty("script");
            if (script != null) {
                int n = 0;
                for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    n++;
                    System.out.println("> " + line);
                    driver = step(driver, line, screens, n);
                    System.out.println(driver.screen());
                }
            }
        } finally {
            if (state != null) {
                saveState(state, server, dataDir);
            }
            server.stop();
        }
    }

    /**
     * The app's data (databases, settings, files) and the server's store of an earlier run come
     * back, as on a device that keeps both between starts.
     */
    private static void loadState(File state, PcbServer server, File dataDir) throws IOException {
        File serverFile = new File(state, "server.json");
        if (serverFile.isFile()) {
            server.load(serverFile);
        }
        File app = new File(state, "app");
        if (app.isDirectory()) {
            copyTree(app.toPath(), dataDir.toPath());
        }
        System.out.println("[state] loaded from " + state);
    }

    private static void saveState(File state, PcbServer server, File dataDir) throws IOException {
        QueuedWork.waitToFinish(); // settings written with apply()
        File app = new File(state, "app");
        deleteTree(app.toPath());
        app.mkdirs();
        copyTree(dataDir.toPath(), app.toPath());
        server.save(new File(state, "server.json"));
        System.out.println("[state] saved to " + state);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            List<Path> all = paths.collect(Collectors.toList());
            Collections.reverse(all);
            for (Path p : all) {
                Files.delete(p);
            }
        }
    }

    private static AppDriver step(AppDriver d, String line, File screens, int n) {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        if (d.current() == null && !Arrays.asList("restart", "link", "wait", "files", "downloads").contains(w[0])) {
            String why = "step " + n + ": no screen is open ('restart' starts the app again)";
            if ("expect".equals(w[0])) {
                throw new AssertionError(why);
            }
            System.out.println("   skipped: " + why);
            return d;
        }
        switch (w[0]) {
            case "click":
                return d.click(rest);
            case "longclick":
                return d.longClick(rest);
            case "type": {
                String[] a = rest.split("\\s+", 2);
                return d.type(a[0], a.length > 1 ? a[1] : "");
            }
            case "back":
                return d.back();
            case "menu":
                return d.menu(rest);
            case "popup":
                return d.popup(rest);
            case "drawer":
                return rest.isEmpty() ? d.drawer() : d.drawer(rest);
            case "wait":
                return d.waitFor(Long.parseLong(rest));
            case "restart":
                return d.restart();
            case "allow":
                return d.allow();
            case "downloads":
                return d.runDownloads();
            case "files":
                // the files under the app's external storage (exports, downloads)
                try (Stream<Path> files = Files.walk(android.os.Environment.getExternalStorageDirectory().toPath())) {
                    files.filter(Files::isRegularFile).forEach(f -> System.out.println("   file: " + f + " (" + f.toFile().length() + " bytes)"));
                } catch (IOException e) {
                    System.out.println("   files: " + e);
                }
                return d;

            case "pick":
                return d.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(rest).getAbsoluteFile())));
            case "link":
                d.close();
                return AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
            case "shot":
                System.out.println("   screenshot: " + d.screenshot(new File(screens, rest + ".png")));
                return d;
            case "expect":
                if (!d.shows(rest)) {
                    throw new AssertionError("step " + n + ": '" + rest + "' not shown on\n" + d.screen());
                }
                return d;
            case "touch":
            case "drag":
            case "hold": {
                List<String> a = new ArrayList<>(Arrays.asList(rest.split("\\s+")));
                String view = a.remove(0);
                long hold = "hold".equals(w[0]) ? Long.parseLong(a.remove(0)) : 0;
                float[] xy = new float[a.size()];
                for (int i = 0; i < xy.length; i++) {
                    xy[i] = Float.parseFloat(a.get(i));
                }
                return d.gesture(view, hold, xy);
            }
            case "tool":
                return EditorHud.valueOf(rest.trim()).tap(d);
            case "toolhold":
                return EditorHud.valueOf(rest.trim()).longPress(d);
            case "hud":
            case "hudhold":
            case "scene":
            case "pinch": {
                List<String> a = new ArrayList<>(Arrays.asList(rest.split("\\s+")));
                long hold = "hudhold".equals(w[0]) ? Long.parseLong(a.remove(0)) : 0;
                float[] xy = new float[a.size()];
                for (int i = 0; i < xy.length; i++) {
                    xy[i] = Float.parseFloat(a.get(i));
                }
                return "scene".equals(w[0]) ? d.touchScene(0, xy) : "pinch".equals(w[0]) ? d.pinchCamera(xy) : d.touchCamera(hold, xy);
            }
            case "project": {
                String uuid = ((EditorActivity) d.current()).getActualProjectModel().getUuid();
                System.out.println("   project: " + com.pelmeren.menu.project.presenter.ProjectRepository.getInstance().findByUuid(uuid).getData());
                return d;
            }
            default:
                throw new IllegalArgumentException("step " + n + ": unknown '" + line + "'");
        }
    }
}

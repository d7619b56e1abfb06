package com.evlevo.droidpcb;

import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.pelmeren.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric runs every test in one JVM and keeps the app's static fields from test to test. A
 * new app process starts without them: reset() drops the menu side's singletons (each made again
 * as the app makes it, on first use), EventBus's default bus and the session cookie, so a test
 * starts as a new process would (its own server URL, database and login).
 */
public final class AppProcess {

    /** Made when the class loads: made again. */
    private static final String[] EAGER = {
            "com.pelmeren.util.dialogs.ErrorDialogHelper",
            "com.pelmeren.menu.base.DefaultErrorHandler",
            "com.pelmeren.menu.project.model.sync.SmartProjectLoader",
    };

    /** Made on first use (or by the screen that starts): dropped. */
    private static final String[] LAZY = {
            "com.pelmeren.util.ConnectionHelper",
            "com.pelmeren.util.LoginDataHolder",
            "com.pelmeren.util.SharedPreferencesHelper",
            "com.pelmeren.util.DeviceUuidFactoryV2",
            "com.pelmeren.menu.login.AutoLogin",
            "com.pelmeren.menu.drawer.PCBDrawer",
            "com.pelmeren.menu.profile.presenter.ProfileRepository",
            "com.pelmeren.menu.profile.presenter.SmartProfileSynchronizer",
            "com.pelmeren.menu.profile.model.local_rules.LocalRuleManager",
            "com.pelmeren.menu.project.presenter.ProjectRepository",
            "com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator",
            "com.pelmeren.menu.download.presenter.DownloadRepository",
            "com.pelmeren.menu.libraries.presenter.LibraryRepository",
            "com.pelmeren.menu.libraries.presenter.ComponentRepository",
            "com.pelmeren.menu.libraries.model.sync.SmartLibraryLoader",
            "com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2",
            "com.pelmeren.menu.libraries.model.sync.SmartLibrarySynchronizerV2",
            "com.pelmeren.menu.libraries.model.sync.AsyncLibrarySynchronizer",
            "com.pelmeren.in_app_billing.PurchaseRepository",
            "com.pelmeren.in_app_billing.PurchaseHelper",
            "com.pelmeren.in_app_billing.InAppPurchase",
            "com.pelmeren.AdHelper",
            "com.pelmeren.util.advertising.RewardedVideoAdHelper",
    };

    private AppProcess() {
    }

    public static void reset() {
        AppDriver.closeAll();
        try {
            for (String name : EAGER) {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                set(name, constructor.newInstance());
            }
            for (String name : LAZY) {
                set(name, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field last = Class.forName("com.pelmeren.menu.base.LastActivityHolder").getDeclaredField("sActivity");
            last.setAccessible(true);
            last.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NetworkUtil.setCvalue(null);
        AutosaveManager.resetAutoSaveInstance();
    }

    private static void set(String className, Object value) throws ReflectiveOperationException {
        Class<?> c = Class.forName(className);
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, value);
            }
        }
    }
}

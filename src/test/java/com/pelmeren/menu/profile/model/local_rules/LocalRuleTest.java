package com.pelmeren.menu.profile.model.local_rules;

import static com.pelmeren.menu.profile.model.local_rules.LocalRuleManager.AccessResult.ALLOWED;
import static com.pelmeren.menu.profile.model.local_rules.LocalRuleManager.AccessResult.ALLOWED_WHEN_ADVERTISING;
import static com.pelmeren.menu.profile.model.local_rules.LocalRuleManager.AccessResult.PROHIBITED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.RegisteredUser;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.server.Settings;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;
import com.pelmeren.util.advertising.RewardedVideoAdHelper;
import com.pelmeren.util.eventbus.LocalRuleViolationMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Usage rules (JOBS M15): the server's bundle limits the editor's DRC, auto-route and connection test. */
@RunWith(RobolectricTestRunner.class)
public class LocalRuleTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public ServerRule rule = new ServerRule();

    /** The violation messages posted on the app's bus (the editor toasts them). */
    public static class Violations {
        public final List<String> keys = new ArrayList<>();

        @Subscribe
        public void on(LocalRuleViolationMessage m) {
            keys.add(m.getAlternateText());
        }
    }

    private static void setRule(Settings s, String key, int hours, int allowed, boolean advertising) {
        for (Settings.Rule r : s.freeLocalRules) {
            if (r.functionKey.equals(key)) {
                r.delayInHrs = hours;
                r.allowedWithinPeriod = allowed;
                r.useAdvertising = advertising;
            }
        }
    }

    /** The editor's DRC button: the check, the DRC run, the count. */
    private static boolean pressDrc(AppDriver d) {
        if (!new LocalRuleUIHandler(d.current(), "drc_check").hasAccessTo()) {
            return false;
        }
        LocalRuleManager.getInstance().incUsage("drc_check");
        return true;
    }

    @Test
    public void anAllowanceOfOneLetsTheFirstDrcRunAndStopsTheSecond() throws Exception {
        setRule(rule.server.getSettings(), "drc_check", 24, 1, false);
        AppDriver d = RegisteredUser.register(rule.server, "Anna Tester", "anna@test.example", "secret12").start(false);
        d.waitFor(600);
        Violations violations = new Violations();
        EventBus.getDefault().register(violations);

        assertTrue(pressDrc(d));
        assertFalse(pressDrc(d));

        assertEquals(1, violations.keys.size());
        String message = LocalRuleManager.getInstance().getViolationMessage(violations.keys.get(0));
        assertTrue(message, message.startsWith("You can use this function 1 times in a period. You can use it again at "));
    }

    /** Logs in a user whose bundle the server gives with these rules; the rules reach the manager. */
    private PcbUser loginWithBundle() {
        ProfileRepository profiles = ProfileRepository.getInstance();
        profiles.signUp(new PcbUser("Ann", "ann@example.org", LoginManager.md5("pw"), null, true));
        assertTrue(profiles.doLoginAndUpdateLoginHolder("ann@example.org", LoginManager.md5("pw")));
        return LoginDataHolder.getInstance().getPcbUser();
    }

    @Test
    public void usagesAreCountedWithinThePeriodOnly() {
        setRule(rule.server.getSettings(), "auto_route", 24, 2, false);
        setRule(rule.server.getSettings(), "drc_check", 0, 0, false);
        PcbUser user = loginWithBundle();
        LocalRuleManager rules = LocalRuleManager.getInstance();

        assertEquals(ALLOWED, rules.hasAccessTo("auto_route"));
        rules.incUsage("auto_route");
        assertEquals(ALLOWED, rules.hasAccessTo("auto_route"));
        rules.incUsage("auto_route");
        assertEquals(PROHIBITED, rules.hasAccessTo("auto_route"));

        // one of the two uses was 25 hours ago: it has left the period
        long now = System.currentTimeMillis();
        String key = user.getUuid() + "_" + user.getBundleId() + "_auto_route";
        SharedPreferencesHelper.getInstance().setString(key, "[" + (now - 25 * HOUR) + "," + (now - HOUR) + "]");
        assertEquals(ALLOWED, rules.hasAccessTo("auto_route"));
        rules.incUsage("auto_route");
        assertEquals(PROHIBITED, rules.hasAccessTo("auto_route"));
        // the next use comes free when the oldest use in the period is 24 hours old
        Date free = new Date(now - HOUR + 24 * HOUR);
        assertEquals("You can use this function 2 times in a period. You can use it again at "
                        + DateFormat.getDateInstance(DateFormat.SHORT).format(free) + " "
                        + DateFormat.getTimeInstance(DateFormat.SHORT).format(free) + ".",
                rules.getViolationMessage("auto_route"));

        // a function the bundle has no rule for, and a rule of 0 uses in 0 hours, are not limited
        for (String unlimited : new String[]{"gerber_export", "drc_check"}) {
            rules.incUsage(unlimited);
            rules.incUsage(unlimited);
            assertEquals(ALLOWED, rules.hasAccessTo(unlimited));
        }
    }

    @Test
    public void anExhaustedRuleWithAdvertisingOffersAVideoThatFailsToLoadHere() throws InterruptedException {
        setRule(rule.server.getSettings(), "connectivity_test", 24, 1, true);
        loginWithBundle();
        LocalRuleManager rules = LocalRuleManager.getInstance();

        rules.incUsage("connectivity_test");
        assertEquals(ALLOWED_WHEN_ADVERTISING, rules.hasAccessTo("connectivity_test"));

        // the user chose to watch: no ad service answers, the video's listener reports the violation
        Violations violations = new Violations();
        EventBus.getDefault().register(violations);
        new LocalRuleUIHandler(rule.activity, "connectivity_test").onWatchAdvertisement();
        for (int i = 0; i < 300 && violations.keys.isEmpty(); i++) {
            Thread.sleep(100); // the ad client gives up after a time of its own
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, violations.keys.size());
        assertEquals("connectivity_test", violations.keys.get(0));
        assertEquals(ALLOWED_WHEN_ADVERTISING, rules.hasAccessTo("connectivity_test"));

        // a watched video resets the rule's usages
        RewardedVideoAdHelper.getInstance().onRewarded(null);
        assertEquals(ALLOWED, rules.hasAccessTo("connectivity_test"));
    }
}

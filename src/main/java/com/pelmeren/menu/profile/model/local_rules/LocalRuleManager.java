package com.pelmeren.menu.profile.model.local_rules;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is a Singleton.
 * <p>
 * Manages and checks & counts all LocalRules for all features (including backup of counters for
 * each rule in SharedPreferences).
 */

public class LocalRuleManager {

    public final static String LOGTAG = "LocalRuleManager";

    public final static String KEY_AUTO_ROUTE = "auto_route";
    public final static String KEY_DRC_CHECK = "drc_check";
    public final static String KEY_CONNECTIVITY_TEST = "connectivity_test";

    /**
     * This map contains the server-side definitions of the LocalRules.
     */
    private Map<Integer, List<LocalRule>> localRules;

    private static LocalRuleManager ourInstance;

    private Context context;


    /**
     * Creates the singleton on the first call only; later calls return it and ignore ctx.
     * getInstance returns null until this has run.
     */
    public static LocalRuleManager newInstance(Context ctx) {
        if (ourInstance == null)
            ourInstance = new LocalRuleManager(ctx);
        return ourInstance;
    }

    public static LocalRuleManager getInstance() {
        return ourInstance;
    }


    private LocalRuleManager(Context ctx) {
        this.context = ctx;
        readLocalRulesFromSharedPrefs();
    }

    /**
     * Reads the LocalRule DEFINITION from SharedPreferences.
     */
    @SuppressWarnings("unchecked")
    private void readLocalRulesFromSharedPrefs() {

        // All definitions live as one JSON map under a single key, keyed by bundle ID.
        String json = SharedPreferencesHelper.getInstance().getString("local_rules_defs", null);

        // Nothing stored yet: start with an empty map so updateLocalRules can put into it.
        if (json == null) {
            localRules = new HashMap<Integer, List<LocalRule>>();
            return;
        }

        try {
            // The TypeToken keeps the generic type, so Gson builds Integer keys and LocalRule
            // lists.
            final Type mapType = new TypeToken<Map<Integer, List<LocalRule>>>() {
            }.getType();
            localRules = (Map<Integer, List<LocalRule>>)new Gson().fromJson(json, mapType);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Saves the LocalRule DEFINITION into SharedPrefs.
     */
    private void saveLocalRulesToSharedPrefs() {

        try {
            // The whole map is rewritten on every update; write failures are ignored.
            String json = new Gson().toJson(localRules);
            SharedPreferencesHelper.getInstance().setString("local_rules_defs", json);
        } catch (Exception ex) {
        }
    }

    /**
     * Updates the LocalRule definitions of the given bundle and stores them.
     * A null list is stored as an empty list.
     *
     * @param updatedLocalRules
     * @param bundleId
     */
    public void updateLocalRules(List<LocalRule> updatedLocalRules, Integer bundleId) {

        PcbLog.d(LOGTAG, "upating local rules from network ...");

        // Rules cannot be stored without a bundle ID to file them under, so they are dropped.
        if (bundleId == null)
            return;

        if (updatedLocalRules == null)
            updatedLocalRules = new LinkedList<LocalRule>();

        // Replaces every rule of this bundle; other bundles keep theirs.
        localRules.put(bundleId, updatedLocalRules);
        saveLocalRulesToSharedPrefs();
    }






    /* -----------------   HERE COMES THE CHECKING LOGIC   -----------------------  */


    /**
     * Returns the CURRENT LocalRule for given function, depending on current
     * user's bundle.
     *
     * @param functionKey
     */
    private LocalRule getCurrentRule(String functionKey) {

        if (functionKey == null)
            return null;

        Integer bundleId = null;
        try {
            // Rules are per bundle; with no user available no rule applies, which hasAccessTo
            // treats as allowed.
            bundleId = LoginDataHolder.getInstance().getPcbUser().getBundleId();
        } catch (Exception ex) {
            return null;
        }

        List<LocalRule> rules = localRules.get(bundleId);
        if (rules==null)
            return null;

        // The first rule with a matching key wins; later duplicates are never reached.
        for (LocalRule rule: rules) {
            if (functionKey.equals(rule.getFunctionKey()))
                return rule;
        }

        return null;
    }



    /**
     * Builds the key to write/read usage counters from SharedPreferences.
     * Key consists of 3 parts:
     *
     *  uuid           .. from user
     *  bundleId       .. from user
     *  functionKey    .. from LocalRule
     *
     *  If call to LoginDataHolder fails, returns null.
     *
     * @param functionKey
     */
    private String buildCounterKey(String functionKey) {

        PcbUser pu = null;
        Integer bundleId = null;
        try {
            pu = LoginDataHolder.getInstance().getPcbUser();
            bundleId = pu.getBundleId();
        } catch (Exception ex) {
            return null;
        }

        // Counters are per user, bundle and function, e.g. <uuid>_3_drc_check, so switching bundle
        // starts with fresh counters.
        return pu.getUuid()+"_"+bundleId+"_"+functionKey;
    }

    /**
     * Writes the usage counters of given function to SharedPreferences.
     *
     * @param counters
     */
    private void writeCounters(String functionKey, List<Long> counters) {

        // Nothing is written without a key; write errors are ignored so counting never stops the
        // feature.
        if (functionKey == null || counters == null)
            return;

        String key = buildCounterKey(functionKey);
        if (key == null)
            return;

        try {
            String json = new Gson().toJson(counters);
            SharedPreferencesHelper.getInstance().setString(key, json);
        } catch (Exception ex) {
        }
    }


    /**
     * Reads usage counters of given function from SharedPreferences. If no values are
     * stored there, an empty list is returned.
     *
     * @param functionKey
     */
    private List<Long> readCounters(String functionKey) {

        // Always returns a list, empty when the key or the stored value is missing or parsing
        // throws, so callers can append to it.
        List<Long> counters = new LinkedList<>();

        if (functionKey == null)
            return counters;

        final String key = buildCounterKey(functionKey);
        if (key == null)
            return counters;

        try {
            String json = SharedPreferencesHelper.getInstance().getString(key, null);
            if (json == null)
                return counters;

            Type collectionType = new TypeToken<List<Long>>(){}.getType();
            counters = new Gson().fromJson(json, collectionType);
        } catch (Exception ex) {
        }

        return counters;
    }


    /**
     * Returns true if next usage is allowed for given LocalRules, depending
     * on its counters.
     *
     * @param rule
     * @param times : Current counters. List of times when the function was executed by user.
     */
    private boolean isNextUsageAllowed(String functionKey, LocalRule rule, List<Long> times) {

        final Integer delayInHrs = rule.getDelayInHrs();
        final Integer allowedWithinPeriod = rule.getAllowedWithinPeriod();

        /**
         * Remove all counters, which are older than delayInHrs -> they have no longer meaning ...
         * Store shortened list of counters back to SharedPreferences.
         */
        List<Long> shortenedTimes = removeAllUsagesBeforePeriod(times, delayInHrs);
        // Writing the pruned list back keeps stored counters from growing beyond the current
        // window.
        writeCounters(functionKey, shortenedTimes);

        // Example: allowance 3 and two uses in the window gives 2 < 3, so one more use is allowed.
        return shortenedTimes.size() < allowedWithinPeriod;
    }


    /**
     * Removes from 'input' list all the timestamps which are EARLIER then current time - hours.
     * So you'll get a List of timestamps, which are from 'hours' in past up to now.
     *
     * @param input
     * @param hours
     */
    private List<Long> removeAllUsagesBeforePeriod(List<Long> input, Integer hours) {

        List<Long> toBeRemovedTimestamps = new LinkedList<>();

        if (input == null)
            return toBeRemovedTimestamps;

        // Window start is now minus the period in milliseconds; 24 hours is 86,400,000 ms.
        long boarder = (new Date()).getTime() - hours * 60 * 60 * 1000;
        for (long instant : input) {
            // Only timestamps strictly newer than the window start are kept and returned, in input
            // order.
            if (instant > boarder)
                toBeRemovedTimestamps.add(instant);
        }
        return toBeRemovedTimestamps;
    }


    /**
     * Checks if current user is allowed to access given feature.
     *
     * @param functionKey : unique key of the function in question
     */
    public AccessResult hasAccessTo(String functionKey) {
        // No rule for this function in the user's bundle means unrestricted use.
        LocalRule rule = getCurrentRule(functionKey);
        if (rule == null)
            return AccessResult.ALLOWED;

        if (rule.isAccessUnlimited())
            return AccessResult.ALLOWED;

        /**
         * Read the stored usage times; if none are stored, the list is empty.
         */
        List<Long> times = readCounters(functionKey);
        // This check also prunes the stored counters and writes them back.
        if (isNextUsageAllowed(functionKey, rule, times))
            return AccessResult.ALLOWED;

        // Over the limit: rules allowing ads offer that route instead of a plain refusal.
        if (rule.getUseAdvertising()) {
            return AccessResult.ALLOWED_WHEN_ADVERTISING;
        }

        return AccessResult.PROHIBITED;
    }


    /**
     * Increments usage counter for given functionKey and writes the incremented value
     * to SharedPreferences.
     *
     * @param functionKey : unique key of the function in question
     */
    public void incUsage(String functionKey) {
        // Only limited functions get counters, matching hasAccessTo, which reads none otherwise.
        LocalRule rule = getCurrentRule(functionKey);
        if (rule == null)
            return;

        if (rule.isAccessUnlimited())
            return;

        List<Long> counters = readCounters(functionKey);
        // Appending keeps the list in recording order, which calculateNextUsableTime relies on to
        // find the oldest use.
        counters.add((new Date()).getTime());
        writeCounters(functionKey, counters);
    }


    /**
     * Returns error message from the rule's property or a predefined message.
     *
     * @param functionKey
     */
    public String getViolationMessage(String functionKey) {

        LocalRule rule = getCurrentRule(functionKey);
        if (rule == null)
            return context.getString(R.string.local_rule_violation_unknown_reason);

        try {
            // Any failure while building the text, including an empty usage list, falls back to
            // the generic message.
            String dialogMessage = String.format(
                    context.getString(R.string.local_rule_violation_toast_text),
                    rule.getAllowedWithinPeriod().toString(), calculateNextUsableTime(functionKey, rule));
            return dialogMessage;
        } catch (Exception ex) {
            return context.getString(R.string.local_rule_violation_unknown_reason);
        }
    }


    /**
     * Returns a date and time when the blocking period ends.
     * Usage times are stored in the order they were recorded; times older than the period are dropped,
     * and the oldest remaining one determines when the next usage becomes possible.
     *
     * @param rule
     */
    private Object calculateNextUsableTime(String functionKey, LocalRule rule) {

        List<Long> counters = readCounters(functionKey);
        // Only usages inside the window remain; the oldest of them is the one that expires first.
        List<Long> deleteCandidates = removeAllUsagesBeforePeriod(counters, rule.getDelayInHrs());

        /**
         * The first remaining usage is the oldest one still blocking.
         */
        Long firstNonDeletedUsage = deleteCandidates.get(0);
        // Example: oldest remaining use at 10:00 with a 24-hour delay frees the next use at 10:00
        // the following day.
        Long nextUsage = firstNonDeletedUsage + rule.getDelayInHrs() * 60 * 60 * 1000;

        Date firstAllowedDate = new Date(nextUsage);

        // Uses the device locale's short date and time styles.
        String newTime = DateFormat.getDateInstance(DateFormat.SHORT).format(firstAllowedDate) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(firstAllowedDate);
        return newTime;
    }



    /**
     * Removes all usage counters; user is allowed to use the function from now-on as often
     * as the rule allows again.
     */
    public void resetUsagesToDefault(String functionKey) {

        LocalRule rule = getCurrentRule(functionKey);
        if (rule == null)
            return;

        // Resets only when a rule applies; an empty list is stored rather than removing the key.
        writeCounters(functionKey, new LinkedList<Long>());
    }


    /**
     * ALLOWED_WHEN_ADVERTISING is returned only when the limit is reached and the rule allows ads.
     */
    public enum AccessResult {
        ALLOWED, ALLOWED_WHEN_ADVERTISING, PROHIBITED
    }


}

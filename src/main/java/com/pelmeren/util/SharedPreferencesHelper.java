package com.pelmeren.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's settings store: typed reads and writes on one SharedPreferences file. newInstance must
 * run once (the singleton initializer does it) before getInstance is used.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "pelmeren_preferences";

    private static SharedPreferencesHelper ourInstance;

    private SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call; later calls keep it and only take the preferences
     * from the given context.
     */
    public static SharedPreferencesHelper newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SharedPreferencesHelper(context);
        } else {
            ourInstance.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return ourInstance;
    }

    public static SharedPreferencesHelper getInstance() {
        return ourInstance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, Integer value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Dates are stored as epoch milliseconds.
     */
    public Date getDate(String key, Date defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        return new Date(preferences.getLong(key, 0L));
    }

    /**
     * A null date removes the key.
     */
    public void setDate(String key, Date value) {
        if (value == null) {
            delete(key);
            return;
        }
        preferences.edit().putLong(key, value.getTime()).apply();
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}

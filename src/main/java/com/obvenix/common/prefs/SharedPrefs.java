/*
 * Static typed reads and writes over SharedPreferences, where the file is chosen by
 * PreferenceRegistry from the key alone, so each key must be registered before use. When no
 * default is given, reads fall back to null for strings and to false for booleans.
 */
package com.obvenix.common.prefs;

import android.content.SharedPreferences;

/**
 * SharedPreferences的封装类
 */
public final class SharedPrefs {

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceRegistry.getPreferencesForKey(key);
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceRegistry.getPreferencesForKey(key);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, so the calling thread
     * waits for the disk write.
     */
    public static boolean putString(String key, String value) {
        SharedPreferences preferences = PreferenceRegistry.getPreferencesForKey(key);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putString(key, value).commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences preferences = PreferenceRegistry.getPreferencesForKey(key);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putBoolean(key, value).commit();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background with no
     * result; use putString when the caller needs to know whether the write succeeded.
     */
    public static void applyString(String key, String value) {
        SharedPreferences preferences = PreferenceRegistry.getPreferencesForKey(key);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value).apply();
    }
}

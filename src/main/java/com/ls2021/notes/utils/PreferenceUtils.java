/*
 * Thin boolean wrapper over the default SharedPreferences file. apply() writes to disk in the
 * background, but getBooleanParam sees the new value at once.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's switches (privacy consent, diary display flags) in the default shared preferences.
 */
public class PreferenceUtils {
    private final SharedPreferences prefs;

    public PreferenceUtils(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveParam(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

/*
 * Typed get and set overloads over a private SharedPreferences file named "settings". The overload
 * is chosen by the type of the default or value, and reading a key with a different type from the
 * one it was stored with throws ClassCastException.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored values (login token, user fields, switches, counters).
 */
public class SharedPreferencesSettings {
    private final SharedPreferences preferences;

    public SharedPreferencesSettings(Context context) {
        // MODE_PRIVATE keeps the file to this app. Every instance opens the same named file, so a
        // value set through one instance is seen by all of them.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getPreferenceValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        // apply() commits asynchronously and returns nothing, but the in-memory value changes at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setPreferenceValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}

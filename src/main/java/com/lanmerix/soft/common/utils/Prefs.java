/*
 * Wraps the private SharedPreferences file of a given name; each call to with makes a new wrapper,
 * and reads and writes go straight to that file.
 */
package com.lanmerix.soft.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context, String name) {
        return new Prefs(context, name);
    }

    public String read(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void write(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}

/*
 * Wraps one SharedPreferences file, opened once from the application context so the singleton
 * holds no shorter-lived context; every write goes through apply, which saves in the background
 * and returns at once.
 */
package com.cmcm.cloud.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push values kept between runs (last reported parameters, download times). getInstance returns
 * null for a null context.
 */
public class PushSettings {
    private static PushSettings instance = null;
    private SharedPreferences prefs = null;

    private PushSettings(Context context) {
        prefs = context.getSharedPreferences("cm_push_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PushSettings getInstance(Context context) {
        // Once created, the instance ignores later contexts; before that a null context yields
        // null, so callers must check.
        if (instance == null && context != null) {
            instance = new PushSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // A read right after apply already sees the new value, though the disk write may still be
        // pending.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}

package com.jalmebex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.onionlive.OnionLiveConfig;

/**
 * Settings the app receives from its configuration, kept in the "app_settings" preferences. A
 * value never configured reads as -1.
 */
public class AppSettings {

    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(QuickApp.getInstance());
        }
        return instance;
    }

    /**
     * Takes the settings from the configuration the app fetched last (OnionLiveConfig's cached
     * copy): a value it carries is kept, one it does not carry (or not as a number) reads as -1.
     */
    public void init() {
        OnionLiveConfig config = OnionLiveConfig.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"float_probability", "album_win_probability"}) {
            try {
                editor.putInt(key, Integer.parseInt(config.getConfigValue(key)));
            } catch (NumberFormatException e) {
                editor.remove(key);
            }
        }
        for (String key : new String[]{"recent_first_seconds", "recent_second_seconds", "recent_cache_age_seconds"}) {
            try {
                editor.putLong(key, Long.parseLong(config.getConfigValue(key)));
            } catch (NumberFormatException e) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Percentage (0–100) of installs that get the camera float ball, or -1.
     */
    public int getFloatProbability() {
        return prefs.getInt("float_probability", -1);
    }

    /**
     * Percentage (0–100) of installs that get the album popup, or -1.
     */
    public int getAlbumWinProbability() {
        return prefs.getInt("album_win_probability", -1);
    }

    /**
     * Seconds a photo counts as recent before the recent panel was first shown, or -1.
     */
    public long getFirstSeconds() {
        return prefs.getLong("recent_first_seconds", -1);
    }

    /**
     * Seconds a photo counts as recent once the recent panel has been shown, or -1.
     */
    public long getSecondSeconds() {
        return prefs.getLong("recent_second_seconds", -1);
    }

    /**
     * Seconds the recent-photo cache keeps a photo, or -1.
     */
    public long getCacheAgeSeconds() {
        return prefs.getLong("recent_cache_age_seconds", -1);
    }
}

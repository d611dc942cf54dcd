/*
 * Writes booleans to the app's default shared preferences through QuickApp's context. Each write
 * uses a fresh editor and apply, so it is saved asynchronously.
 */
package com.jalmebex.floating;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;

public class PrefsHelper {
    public static SharedPreferences.Editor getEditor() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(QuickApp.getContext());
        return prefs.edit();
    }

    public static void putBoolean(String key, boolean state) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, state).apply();
        }
    }
}

package com.jalmebex.PicFolder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The player's record of videos, kept in shared preferences; a uri that failed to play is marked.
 */
class PlayHistory {

    private static final String KEY_FAILED = "failed";

    private final SharedPreferences prefs;

    PlayHistory(Context context) {
        this.prefs = context.getSharedPreferences("player_history", Context.MODE_PRIVATE);
    }

    void markFailed(String uri) {
        // The stored set must not be changed in place, so a copy is written back.
        Set failed = new HashSet(prefs.getStringSet(KEY_FAILED, new HashSet()));
        failed.add(uri);
        prefs.edit().putStringSet(KEY_FAILED, failed).apply();
    }
}

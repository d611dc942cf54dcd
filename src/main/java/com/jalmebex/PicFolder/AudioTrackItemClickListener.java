package com.jalmebex.PicFolder;

import android.annotation.TargetApi;
import android.view.MenuItem;

/**
 * Switches playback to the audio track at index, an index into the player's full track list.
 */
class AudioTrackItemClickListener implements MenuItem.OnMenuItemClickListener {

    final AudioTrackMenuCallback callback;
    final int index;

    AudioTrackItemClickListener(AudioTrackMenuCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    @TargetApi(16)
    public boolean onMenuItemClick(MenuItem item) {
        callback.activity.mediaPlayer.selectTrack(index);
        return true;
    }
}

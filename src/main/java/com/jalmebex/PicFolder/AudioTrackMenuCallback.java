/*
 * Fills a menu with one entry per audio track of the playing media, using the track list stored on
 * the player activity; each entry's click listener receives that track's index in the list.
 */
package com.jalmebex.PicFolder;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;

import com.jalmebex.menu.OnMenuPrepareListener;

class AudioTrackMenuCallback implements OnMenuPrepareListener {

    final PlayerActivity activity;

    AudioTrackMenuCallback(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    @TargetApi(16)
    public boolean onPrepareMenu(Menu menu, View view) {
        // The index i counts every track, not just audio ones, so a fallback title such as Audio
        // #2 names a position in the full track array.
        for (int i = 0; i < activity.trackInfos.length; i++) {
            MediaPlayer.TrackInfo ti = activity.trackInfos[i];
            if (ti.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                String title = ti.getLanguage();
                if (title == null || "und".equals(title))
                    title = "Audio #" + i;
                menu.add(title)
                        .setOnMenuItemClickListener(new AudioTrackItemClickListener(this, i));
            }
        }
        return true;
    }
}

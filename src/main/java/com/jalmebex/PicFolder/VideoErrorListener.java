/*
 * On a playback error, marks the URI as failed in the history list and shows a load-failed title
 * with loading turned off.
 */
package com.jalmebex.PicFolder;

import android.media.MediaPlayer;
import android.net.Uri;

import info.gallery.app.R;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final PlayerActivity activity;
    final Uri uri;

    VideoErrorListener(PlayerActivity playerActivity, Uri uri) {
        this.activity = playerActivity;
        this.uri = uri;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.historyList.markFailed(uri.toString());
        activity.setTitle(R.string.load_failed);
        activity.setLoading(false);
        // Returning false tells MediaPlayer the error was not handled, so it then calls its
        // completion listener.
        return false;
    }
}

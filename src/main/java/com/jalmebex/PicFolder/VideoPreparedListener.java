/*
 * Completes setup once the media is prepared: it stores the player, sets orientation when the mode
 * requires it, shows a file name as the title, ends loading and counts audio tracks. It then posts
 * follow-up runnables and message 100 to the activity's handler.
 */
package com.jalmebex.PicFolder;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.jalmebex.util.file.FileUtils;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayerActivity activity;
    final Uri uri;

    VideoPreparedListener(PlayerActivity playerActivity, Uri uri) {
        this.activity = playerActivity;
        this.uri = uri;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.mediaPlayer = mp;

        // orientation follows the video size
        if (activity.orientationMode == -2) {
            activity.setRequestedOrientation(
                                    mp.getVideoWidth() > mp.getVideoHeight() ?
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // show file name
        String fileName = null;
        // File URIs use their path, media-authority URIs go through the path resolver, and
        // anything unresolved falls back to the last path segment; the title is the name part of
        // the result.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            fileName = uri.getPath();
        } else if ("media".equals(uri.getAuthority())) {
            fileName = QuickApp.pathResolver.getPath(uri);
        }

        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }

        if (fileName != null) {
            fileName = FileUtils.getFileName(fileName);
            activity.setTitle(fileName);
        }

        activity.setLoading(false);

        // check audio tracks
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                activity.trackInfos = mp.getTrackInfo();
                if (activity.trackInfos != null) {
                    // audioTrackCount is only ever added to, so the count builds on whatever value
                    // it held before this call.
                    for (MediaPlayer.TrackInfo ti : activity.trackInfos) {
                        int type = ti.getTrackType();
                        if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                            activity.audioTrackCount += 1;
                    }
                    if (activity.audioTrackCount > 1) {
                        // need multiple audio track
                        activity.invalidateOptionsMenu();
                    }
                }
            } catch (Throwable e) {
                // ignore, only 4.1+ is supported
            }
        }

        activity.handler.post(new PreparedPostRunnable(this));

        // The delayed runnable waits 5 seconds if the controller is visible and runs at once
        // otherwise.
        activity.handler.postDelayed(new PreparedDelayedRunnable(this),
                activity.controllerView.getVisibility() == View.VISIBLE ? 5000 : 0);
        activity.handler.sendEmptyMessage(100);
    }
}

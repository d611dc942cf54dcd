/*
 * Reacts to the player's progress and volume bars. User moves seek the video or set the music
 * stream volume, and touch start and stop keep the controller visible during a drag and schedule
 * its hiding afterwards.
 */
package com.jalmebex.PicFolder;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.jalmebex.util.file.FileUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PlayerActivity activity;

    SeekBarListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seekBar == activity.progressBar && fromUser) {
            // Maps bar progress to a time using a long product to avoid int overflow. Example: a
            // duration of 5400000 ms at progress 500 of 1000 seeks to 2700000.
            int newPosition = (int) ((long) activity.videoView.getDuration() * progress / activity.progressBar
                    .getMax());
            activity.videoView.seekTo(newPosition);
            activity.positionText.setText(FileUtils.formatTime((long) newPosition));
        } else if (seekBar == activity.volumeBar && fromUser) {
            // Errors from the audio manager are swallowed, and the volume view is refreshed either
            // way.
            try {
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        0);
            } catch (Exception e) {
            }
            activity.updateVolumeView();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == activity.progressBar) {
            activity.dragging = true;
            // view will be hided while tracking touching,
            // so let's keep it visible
            activity.showController();
            activity.timeInfoView.setVisibility(View.VISIBLE);
            // Pending messages of type 100 are dropped when the drag begins, and one is sent again
            // when it ends.
            activity.handler.removeMessages(100);
        } else if (seekBar == activity.volumeBar) {
            activity.showController();
            activity.volumePanel.setVisibility(View.VISIBLE);
            activity.updateVolumeView();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == activity.progressBar) {
            activity.dragging = false;
            // Clears dragging before refreshing progress and play state, then hides the controller
            // after 1.5 seconds.
            activity.updateProgress(true);
            activity.updatePausePlay();
            activity.hideControllerDelayed(1500);
            activity.handler.sendEmptyMessage(100);
        } else if (seekBar == activity.volumeBar) {
            activity.hideControllerDelayed(1500);
        }
    }

}

/*
 * Converts task status broadcasts into backup indicator states on the gallery activity. Operate 6
 * sets the backup state and operate 1 sets the auto-backup state, and a toast appears when auto
 * backup is running.
 */
package com.jalmebex.PicFolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalmebex.cmbackup.task.TaskStatusUtils;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import info.gallery.app.R;

class TaskStatusReceiver extends BroadcastReceiver {

    final GalleryActivity activity;

    TaskStatusReceiver(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    /**
     * Other operate values change nothing, and nothing happens without an indicator. For 6:
     * running gives 4, paused 6, anything else 5. For 1: running gives 7, anything else 8.
     */
    private void updateBackupState(int operate, TaskSummaryStatus status) {
        if (activity.backupIndicator != null) {
            if (operate == 6) {
                if (status == TaskSummaryStatus.running) {
                    activity.backupIndicator.setBackupState(4);
                } else if (TaskStatusUtils.isPaused(status)) {
                    activity.backupIndicator.setBackupState(6);
                } else {
                    activity.backupIndicator.setBackupState(5);
                }
            }
            if (operate == 1) {
                if (status == TaskSummaryStatus.running) {
                    activity.backupIndicator.setAutoBackupState(7);
                } else {
                    activity.backupIndicator.setAutoBackupState(8);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // A missing operate extra defaults to 6, and a missing status passes -1 to fromOrdinal.
        int operate = intent.getIntExtra("operate", 6);
        TaskSummaryStatus status = TaskSummaryStatus.fromOrdinal
                (intent.getIntExtra("status", -1));

        // The toast appears for every running broadcast with operate 1, even when the indicator is
        // absent.
        if (operate == 1 && status == TaskSummaryStatus.running) {
            ToastUtils.showToastNoIcon(activity, activity.getString(R.string.photostrim_tag_toast_backuping));
        }

        Log.d("tkl", "AutoBackBroadcastReceiver:" + operate + "  : " + status.toString());
        updateBackupState(operate, status);
    }
}

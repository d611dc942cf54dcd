/*
 * Broadcast receiver that turns task status broadcasts into presenter updates. It reads an operate
 * code, which defaults to 6, and a status ordinal. It then checks four separate conditions on that
 * pair: finish with operate 2 or 3, and a paused status with operate 6 or 2.
 */
package com.jalmebex.ui.backup.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.prefs.TaskInfoStore;

class TaskStatusReceiver extends BroadcastReceiver {
    final BackupCardPresenter owner;

    TaskStatusReceiver(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with a null context or intent are ignored.
        if (context != null && intent != null) {
            LogUtils.logInfo(LogModule.alone, "TaskReceiver onReceive");
            int intExtra = intent.getIntExtra("operate", 6);
            TaskSummaryStatus fromOrdinal = TaskSummaryStatus.fromOrdinal(intent.getIntExtra("status", -1));
            LogUtils.logDebug(LogModule.alone, "robin viewHelper TaskReceiver operate:" + intExtra + " summaryStatus: " + fromOrdinal);
            // When operate 2 finishes, the success and error counts are passed to postProgress and
            // paused is set. ResetFlagRunnable clears paused 3000 ms later through the presenter's
            // handler.
            if (intExtra == 2 && fromOrdinal == TaskSummaryStatus.finish) {
                owner.postProgress(TaskInfoStore.getInstance().getSuccessCount(12, 2), TaskInfoStore.getInstance().getErrorCount(12, 2));
                owner.paused = true;
                owner.handler.postDelayed(new ResetFlagRunnable(this), 3000);
            }
            if (intExtra == 3 && fromOrdinal == TaskSummaryStatus.finish) {
                owner.stopTasks();
            }
            // A paused auto-backup (operate 6) sends the auto-backup summary to handleSummary. A
            // paused operate 2 sends the restore summary to handleBackupSummary.
            if (intExtra == 6 && TaskSummaryStatus.isPaused(fromOrdinal)) {
                owner.handleSummary(BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupSummary());
            }
            if (intExtra == 2 && TaskSummaryStatus.isPaused(fromOrdinal)) {
                owner.handleBackupSummary(BackupTaskManager.getInstance(QuickApp.getInstance()).getRestoreSummary());
            }
        }
    }
}

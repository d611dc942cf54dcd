/*
 * Bind-check callback. On finish, it copies the auto-backup summary's undone and success counts
 * into the presenter's taskCount and progressValue, then starts polling; onStart does nothing.
 */
package com.jalmebex.ui.backup.widget;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.CheckBindCallback;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;

class TaskSummaryListener implements CheckBindCallback {
    final BackupCardPresenter owner;

    TaskSummaryListener(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void onFinish(boolean isBinded) {
        LogUtils.logInfo(LogModule.alone, "onActionOver");
        BaseTaskSummaryInfo autoBackupSummary = BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupSummary();
        // A null summary leaves both counts unchanged, but polling still starts; isBinded is not
        // read.
        if (autoBackupSummary != null) {
            owner.taskCount = autoBackupSummary.getUndoneCount();
            owner.progressValue = autoBackupSummary.getSuccessCount();
        }
        owner.startPolling();
    }

    @Override
    public void onStart() {
    }
}

/*
 * Confirmation listener for stopping tasks. The left button does nothing. The right button cancels
 * either all manual backups or the restore, as chosen by the stopAll flag given at construction.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

import com.jalmebex.PicFolder.R;

class StopConfirmListener implements TrimDialogButtonListener {
    final BackupCardPresenter owner;
    final boolean stopAll;

    StopConfirmListener(BackupCardPresenter backupCardPresenter, boolean stopAll) {
        owner = backupCardPresenter;
        this.stopAll = stopAll;
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
        LogUtils.logInfo(LogModule.alone, "CloudGalleryStatusHeaderViewHelper -> showStopConfirmDialog(): onBtnRightClick() : stop");
        // The presenter's task count picks the toast text: 1 uses the singular string, 2 or more
        // the plural, and 0 shows no toast. Manual tasks are then cancelled whatever the count.
        if (stopAll) {
            int count = owner.getTaskCount(true);
            if (count > 0) {
                int messageId = count > 1 ? R.string.photostrim_tag_manual_backup_cancel_toast_plural : R.string.photostrim_tag_manual_backup_cancel_toast_singular;
                ToastUtils.showToastNoIcon(owner.hostActivity, owner.hostActivity.getString(messageId, new Object[]{Integer.valueOf(count)}));
            }
            BackupTaskManager.getInstance(QuickApp.getInstance()).cancelManual();
            // Returning here keeps the restore cancel and the refresh below from running.
            return;
        }
        BackupTaskManager.getInstance(QuickApp.getInstance()).cancelRestore();
        // After a restore is cancelled, paused is cleared. With the backup switch on, the auto
        // backup summary goes to handleSummary; otherwise updateStatus refreshes.
        owner.paused = false;
        if (TaskPrefs.getInstance().isBackupSwitch()) {
            owner.handleSummary(BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupSummary());
            return;
        }
        owner.updateStatus();
    }
}

/*
 * Handles the two buttons of a remind prompt. The first calls the presenter's startTrimSetting.
 * The second clears the auto-backup conditions and starts auto backup.
 */
package com.jalmebex.ui.backup.widget;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.autobackup.RemindListener;
import com.cmcm.cloud.task.model.TaskConfig;

class BackupActionListener implements RemindListener {
    final BackupCardPresenter owner;

    BackupActionListener(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void onFirstButtonClick(int remindType) {
        // The first button always passes 6 to startTrimSetting. The remind type is ignored.
        owner.startTrimSetting(6);
    }

    @Override
    public void onSecondButtonClick(int remindType, boolean hasChangedNetworkPolicy) {
        // Both arguments are ignored. The battery, charging and Wi-Fi restrictions are all
        // switched off on the current auto-backup config.
        TaskConfig autoBackupConfig = BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupConfig();
        // With a null config nothing changes and auto backup is not started.
        if (autoBackupConfig != null) {
            autoBackupConfig.setOnlyBatteryOk(false);
            autoBackupConfig.setOnlyCharging(false);
            autoBackupConfig.setOnlyWifi(false);
            // The changed config is stored before startAutoBackup is called.
            BackupTaskManager.getInstance(QuickApp.getInstance()).setAutoBackupConfig(autoBackupConfig);
            BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
        }
    }
}

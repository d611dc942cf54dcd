/*
 * Handles the confirm dialog for turning off auto backup, where the left button only dismisses.
 * The right button flips the backup switch and refreshes the activity's switches and network
 * radios from task preferences. It then applies the new setting through BackupTaskManager and
 * reports the change. The right button does not dismiss the dialog itself.
 */
package com.jalmebex.ui.backup.autobackup;

import android.util.Log;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.CloudEventReport;

class DisableBackupListener implements TrimDialogButtonListener {
    final PhotoTrimSettingActivity activity;
    final TrimDialog dialog;

    DisableBackupListener(PhotoTrimSettingActivity settingActivity, TrimDialog cancel) {
        this.activity = settingActivity;
        this.dialog = cancel;
    }

    @Override
    public void onLeftClick(View view) {
        this.dialog.dismiss();
    }

    @Override
    public void onRightClick(View view) {
        Log.d("xwd", "cancel auto backup");
        LogUtils.logInfo(LogModule.backup, "PhotoTrimSettingActivity -> onClick(): disable auto backup");
        // The new switch value is the inverse of the stored one. The charging and battery flags
        // invert the ignore preferences, so ignoreCharge false means the charging box is checked.
        boolean autoBackupEnabled = !TaskPrefs.getInstance().isBackupSwitch();
        boolean allNetworkEnabled = TaskPrefs.getInstance().isIgnoreNet();
        boolean charginEnabled = !TaskPrefs.getInstance().isIgnoreCharge();
        boolean lowBatteryEnabled = !TaskPrefs.getInstance().isIgnoreBattery();
        // Dependent controls take the new switch value as their enabled state, so they grey out
        // when auto backup turns off.
        this.activity.updateCheckBox(this.activity.autoBackupSwitch, autoBackupEnabled);
        this.activity.updateCheckBoxEnabled(this.activity.chargingSwitch, autoBackupEnabled, charginEnabled);
        this.activity.updateCheckBoxEnabled(this.activity.lowBatterySwitch, autoBackupEnabled, lowBatteryEnabled);
        this.activity.updateRadio(this.activity.allNetworkView, autoBackupEnabled, allNetworkEnabled);
        this.activity.updateRadio(this.activity.wifiOnlyView, autoBackupEnabled, !allNetworkEnabled);
        LogUtils.logDebug(LogModule.backup, "自动备份开关关闭");
        BackupTaskManager.getInstance(QuickApp.getAppContext()).setAutoBackupEnabled(QuickApp.getAppContext(), autoBackupEnabled);
        // Pending automatic backup is cancelled after the new setting is stored.
        BackupTaskManager.getInstance(QuickApp.getAppContext()).cancelAutoBackup();
        this.activity.applyTextColors();
        this.activity.reportStatLogOutConfirm();
        CloudEventReport.report(CloudEventReport.PAGE_4, CloudEventReport.ACTION_4, CloudEventReport.STATUS_2);
    }
}

/*
 * When auto backup changes, turns off the home cloud-space preference, has the settings activity
 * refresh its hidden cloud-space view, and reports the choose-page statistic; the state argument
 * is not used.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.models.AutoBackupChangeListener;
import com.cmcm.cloud.config.QuickPicPreferences;

class AutoBackupStateListener implements AutoBackupChangeListener {
    final PhotoTrimSettingActivity activity;

    AutoBackupStateListener(PhotoTrimSettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public void onAutoBackupChanged(int state) {
        QuickPicPreferences.getInstance().setHomeCloudSpaceShow(false);
        this.activity.updateHideCloudSpace(true);
        this.activity.reportStatChoosePage();
    }
}

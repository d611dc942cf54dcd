/*
 * Builds a "cmqp_status" row from current settings. is_autobackup comes from the backup switch and
 * wht_mode is always 0. is_recentphotos is 1 unless the "hide_recent_photos_btn" preference is
 * true, and an unset preference gives 1.
 */
package com.cmcm.quickpic.report;

import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

public class StatusEvent extends BaseInfocReport {
    public StatusEvent() {
        super();
        setTableName("cmqp_status");
    }


    @Override
    protected void fillData() {
        put("is_autobackup", TaskPrefs.getInstance().isBackupSwitch() ? 1 : 0);
        put("wht_mode", (byte) 0);
        put("is_recentphotos", PreferenceManager.getDefaultSharedPreferences(QuickApp.getApp())
                .getBoolean("hide_recent_photos_btn", false) ? 0 : 1);
    }
}

/*
 * Handles a click in SettingCleanDefaultGalleryActivity. It sets the activity's pendingCheck flag,
 * opens the system settings page for the activity's defaultPackage, and then sends a
 * DefaultGalleryReport with fixed page, action type and action values.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

class ApplyDefaultClickListener implements View.OnClickListener {
    final SettingCleanDefaultGalleryActivity activity;

    ApplyDefaultClickListener(SettingCleanDefaultGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is already true by the time openAppSettings hands control to the settings
        // screen.
        this.activity.pendingCheck = true;
        DefaultGalleryUtil.openAppSettings(this.activity.defaultPackage);
        new DefaultGalleryReport().setPage(2).setActionType(2).setAction(5).report();
    }
}

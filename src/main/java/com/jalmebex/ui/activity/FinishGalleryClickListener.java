/*
 * Closes SettingCleanDefaultGalleryActivity on click, then sends a DefaultGalleryReport. Because
 * finish only schedules the close, the report still runs in this same call.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.cmcm.quickpic.report.DefaultGalleryReport;

class FinishGalleryClickListener implements View.OnClickListener {
    final SettingCleanDefaultGalleryActivity activity;

    FinishGalleryClickListener(SettingCleanDefaultGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        new DefaultGalleryReport().setPage(2).setActionType(2).setAction(6).report();
    }
}

/*
 * Closes SettingDefaultGalleryActivity and reports the click. When
 * DefaultGalleryUtil.galleryPrompted is set, the report uses page 3 and action 8. Otherwise it
 * uses page 1 and action 2.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

class ReportAndFinishClickListener implements View.OnClickListener {
    final SettingDefaultGalleryActivity activity;

    ReportAndFinishClickListener(SettingDefaultGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        new DefaultGalleryReport().setPage(DefaultGalleryUtil.galleryPrompted
                ? 3
                : 1).setActionType(2).setAction(DefaultGalleryUtil.galleryPrompted ? 8 : 2).report();
    }
}

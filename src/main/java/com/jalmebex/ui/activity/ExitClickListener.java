/*
 * Closes SettingDefaultGalleryActivity on click and reports the exit. The report uses page 3 when
 * DefaultGalleryUtil.galleryPrompted is set and page 1 otherwise, and the action value is always
 * 3.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

class ExitClickListener implements View.OnClickListener {
    final SettingDefaultGalleryActivity activity;

    ExitClickListener(SettingDefaultGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        new DefaultGalleryReport().setPage(DefaultGalleryUtil.galleryPrompted
                ? 3
                : 1).setActionType(2).setAction(3).report();
    }
}

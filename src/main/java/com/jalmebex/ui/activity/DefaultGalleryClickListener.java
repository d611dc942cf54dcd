/*
 * Handles the main button of SettingDefaultGalleryActivity. If another app handles the content
 * action or VIEW, it opens the clean-up screen. Otherwise it sends the user to gallery settings or
 * to the gallery chooser and closes. In both cases a report follows.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

class DefaultGalleryClickListener implements View.OnClickListener {
    final SettingDefaultGalleryActivity activity;

    DefaultGalleryClickListener(SettingDefaultGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String getContentAction = DefaultGalleryUtil.getPreferredAction();
        // If either check finds another handler, SettingCleanDefaultGalleryActivity is started for
        // a result with request code 1, and this activity stays open.
        if (DefaultGalleryUtil.hasOtherHandler(DefaultGalleryUtil.getContentAction) || DefaultGalleryUtil.hasOtherHandler("android.intent.action.VIEW")) {
            this.activity.startActivityForResult(new Intent(this.activity, SettingCleanDefaultGalleryActivity.class), 1);
        } else {
            // In mode 2 the default-gallery settings are opened through MainPreference. Otherwise
            // the preferred action read above is passed to openWithGallery. The activity finishes
            // in both cases.
            if (SettingDefaultGalleryActivity.mode == 2) {
                MainPreference.openDefaultGallerySettings(this.activity);
            } else {
                DefaultGalleryUtil.openWithGallery(getContentAction);
            }
            this.activity.finish();
        }
        // When galleryPrompted is set, the report uses page 3 and action 7. Otherwise it uses page
        // 1 and action 1.
        new DefaultGalleryReport().setPage(DefaultGalleryUtil.galleryPrompted
                ? 3
                : 1).setActionType(2).setAction(DefaultGalleryUtil.galleryPrompted ? 7 : 1).report();
    }
}

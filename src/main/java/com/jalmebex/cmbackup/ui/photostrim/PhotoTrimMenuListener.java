/*
 * Dispatches popup selections from PhotoTrimMenu by number, reading the menu's context, popup,
 * handler and mode. Most cases dismiss the popup first, then open another screen, report the
 * click, or post a numbered message to the page handler. Restore and delete run a chain of checks
 * (loading state, scan state and picture counts) and show a toast for the first check that fails
 * instead of going on.
 */
package com.jalmebex.cmbackup.ui.photostrim;

import android.app.Activity;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.cmbackup.task.TaskStatusUtils;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.base.AutoBackupController;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.jalmebex.ui.web.AccountWebViewActivity;
import com.jalmebex.ui.web.PayWebViewActivity;
import com.cmcm.cloud.engine.backup.AltPictureGroupManager;
import com.cmcm.cloud.engine.backup.PictureGroupManager;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;

import com.jalmebex.PicFolder.R;

import java.util.List;

class PhotoTrimMenuListener implements OnItemSelectedListener {
    final PhotoTrimMenu menu;

    PhotoTrimMenuListener(PhotoTrimMenu photoTrimMenu) {
        this.menu = photoTrimMenu;
    }

    @Override
    public void onItemSelected(View view, int i) {
        // With mode 2 the counts below are taken over the alternate group manager's source list;
        // in any other mode list stays null and is passed as null to the counting calls.
        List list = null;
        if (this.menu.mode == 2) {
            list = AltPictureGroupManager.getInstance().getSourceList();
        }
        switch (i) {
            case 0:// account
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                // Each navigating case dismisses the popup before starting the next screen, so the
                // menu does not stay open behind it.
                AccountWebViewActivity.start(this.menu.context);
                this.menu.reportAction((byte) 14);
                return;
            case 1:// add space
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                PayWebViewActivity.start(this.menu.context);
                this.menu.reportAction((byte) 30);
                return;
            case 2:// restore
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                // Restore is allowed only when the timeline is not loading and no scan is running;
                // otherwise control skips the block and reaches the scanning toast after it.
                if (!PhotoCloudTimeLineActivity.loading && !ScanManager.getInstance().bindAndCheckScanning()) {
                    // Checks run in order: no restorable pictures at all (count of kind 5 is zero
                    // or less), then nothing left in the last section, then a restore task that is
                    // already active. Each failing check stops with its own toast.
                    if (PictureQuery.getInstance().countPictures(5, list) <= 0) {
                        ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_page_cloud_no_restorable_pic_tip));
                        return;
                    } else if (PictureGroupManager.getLastSection().countPictures(list) <= 0) {
                        ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_page_cloud_all_restored_pic_tip));
                        return;
                    } else {
                        // A null summary means no restore task is known and is treated like an
                        // inactive one: both cases post message 2 to the handler.
                        BaseTaskSummaryInfo summary = BackupTaskManager.getInstance(QuickApp.getInstance()).getRestoreSummary();
                        if (summary != null) {
                            if (TaskStatusUtils.isActive(summary)) {
                                ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_restore_conflict_toast_when_restoring_content));
                                return;
                            } else {
                                this.menu.handler.sendEmptyMessage(2);
                                return;
                            }
                        } else {
                            this.menu.handler.sendEmptyMessage(2);
                            return;
                        }
                    }
                }
                ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_page_cloud_scanning_toast));
                return;
            case 3:// delete
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                // Delete goes ahead only when the timeline is not loading and PictureQuery reports
                // neither data nor ready; any other combination shows the scanning toast.
                if (!PhotoCloudTimeLineActivity.loading && !PictureQuery.getInstance().hasData() && !PictureQuery.getInstance().isReady()) {
                    if (PictureQuery.getInstance().countPictures(5, list) <= 0) {
                        ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_page_cloud_not_data_delete_toast));
                        return;
                    } else {
                        // requestDelete repeats the loading and scan check before posting message
                        // 3.
                        this.menu.requestDelete();
                        return;
                    }
                }
                ToastUtils.showToastNoIcon(this.menu.context, this.menu.context.getString(R.string.photostrim_tag_page_cloud_scanning_toast));
                return;
            case 4:// settings
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                this.menu.reportAction((byte) 16);
                // Casts the context to Activity, so this entry needs the menu to be built with an
                // Activity context.
                PhotoTrimSettingActivity.startFromPage((Activity) this.menu.context, 8, 1);
                return;
            case 5:// 帮助与反馈
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                this.menu.reportAction((byte) 17);
                // Uses the application context, not the menu's, to open tips and feedback.
                AutoBackupController.openTipsAndFeedback(QuickApp.getContext());
                return;
            case 6://5星好评
                // No dismiss here, because showHint dismisses the popup itself before showing the
                // dialog.
                this.menu.showHint();
                this.menu.reportAction((byte) 18);
                return;
            case 7:
                if (this.menu.popup != null) {
                    this.menu.popup.dismiss();
                }
                // Message 5 is posted for the select-all entry that buildItems adds on page types
                // 2, 3 and 4.
                this.menu.handler.sendEmptyMessage(5);
                return;
            // Unknown values are ignored and the popup is left open.
            default:
                return;
        }
    }
}

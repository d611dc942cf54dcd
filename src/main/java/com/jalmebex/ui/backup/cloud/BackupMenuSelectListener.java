/*
 * Handles choices from the result page's popup menu. It first calls showAtTopEnd on the activity's
 * menu, anchored to the same title button, then opens settings or tips and feedback according to
 * the item id.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.base.AutoBackupController;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;

class BackupMenuSelectListener implements OnItemSelectedListener {
    final BackupBaseActivity activity;

    BackupMenuSelectListener(BackupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int itemId) {
        this.activity.menu.showAtTopEnd(this.activity.getImgBtnMenu());
        // Ids match the itemValue numbers set in buildMenuItems; any other id only triggers the
        // menu call above.
        switch (itemId) {
            // settings
            case 1:
                PhotoTrimSettingActivity.startFromPage(this.activity, 0, 0);
                break;
            // tips and feedback
            case 2:
                // Passes the application instance rather than the activity as the context.
                AutoBackupController.openTipsAndFeedback(QuickApp.getInstance());
                break;
        }
    }
}

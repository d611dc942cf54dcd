/*
 * Runs after cloud pictures finish loading. It marks the load as finished, hides the loading view
 * and, when countAllPictures(5) returns zero, shows either the enable guide or the empty layout.
 * It then sets needRefresh.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

/**
 * Updates the timeline once cloud pictures have finished loading.
 */
class SyncAfterLoadRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;
    final int mode;

    SyncAfterLoadRunnable(PhotoCloudTimeLineActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The backup switch decides the empty case: with backup off the enable guide is shown;
        // with backup on the empty layout is made visible and the empty view is shown.
        boolean isBackupOn = TaskPrefs.getInstance().isBackupSwitch();
        QuickPicPreferences.getInstance().setCloudLoadPicEnd(true);
        activity.hideLoading();

        if (PictureQuery.getInstance().countAllPictures(5) == 0) {
            if (!isBackupOn) {
                activity.showEnableGuide();
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.showEmptyView();
            }
        }

        activity.needRefresh = true;

        // Because the complete-success flag is stored, the tag report for mode 0 is sent only
        // once; later runs find the flag already set.
        if (mode == 0 && !QuickPicPreferences.getInstance().isCloudLoadPicCompleteSuccess()) {
            QuickPicPreferences.getInstance().setCloudLoadPicCompleteSuccess(true);
            activity.reportTagState(2, 1, 2);
        }
    }
}

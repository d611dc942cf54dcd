/*
 * When a backup ends, asks the activity to refresh, passing true to refreshIfStale.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.backup.widget.BackupEndListener;

class RefreshListener implements BackupEndListener {
    final PhotoCloudTimeLineActivity activity;

    RefreshListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackupEnd() {
        this.activity.refreshIfStale(true);
    }
}

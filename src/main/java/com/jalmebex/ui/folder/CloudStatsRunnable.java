/*
 * Reports the page adapter's count, showing flag and level once an adapter exists, then stores the
 * current time as the browser-mode sort-order timestamp; with no adapter nothing is done.
 */
package com.jalmebex.ui.folder;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.FolderReport;

class CloudStatsRunnable implements Runnable {
    final FolderPage owner;

    CloudStatsRunnable(FolderPage folderPage) {
        this.owner = folderPage;
    }

    @Override
    public void run() {
        if (this.owner.folderAdapter != null) {
            FolderReport.report(this.owner.folderAdapter.getCount(), this.owner.folderAdapter.isShowing(), this.owner.folderAdapter.getLevel());
            QuickPicPreferences.getInstance().setBrowserModeExSortOrderTime(System.currentTimeMillis());
        }
    }
}

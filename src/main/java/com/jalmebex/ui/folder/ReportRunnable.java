/*
 * Sends the page's first-show reports when run: it prepares the page's report, records the first
 * page and action through MBackupReport, then sends pageReport with page 1, action 1 and the
 * page's source.
 */
package com.jalmebex.ui.folder;

import com.cmcm.quickpic.report.MBackupReport;

class ReportRunnable implements Runnable {
    final FolderPage page;

    ReportRunnable(FolderPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.prepareReport();
        MBackupReport.report(MBackupReport.pageFirst, MBackupReport.actionFirst);
        page.pageReport.setPage(1).setAction(1).setPageSource(page.getPageSource()).send();
    }
}

/*
 * Applies the share policy with a new result listener and the show-now flag, then asks the helper
 * to schedule its follow-up check.
 */
package com.jalmebex.cmbackup.ui.activity;

class ShareRunnable implements Runnable {
    final ShareHelper helper;
    final boolean showNow;

    ShareRunnable(ShareHelper helper, boolean showNow) {
        this.helper = helper;
        this.showNow = showNow;
    }

    @Override
    public void run() {
        com.jalmebex.ui.backup.share.ShareHelper.applySharePolicy(this.helper.createResultListener(), this.showNow);
        this.helper.scheduleDialog();
    }
}

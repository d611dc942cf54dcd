/*
 * Runs an invite status check for ShareInfoActivity, then posts ShareInfoApplier to the UI thread
 * to show the last saved status.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import com.jalmebex.invite.InviteStatusChecker;

class ShareInfoPreloader implements Runnable {
    final ShareInfoActivity activity;

    ShareInfoPreloader(ShareInfoActivity shareInfoActivity) {
        this.activity = shareInfoActivity;
    }

    @Override
    public void run() {
        // The check runs on whatever thread runs this Runnable, and the UI post waits for it to
        // return.
        InviteStatusChecker.getInstance(this.activity).runCheckNow();
        this.activity.runOnUiThread(new ShareInfoApplier(this));
    }
}

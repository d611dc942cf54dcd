/*
 * Runnable that ShareInfoPreloader posts to the UI thread to read the last saved invite status and
 * pass it to ShareInfoActivity.applyShareInfo.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import com.jalmebex.invite.InviteStatusChecker;

class ShareInfoApplier implements Runnable {
    final ShareInfoPreloader preloader;

    ShareInfoApplier(ShareInfoPreloader shareInfoPreloader) {
        this.preloader = shareInfoPreloader;
    }

    @Override
    public void run() {
        this.preloader.activity.applyShareInfo(InviteStatusChecker.getInstance(this.preloader.activity).loadLastStatus());
    }
}

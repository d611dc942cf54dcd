/*
 * Fetches the invite status from InviteManager on the calling thread, then posts a
 * ShareInviteTokenApplier so ShareInviteActivity applies it on the UI thread.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import com.cmcm.cloud.invite.InviteManager;

class ShareInviteTokenLoader implements Runnable {
    final ShareInviteActivity activity;

    ShareInviteTokenLoader(ShareInviteActivity shareInviteActivity) {
        this.activity = shareInviteActivity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ShareInviteTokenApplier(this, InviteManager.getInstance().getInviteStatus()));
    }
}

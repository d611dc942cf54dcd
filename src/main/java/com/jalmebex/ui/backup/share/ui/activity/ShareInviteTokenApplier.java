/*
 * Holds the invite status that ShareInviteTokenLoader fetched and, once run on the UI thread,
 * passes it to ShareInviteActivity.applyInviteStatus.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import com.cmcm.cloud.invite.InviteStatus;

class ShareInviteTokenApplier implements Runnable {
    final InviteStatus status;
    final ShareInviteTokenLoader loader;

    ShareInviteTokenApplier(ShareInviteTokenLoader shareInviteTokenLoader, InviteStatus inviteStatus) {
        this.loader = shareInviteTokenLoader;
        this.status = inviteStatus;
    }

    @Override
    public void run() {
        this.loader.activity.applyInviteStatus(this.status);
    }
}

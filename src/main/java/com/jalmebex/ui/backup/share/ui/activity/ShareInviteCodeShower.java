/*
 * Runnable that captures an invite code and hands it to ShareInviteActivity.showInviteCode when
 * run, so the call can be posted to another thread.
 */
package com.jalmebex.ui.backup.share.ui.activity;

class ShareInviteCodeShower implements Runnable {
    final ShareInviteActivity activity;
    final String inviteCode;

    ShareInviteCodeShower(ShareInviteActivity shareInviteActivity, String inviteCode) {
        this.activity = shareInviteActivity;
        this.inviteCode = inviteCode;
    }

    @Override
    public void run() {
        this.activity.showInviteCode(this.inviteCode);
    }
}

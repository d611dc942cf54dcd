package com.jalmebex.ui.backup.share.ui.activity;

import com.cmcm.cloud.invite.InviteCodeResult;
import com.cmcm.cloud.invite.InviteManager;

class ShareInviteCodeLoader implements Runnable {
    final ShareInviteActivity activity;

    ShareInviteCodeLoader(ShareInviteActivity shareInviteActivity) {
        this.activity = shareInviteActivity;
    }

    @Override
    public void run() {
        InviteCodeResult generateInviteCode = InviteManager.getInstance().generateInviteCode();
        // A result code of 0 counts as success; any other code still calls back, with null in
        // place of an invite code. Passed through showInviteCodeOnUi, since this runs on a worker
        // thread and onInviteCodeLoaded changes views.
        if (generateInviteCode.getCode() == 0) {
            this.activity.showInviteCodeOnUi(generateInviteCode.getInviteCode());
        } else {
            this.activity.showInviteCodeOnUi((String) null);
        }
    }
}

/*
 * Click listener that closes ShareInviteActivity's tipsDialog, looking the field up at click time,
 * the same as ShareInviteCancelListener.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.view.View;

class ShareInviteDismissListener implements View.OnClickListener {
    final ShareInviteActivity activity;

    ShareInviteDismissListener(ShareInviteActivity shareInviteActivity) {
        this.activity = shareInviteActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tipsDialog.dismiss();
    }
}

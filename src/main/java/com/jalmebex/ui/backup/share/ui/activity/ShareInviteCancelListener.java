/*
 * Click listener that closes ShareInviteActivity's tipsDialog, reading the field at click time so
 * it closes whichever dialog the activity holds then.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.view.View;

class ShareInviteCancelListener implements View.OnClickListener {
    final ShareInviteActivity activity;

    ShareInviteCancelListener(ShareInviteActivity shareInviteActivity) {
        this.activity = shareInviteActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tipsDialog.dismiss();
    }
}

/*
 * Shows the invite result dialog for the reported members and bonus. It does so only while the
 * activity is alive and the member list is not empty.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.app.Dialog;

import com.jalmebex.invite.notify.InviteListener;

import java.util.List;

class ShareResultHandler implements InviteListener {
    final ShareHelper helper;

    ShareResultHandler(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onActivate(List member, long bonus) {
        if (this.helper.isActivityAlive() && member.size() > 0) {
            // Setting the flag before showing the dialog stops ShareHelper.scheduleDialog from
            // posting until ResultDismissListener clears it.
            this.helper.shareInProgress = true;
            Dialog dialog = com.jalmebex.ui.backup.share.ShareHelper.createSizeDialog(this.helper.activity, member, bonus);
            dialog.setOnDismissListener(new ResultDismissListener(this));
            dialog.show();
        }
    }
}

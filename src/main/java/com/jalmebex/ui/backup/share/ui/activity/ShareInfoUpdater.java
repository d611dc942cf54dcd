/*
 * On the UI thread, applies the last saved invite status to ShareInfoActivity when one exists,
 * then asks the activity to refresh its invite state.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import com.jalmebex.invite.InviteStatusChecker;
import com.cmcm.cloud.invite.InviteStatus;

class ShareInfoUpdater implements Runnable {
    final ShareInfoLoader loader;

    ShareInfoUpdater(ShareInfoLoader shareInfoLoader) {
        this.loader = shareInfoLoader;
    }

    @Override
    public void run() {
        InviteStatus loadLastStatus = InviteStatusChecker.getInstance(this.loader.activity).loadLastStatus();
        // A null status skips applyShareInfo, but refreshInviteState still runs.
        if (loadLastStatus != null) {
            this.loader.activity.applyShareInfo(loadLastStatus);
        }
        this.loader.activity.refreshInviteState();
    }
}

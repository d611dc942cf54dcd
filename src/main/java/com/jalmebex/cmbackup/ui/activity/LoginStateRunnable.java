/*
 * Checks two stored install-space results and requests a user space update for each one that
 * equals 2. The first result requests type 1 and the second requests type 2.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.cmcm.cloud.config.QuickPicPreferences;

class LoginStateRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;

    LoginStateRunnable(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (QuickPicPreferences.getInstance().getQuickPicInstallSpaceResult() == 2) {
            UserSpaceManager.getInstance().requestUpdateSpace(1);
        }
        // The two checks are independent, so one run can request both updates.
        if (QuickPicPreferences.getInstance().getQuickPicInstall10gSpaceResult() == 2) {
            UserSpaceManager.getInstance().requestUpdateSpace(2);
        }
    }
}

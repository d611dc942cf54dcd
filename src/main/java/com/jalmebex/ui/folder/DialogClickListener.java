/*
 * Handles a dialog's negative and positive buttons; other buttons are ignored. Negative only
 * reports. Positive sends users without cloud enabled to registration and everyone else to cloud
 * login. It then reports one of two actions, chosen by loggedIn as read after that start call.
 */
package com.jalmebex.ui.folder;

import android.content.DialogInterface;

import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.quickpic.report.MBackupReport;

class DialogClickListener implements DialogInterface.OnClickListener {
    final FolderPage owner;

    DialogClickListener(FolderPage page) {
        owner = page;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            MBackupReport.report(MBackupReport.pageSixth, MBackupReport.actionNinth);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!CloudInfoCache.getInstance().isCloudEnabled()) {
                UserRegisterActivity.start3(owner.activity, 5, 5);
            } else {
                owner.startCloudLogin();
            }
            byte action = owner.loggedIn ? MBackupReport.actionSeventh : MBackupReport.actionEighth;
            MBackupReport.report(MBackupReport.pageSixth, action);
        }
    }
}

/*
 * Checks a gift code off the UI thread and hands the result back to its ShareCodeController on the
 * UI thread. Logged-in users get the full invite check, which also yields the inviter's account
 * name. Otherwise only an error code comes back and the name stays null.
 */
package com.jalmebex.ui.backup.share.giftcode;

import android.app.Activity;

import com.jalmebex.invite.notify.InviteNotification;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.invite.InviteCheckResult;
import com.cmcm.cloud.invite.InviteManager;
import com.cmcm.cloud.invite.InviteService;

class CheckCodeTask implements Runnable {
    final String code;
    final ShareCodeController controller;

    CheckCodeTask(ShareCodeController shareCodeController, String code) {
        this.controller = shareCodeController;
        this.code = code;
    }

    @Override
    public void run() {
        int errorCode;
        // A one-slot array that carries the owner name to ReturnResultTask.
        String[] ownerName = new String[1];
        InviteService service = InviteManager.getInstance();
        if (LoginManager.getInstance().isLoggedIn()) {
            InviteCheckResult result = service.checkInvite(this.code);
            errorCode = result.getErrorCode();
            ownerName[0] = InviteNotification.getAccountName(result.getInviter());
        } else {
            LogUtils.logWarn(LogModule.alone, "doCheck not login");
            errorCode = service.checkCodeWithoutIdentity(this.code);
        }
        // The result is dropped when the controller has no context. When it has one, that context
        // must be an Activity for the cast to work.
        if (this.controller.context != null) {
            ((Activity) this.controller.context).runOnUiThread(new ReturnResultTask(this, errorCode, ownerName));
        }
    }
}

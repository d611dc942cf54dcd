/*
 * UI-thread step after RegisterRunnable finishes. It hides the loading view and logs the code. On
 * success it picks the next screen, broadcasts the login and finishes the activity with RESULT_OK.
 * For every code, including 0, it then calls handleRegisterResult with the account and password.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Intent;

import com.jalmebex.memory.QuickPicPullGate;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.LoginManager;

class RegisterResultHandler implements Runnable {
    final RegisterRunnable parent;
    final int code;

    RegisterResultHandler(RegisterRunnable parent, int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        parent.activity.loadingHelper.hide();
        LogUtils.logDebug(LogModule.login, "orwin login register ret: " + code);
        if (code == 0) {
            // On code 0 the account is saved as the last login address before navigating,
            // broadcasting, and finishing with RESULT_OK.
            LoginSession session = LoginSession.getInstance(parent.activity.getApplicationContext());
            session.persistKey(parent.account);
            // Either pull-gate flag routes to checkAutoBackupGuide. Only when both are off does
            // navigateAfterRegister run.
            if (QuickPicPullGate.isPullFromCm() || QuickPicPullGate.isPull10gbEnabled()) {
                parent.activity.checkAutoBackupGuide();
            } else {
                parent.activity.navigateAfterRegister();
            }
            LoginManager.getInstance().sendLoginBroadcast(parent.activity.getApplicationContext(), 2, code);
            Intent intent = new Intent();
            parent.activity.setResult(Activity.RESULT_OK, intent);
            parent.activity.finish();
        }
        // This also runs after finish() on success, so handleRegisterResult sees code 0 from an
        // activity that is already finishing.
        parent.activity.handleRegisterResult(code, parent.account, parent.password);
    }
}

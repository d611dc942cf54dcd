/*
 * Captures the current email, then performs the logout call. It posts the result code and the
 * email to the activity's UI handler as a LoginSuccessTask.
 */
package com.jalmebex.ui.backup.autobackup;

import com.cmcm.cloud.engine.backup.LoginManager;

class LoginFetchTask implements Runnable {
    final PhotoTrimSettingActivity activity;

    LoginFetchTask(PhotoTrimSettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public void run() {
        String email = LoginManager.getCurrentEmail();
        int resultCode = LoginManager.getInstance().logout();
        this.activity.uiHandler.post(new LoginSuccessTask(this, resultCode, email));
    }
}

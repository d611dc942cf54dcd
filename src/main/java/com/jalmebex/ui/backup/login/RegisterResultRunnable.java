/*
 * UI-thread step for RegisterCallback's result. It hides the loading view and hands code, account,
 * message and extra to LoginHelper.onLoginResult. Afterwards it runs checkAutoBackupGuide only
 * when QuickPicPullGate.isPullFromCm is true.
 */
package com.jalmebex.ui.backup.login;

import com.jalmebex.memory.QuickPicPullGate;

class RegisterResultRunnable implements Runnable {
    final RegisterCallback callback;
    final int code;
    final String message;
    final int extra;

    RegisterResultRunnable(RegisterCallback callback, int code, String message, int extra) {
        this.callback = callback;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void run() {
        callback.activity.loadingHelper.hide();
        LoginHelper.onLoginResult(callback.activity, code, callback.account, message, extra);
        if (QuickPicPullGate.isPullFromCm()) {
            callback.activity.checkAutoBackupGuide();
        }
    }
}

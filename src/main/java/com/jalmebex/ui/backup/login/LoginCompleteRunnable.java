/*
 * Main-thread step that passes the code from a ThirdPartyLoginRunnable, together with that
 * runnable's activity, to LoginResultHandler.handleLoginComplete.
 */
package com.jalmebex.ui.backup.login;

class LoginCompleteRunnable implements Runnable {
    final ThirdPartyLoginRunnable parent;
    final int code;

    LoginCompleteRunnable(ThirdPartyLoginRunnable parent, final int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        LoginResultHandler.handleLoginComplete(parent.activity, code);
    }
}

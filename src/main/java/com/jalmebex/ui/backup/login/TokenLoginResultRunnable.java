/*
 * Main-thread step that passes TokenLoginRunnable's result code and activity to
 * LoginResultHandler.handleLoginComplete.
 */
package com.jalmebex.ui.backup.login;

class TokenLoginResultRunnable implements Runnable {
    final TokenLoginRunnable parent;
    final int code;

    TokenLoginResultRunnable(TokenLoginRunnable parent, final int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        LoginResultHandler.handleLoginComplete(parent.activity, code);
    }
}

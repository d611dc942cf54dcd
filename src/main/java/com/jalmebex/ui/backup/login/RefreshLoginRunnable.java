/*
 * Runs on the UI thread after the accounts load, and makes the presenter report the SSO result to
 * its listener.
 */
package com.jalmebex.ui.backup.login;

class RefreshLoginRunnable implements Runnable {
    final SsoInfoListCallback callback;

    RefreshLoginRunnable(SsoInfoListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.presenter.onSsoInfoLoaded();
    }
}

/*
 * When run, shows the onionlive_has_installed string resource as a toast on the web app
 * interface's activity. As a Runnable, it can be handed to a handler or thread to run later.
 */
package com.jalmebex.onionlive;

import com.jalmebex.ui.backup.storagetips.ToastUtils;

import info.gallery.app.R;

class ShowInstalledToastRunnable implements Runnable {
    final WebViewActivity.WebAppInterface appInterface;

    ShowInstalledToastRunnable(WebViewActivity.WebAppInterface appInterface) {
        this.appInterface = appInterface;

    }

    @Override
    public void run() {
        ToastUtils.showToast(this.appInterface.activity, this.appInterface.activity.getString(R.string.onionlive_has_installed));
    }
}

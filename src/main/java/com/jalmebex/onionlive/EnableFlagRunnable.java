/*
 * When run, sets enableFlag to true on the activity reached through the web app interface.
 */
package com.jalmebex.onionlive;

class EnableFlagRunnable implements Runnable {
    final WebViewActivity.WebAppInterface appInterface;

    EnableFlagRunnable(WebViewActivity.WebAppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void run() {
        this.appInterface.activity.enableFlag = true;
    }
}

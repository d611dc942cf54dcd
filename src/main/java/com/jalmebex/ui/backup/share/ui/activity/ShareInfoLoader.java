/*
 * Runnable that hops to the UI thread, where ShareInfoUpdater applies the saved invite status and
 * refreshes invite state.
 */
package com.jalmebex.ui.backup.share.ui.activity;

class ShareInfoLoader implements Runnable {
    final ShareInfoActivity activity;

    ShareInfoLoader(ShareInfoActivity shareInfoActivity) {
        this.activity = shareInfoActivity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ShareInfoUpdater(this));
    }
}

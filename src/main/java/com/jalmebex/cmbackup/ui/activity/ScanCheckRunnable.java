package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.cloud.CloudInfoCache;

/**
 * Asks the host's activity to refresh when sharing is not in progress
 * and the cloud gallery space animation should be shown.
 */
class ScanCheckRunnable implements Runnable {
    final ShareHelper host;

    ScanCheckRunnable(ShareHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Both checks must pass, so no refresh is requested while a share is in progress.
        if (!host.shareInProgress && CloudInfoCache.isNeedToShowCloudGallerySpaceAnimation()) {
            host.activity.refreshAfterLogin();
        }
    }
}

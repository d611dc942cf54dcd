/*
 * Always reports not cancelled, so a request using this callback is never cancelled through it.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import com.jalmebex.util.net.CancelableCallback;

class ShareLoadCallback implements CancelableCallback {
    final ShareTextLoader loader;

    ShareLoadCallback(ShareTextLoader shareTextLoader) {
        this.loader = shareTextLoader;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}

/*
 * Sends a GET to the URL last stored by ShareTextLoader.loadShareText, with a ShareJsonCallback
 * handling the response. Any exception is printed and the thread ends.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import com.jalmebex.util.net.HttpRequests;

class ShareLoadRunnable implements Runnable {
    final ShareTextLoader loader;

    ShareLoadRunnable(ShareTextLoader shareTextLoader) {
        this.loader = shareTextLoader;
    }

    @Override
    public void run() {
        try {
            HttpRequests.request(ShareTextLoader.url, "GET", null, new ShareJsonCallback(this, this.loader.loadCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads a URL into the activity's web view; TokenUrlTask posts it to the UI thread with the
 * fetched authorize URL.
 */
package com.jalmebex.cloud.oauth;

class LoadUrlTask implements Runnable {

    final TokenUrlTask task;
    final String url;

    LoadUrlTask(TokenUrlTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        task.activity.webView.loadUrl(url);
    }

}

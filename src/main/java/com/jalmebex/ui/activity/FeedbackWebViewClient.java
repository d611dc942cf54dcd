/*
 * Sends the feedback page's bridge link to the native feedback form instead of loading it. It also
 * resets progress tracking per page and shows an error view when loading fails.
 */
package com.jalmebex.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FeedbackWebViewClient extends WebViewClient {
    final FeedbackWebviewActivity activity;

    FeedbackWebViewClient(FeedbackWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs without the bridge prefix return false, so the WebView loads them itself. A match
        // opens the form and returns true, which stops the load.
        if (!url.startsWith("jsbridge://feedBack")) {
            return false;
        }
        this.activity.openFeedbackForm();
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Resetting to 0 lets FeedbackChromeClient show progress for the new page from its start.
        this.activity.lastProgress = 0;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.showLoadError();
    }
}

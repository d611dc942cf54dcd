package com.jalmebex.ui.backup.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The sign-in page talks to the app through jsBridge:// addresses (getAuthToken, loading,
 * hideLoading); every other address loads in the view.
 */
class AuthWebViewClient extends WebViewClient {
    final UserAuthActivity activity;

    AuthWebViewClient(UserAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both casings of the scheme are accepted; the WebView never loads the bridge address.
        if (url != null && (url.startsWith("jsBridge://") || url.startsWith("jsbridge://"))) {
            activity.handleJsBridgeUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showNetworkError();
    }
}

/*
 * Drives the OAuth web view for OAuthActivity. It updates the title and loading state when a page
 * finishes. It catches the provider's redirect URL as soon as that URL starts loading. It turns
 * load and SSL failures into an error flag, a report and an error page. Redirects are detected in
 * onPageStarted, while shouldOverrideUrlLoading always lets the web view load.
 */
package com.jalmebex.cloud.oauth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.CloudAuthEvent;

class OAuthWebViewClient extends WebViewClient {

    final OAuthActivity activity;

    OAuthWebViewClient(OAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.setTitle(view.getTitle());
        activity.setLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The redirect carries the authorization result, so the activity handles it and the page
        // load is stopped.
        if (activity.provider.isRedirect(url)) {
            activity.handleRedirect(url);
            view.stopLoading();
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return (false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.hasError = true;

        CloudAuthEvent.reportErrorCode(activity.provider.getType(), (byte) 1,
                (short) 1009, description);
        LogUtils.logDebug(LogModule.alone, "onReceivedError:" + description);
        // Skips the error page when the failing URL is empty or is the bundled error page.
        if (!TextUtils.isEmpty(failingUrl) && !failingUrl.contains("file:///android_asset/webview_error.html")) {
            activity.showErrorPage(3);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.hasError = true;
        // Cancelling refuses the page with the certificate error instead of proceeding.
        handler.cancel();
        String description = "";
        if (error != null && !TextUtils.isEmpty(error.toString())) {
            description = error.toString();
        }
        CloudAuthEvent.reportErrorCode(activity.provider.getType(), (byte) 1,
                (short) 1007, description);
        activity.showErrorPage(1);
        LogUtils.logDebug(LogModule.alone, "onReceivedSslError:" + description);
    }
}

/*
 * Drives WebViewActivity's loading state from WebView callbacks. When the network is up, a page
 * start shows a loading bar and hides the adapter view. Every page start resets the activity's
 * error count. A finish dismisses the bar and shows the view pager, and load errors go to
 * onLoadError.
 */
package com.jalmebex.onionlive;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import info.gallery.app.R;

class WebViewPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtils.logInfo(LogModule.alone, "onPageFinished");
        // The bar may be null, so it is checked before dismiss; the view pager is shown either
        // way.
        if (activity.bottomActionLayout != null) {
            activity.bottomActionLayout.dismiss();
        }

        this.activity.viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        LogUtils.logInfo(LogModule.alone, "onPageStarted");
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (activity.bottomActionLayout != null) {
                activity.bottomActionLayout.show(1, R.string.loading);
            }

            this.activity.adapter.setVisibility(View.GONE);
        }

        // Reset on every page start, including when no network is available.
        this.activity.errorCount = 0;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        activity.onLoadError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load every URL itself instead of handing it to another
        // app.
        return false;
    }
}

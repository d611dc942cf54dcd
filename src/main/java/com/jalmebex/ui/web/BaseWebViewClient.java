package com.jalmebex.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BaseWebViewClient extends WebViewClient {

	final BaseWebViewActivity activity;

	BaseWebViewClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Resets progress so the next page's low starting values are shown again.
		activity.progress = 0;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.showNetworkError();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Both casings of the scheme are accepted. Returning true stops the WebView from loading
		// the bridge URL itself.
		if (url.startsWith("jsBridge://") || url.startsWith("jsbridge://")) {
			activity.handleJsBridge(url);
			return true;
		}
		return false;
	}

}

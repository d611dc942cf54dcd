package com.jalmebex.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pay page's client: every address goes through the page's JsBridge (jsbridge:// commands
 * are run, other pages load in the same view), local previews are served from storage, and the
 * loading and error states are shown as the base page does.
 */
class PayWebViewClient extends WebViewClient {

	final PayWebViewActivity activity;

	PayWebViewClient(PayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.jsBridge == null || url == null) {
			return false;
		}
		return activity.jsBridge.dispatchUrl(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (activity.jsBridge != null) {
			WebResourceResponse response = activity.jsBridge.interceptPreview(view, url);
			if (response != null) {
				return response;
			}
		}
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.progress = 0;
		activity.showLoading();
		activity.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideLoading();
		activity.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.hideLoading();
		activity.showNetworkError();
		activity.onReceivedError(view, errorCode, description, failingUrl);
	}
}

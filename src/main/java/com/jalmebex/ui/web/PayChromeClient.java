/*
 * Chrome client for the pay screen: onCreateWindow returns true without sending resultMsg, so no
 * new window opens, and window closes get default handling.
 */
package com.jalmebex.ui.web;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PayChromeClient extends WebChromeClient {

	final PayWebViewActivity activity;

	public PayChromeClient(PayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return true;
	}
}

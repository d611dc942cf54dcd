/*
 * Hooks PayWebViewActivity calls from onStart and from unhooked back presses.
 */
package com.jalmebex.ui.web;

import android.webkit.WebView;

public abstract class PayCallback {

	public abstract void onStart();

	public abstract void onBackPressed(WebView webView);

}

package com.jalmebex.ui.web;

import android.app.Activity;
import android.webkit.WebView;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.CloudActionReport;

/**
 * Counts the pay page: shown (action type 1) and left with the back key (action type 2), on page
 * 9 as the page's other reports, with the entrance it was opened from as the source.
 */
class PayCallbackImpl extends PayCallback {

	private final Activity activity;
	private final int iconId;
	private final int enterance;

	PayCallbackImpl(Activity activity, int iconId, int enterance) {
		this.activity = activity;
		this.iconId = iconId;
		this.enterance = enterance;
	}

	@Override
	public void onStart() {
		LogUtils.logDebug(LogModule.pay, "pay page shown, icon " + iconId + " enterance " + enterance);
		CloudActionReport.report((byte) 1, (byte) 9, (byte) iconId, (byte) enterance);
	}

	@Override
	public void onBackPressed(WebView webView) {
		String url = webView != null ? webView.getUrl() : null;
		LogUtils.logDebug(LogModule.pay, "pay page back at " + url);
		CloudActionReport.report((byte) 2, (byte) 9, (byte) iconId, (byte) enterance);
	}
}

/*
 * Feeds page progress to the activity: 100 hides the bar, and lower values are shown and recorded
 * only if not below the highest since the page started, so the bar never moves back.
 */
package com.jalmebex.ui.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final BaseWebViewActivity activity;

	ProgressChromeClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.hideProgress();
		} else {
			if(newProgress >= activity.progress){
				activity.showProgress(newProgress);
				activity.progress = newProgress;
			}
		}
	}
}

/*
 * Reports feedback page load progress to FeedbackWebviewActivity. It hides the indicator at 100
 * and shows only values that do not fall below lastProgress.
 */
package com.jalmebex.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FeedbackChromeClient extends WebChromeClient {
    final FeedbackWebviewActivity activity;

    FeedbackChromeClient(FeedbackWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // FeedbackWebViewClient resets lastProgress to 0 when a page starts. As a result, a new
        // page starting at 10 is shown even after the previous page reached 90.
        if (newProgress == 100) {
            this.activity.hideProgress();
        } else if (newProgress >= this.activity.lastProgress) {
            this.activity.updateProgress(newProgress);
            this.activity.lastProgress = newProgress;
        }
    }
}

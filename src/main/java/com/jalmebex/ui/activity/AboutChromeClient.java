/*
 * Forwards WebView load progress to AboutActivity. A finished load hides the indicator, and other
 * values update it only when they do not fall below the last value shown.
 */
package com.jalmebex.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AboutChromeClient extends WebChromeClient {
    final AboutActivity activity;

    AboutChromeClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 always hides the indicator, even after a lower value. Otherwise 40 followed by 30
        // leaves the bar at 40, because 30 is below lastProgress.
        if (newProgress == 100) {
            this.activity.hideProgress();
        } else if (newProgress >= this.activity.lastProgress) {
            this.activity.updateProgress(newProgress);
            this.activity.lastProgress = newProgress;
        }
    }
}

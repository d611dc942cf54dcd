/*
 * Builds its screen in code: a determinate progress bar, an error text that starts hidden, and a
 * WebView with JavaScript enabled that takes the remaining height, then loads the FAQ address as
 * rewritten by ServerChoice. The chrome and page clients are both given this activity, and
 * updateProgress, hideProgress, openFeedbackForm and showLoadError are the package-level hooks
 * they can reach. Back first walks the WebView's history, and the WebView is destroyed along with
 * the activity.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.cloud.cache.ServerChoice;

import info.quickpic.app.R;

/**
 * The tips and feedback page, from the server. Its "jsbridge://feedBack" link opens the feedback
 * form (FeedbackActivity).
 */
public class FeedbackWebviewActivity extends AnimationResources {
    /**
     * The page's address (a placeholder host, as the feedback upload's); ServerChoice may point it
     * at this machine.
     */
    static final String FAQ_URL = "http://feedback.example/faq";
    WebView webView;
    ProgressBar progressBar;
    TextView errorView;
    /**
     * The highest progress shown for the page loading; the bar never moves back.
     */
    int lastProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_title_tips_and_feedback);
        enableHomeAsUp(true);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The horizontal style gives a bar with a fill level; with a maximum of 100, a progress of
        // 40 fills two fifths of it.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorView = new TextView(this);
        errorView.setText(R.string.load_failed);
        errorView.setVisibility(View.GONE);
        content.addView(errorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FeedbackChromeClient(this));
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        // A height of 0 with weight 1 gives the WebView all the height the bar and error text
        // leave over.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        // Loaded only after both clients are set, so progress and errors of the first page already
        // reach the hooks.
        webView.loadUrl(ServerChoice.apply(FAQ_URL));
    }

    void updateProgress(int progress) {
        // Made visible on each update, because hideProgress may have hidden it after an earlier
        // page.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    void openFeedbackForm() {
        ActivityLauncher.launch(this, new Intent(this, FeedbackActivity.class));
    }

    void showLoadError() {
        hideProgress();
        // The error text takes the WebView's place rather than showing above a half-loaded page.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does back leave the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the activity's own teardown; after this the WebView must not be used.
        webView.destroy();
        super.onDestroy();
    }
}

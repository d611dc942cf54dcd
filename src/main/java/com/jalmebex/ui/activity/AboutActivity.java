package com.jalmebex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cmcm.cloud.cache.ServerChoice;

import info.quickpic.app.R;

/**
 * The app's page, from the server, under a bar that shows the loading.
 */
public class AboutActivity extends AnimationResources {
    /**
     * The page's address (a placeholder host, as the web pages'); ServerChoice may point it at this
     * machine.
     */
    static final String ABOUT_URL = "https://cloud.example/about";
    WebView webView;
    ProgressBar progressBar;
    /**
     * The highest progress shown; the bar never moves back.
     */
    int lastProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_about);
        enableHomeAsUp(true);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.setWebChromeClient(new AboutChromeClient(this));
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        webView.loadUrl(ServerChoice.apply(ABOUT_URL));
    }

    void updateProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

package com.jalmebex.cloud.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.quickpic.report.CloudAuthEvent;
import com.jalmebex.util.net.CancelableCallback;

/**
 * Signs in to one cloud drive, named by EXTRA_PROVIDER (a CloudType name): TokenUrlTask fetches
 * the authorize URL and loads it, OAuthWebViewClient catches the redirect, FetchTokenTask
 * exchanges its code and stores the token (OAuthAccount). Ends with RESULT_OK and the drive's
 * name in EXTRA_PROVIDER once the token is stored; an error stays on screen.
 */
public class OAuthActivity extends Activity {

    public static final String EXTRA_PROVIDER = "provider";
    static final String ERROR_PAGE = "file:///android_asset/webview_error.html";

    OAuthProvider provider;
    final CancelFlag cancelObj = new CancelFlag();
    volatile boolean hasError;
    WebView webView;
    ProgressBar progressBar;
    TextView errorView;

    /**
     * Cancelled when the activity is destroyed, which stops its requests.
     */
    static class CancelFlag implements CancelableCallback {
        volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = OAuthProvider.fromName(getIntent().getStringExtra(EXTRA_PROVIDER));
        if (provider == null) {
            finish();
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorView = new TextView(this);
        errorView.setVisibility(View.GONE);
        content.addView(errorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthWebViewClient(this));
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        CloudAuthEvent.reportStart(provider.getType(), (byte) 1);
        setLoading(true);
        new Thread(new TokenUrlTask(this)).start();
    }

    void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The redirect carries the code; it is exchanged and stored off the UI thread.
     */
    void handleRedirect(String url) {
        setLoading(true);
        OAuthAccount account = new OAuthAccount(this, provider.getType());
        account.redirectUrl = url;
        new Thread(new FetchTokenTask(this, account)).start();
    }

    void onTokenStored() {
        CloudAuthEvent.reportSuccess(provider.getType(), (byte) 1);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PROVIDER, provider.getType().name()));
        finish();
    }

    /**
     * type: 1 SSL error, 3 page load error.
     */
    void showErrorPage(int type) {
        setLoading(false);
        webView.loadUrl(ERROR_PAGE + "?type=" + type);
    }

    void showErrorMessage(String message) {
        setLoading(false);
        webView.setVisibility(View.GONE);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        cancelObj.cancelled = true;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

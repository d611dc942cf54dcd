package com.jalmebex.ui.backup.login;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Google and Facebook sign-in pages open their steps in new windows (the settings allow
 * script-opened windows); each such window is loaded in the activity's own view instead, so the
 * jsBridge result still reaches AuthWebViewClient.
 */
class AuthChromeClient extends WebChromeClient {
    final UserAuthActivity activity;

    AuthChromeClient(UserAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView window = new WebView(view.getContext());
        window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView window, String url, Bitmap favicon) {
                // The window's first address is taken over by the main view; the window stays empty.
                window.stopLoading();
                view.loadUrl(url);
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(window);
        resultMsg.sendToTarget();
        return true;
    }
}

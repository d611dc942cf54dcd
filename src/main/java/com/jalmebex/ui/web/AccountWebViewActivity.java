package com.jalmebex.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmebex.ui.cloud.CloudInfoCache;

/**
 * Shows the account page for the current language on the configured server host. Clicks reach
 * onClick, which handles no view ids of its own and hands them to the base page (Try again).
 */
public class AccountWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        loadAccountPage();
    }

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AccountWebViewActivity.class);
            context.startActivity(intent);
        }
    }

    private void initTitle() {
        refreshTitle();
    }

    private void loadAccountPage() {
        String url = buildAccountUrl();
        webView.loadUrl(url);
    }

    private String buildAccountUrl() {
        String languageCode = CloudInfoCache.getInstance().getLanguageCode(this);
        // With language code "en" the address is the server host followed by
        // /en/m/others/cmqp_account/main.html.
        String url = getServerHost() + "/" + languageCode + "/m/others/cmqp_account/main.html";
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                super.onClick(v);
                break;
        }
    }

}

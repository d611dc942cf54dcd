/*
 * Shows a web page inside a WebView where the user signs in with a third-party account, and
 * returns the resulting token to the calling activity. launch starts it for result with request
 * code 8. onCreate reads the target and source extras, builds the views, loads the sign-in page
 * for that target and reports the start. The page talks back through urls handed to
 * handleJsBridgeUrl: a /getAuthToken path ends the screen through finishWithResult, while /loading
 * and /hideLoading toggle the loading view. authTarget and source are read once from the intent
 * and feed both the page url and every report.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.jalmebex.ui.web.WebUrls;
import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.OtherLoginReport;

import info.gallery.app.R;
import com.cmcm.cloud.cache.ServerChoice;

/**
 * 第三方账号
 */
public class UserAuthActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Extra keys shared by launch and readIntentExtras. Both sides must use the same key and type:
     * the source is put as a byte and read with getByteExtra.
     */
    private static final String EXTRA_KEY_AUTH_TARGET = "extra_key_auth_target";
    private static final String EXTRA_KEY_SOURCE = "extra_key_source";

    private WebView webView = null;
    private ViewStub networkErrLayout = null;
    private LoadingView loadingHelper = null;
    private String pendingValue = "";
    int flag = 0;
    /**
     * Stays 0 when the intent lacks the extra. getTargetCode then reports 0, and buildTargetQuery
     * falls back to the google target.
     */
    private int authTarget = 0;//验证target
    private byte source = 0;

    /**
     * Report type codes passed first to OtherLoginReport: 1 when the page opens, 2 once a result
     * arrives.
     */
    private static final byte TYPE_REG_LOGIN = 1;
    private static final byte TYPE_REG_LOGIN_RESULT = 2;

    /**
     * Outcome code for the result report, chosen by reportResult from the ret parameter alone.
     */
    private static final byte RESULT_SUCC = 1;//成功
    private static final byte RESULT_FAIL = 2;//失败

    /**
     * Back navigation steps back through the page history first and closes the screen only when no
     * earlier page is left; with no WebView it does nothing.
     */
    private void goBackOrFinish() {

        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    private void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.showStateRes(1, R.string.photostrim_tag_str_loading);
        }
    }

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    /**
     * 0:unknown , 1:google , 2:facebook
     */
    private byte getTargetCode() {
        // Maps the launch target to the report code: authTarget 2 gives 2, 1 gives 1, and any
        // other value, including the missing-extra default 0, gives 0.
        if (authTarget == UserAuthActivity.AUTHENTICATION_TARGET_GOOGLE)
            return 1;
        else if (authTarget == UserAuthActivity.AUTHENTICATION_TARGET_FACEBOOK)
            return 2;
        return 0;
    }

    private void reportAuthStart() {
        OtherLoginReport.report(TYPE_REG_LOGIN, getTargetCode(), (byte) 0, source);
    }

    /**
     * 第三方验证界面
     *
     * @param authTarget AUTHENTICATION_TARGET_GOOGLE 或 AUTHENTICATION_TARGET_FACEBOOK
     */
    public static void launch(Activity context, int authTarget, byte source) {
        // A null context starts nothing. Request code 8 is the value
        // UserLoginActivity.onActivityResult checks to recognize this screen's result;
        // UserLoginActivity passes target 2 for facebook and 1 for google.
        if (context != null) {
            Intent intent = new Intent(context, UserAuthActivity.class);
            intent.putExtra(EXTRA_KEY_AUTH_TARGET, authTarget);
            intent.putExtra(EXTRA_KEY_SOURCE, source);
            context.startActivityForResult(intent, 8);
        }
    }

    /**
     * Package-visible so the page's callbacks can route bridge urls here. Only the path and the
     * type, token and ret query parameters are read. The three path checks are independent, so a
     * path matching none is just logged. Example: path /getAuthToken with type=google, token=abc
     * and ret=0 ends the screen with RESULT_OK.
     */
    void handleJsBridgeUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String target = uri.getQueryParameter("type");
        String token = uri.getQueryParameter("token");
        String ret = uri.getQueryParameter("ret");

        if (TextUtils.equals("/getAuthToken", path)) {
            finishWithResult(target, token, ret);
        }

        if (TextUtils.equals("/loading", path)) {
            showLoading();
        }

        if (TextUtils.equals("/hideLoading", path)) {
            hideLoading();
        }

        // the url carries the token, so only the path is logged
        LogUtils.logDebug(LogModule.alone, "jdoe" + " jsBridge path: " + path);
    }

    /**
     * Any missing value counts as failure: the toast shows ret and the screen closes without
     * setResult, so the caller gets RESULT_CANCELED, which UserLoginActivity ignores. On success
     * the target and token go back under the keys handleAuthResult reads. finish only schedules
     * the close, so the report still runs afterwards.
     */
    private void finishWithResult(String target, String token, String ret) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(target) || TextUtils.isEmpty(ret)) {
            ToastUtils.showToast(this, getString(R.string.login_failed, ret));
            finish();
            reportResult(ret);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("target", target);
        intent.putExtra("extra_key_token", token);
        setResult(Activity.RESULT_OK, intent);
        finish();
        reportResult(ret);
    }

    /**
     * Only a ret equal to "0" counts as success; any other value, null included, reports failure.
     */
    private void reportResult(String ret) {
        if (TextUtils.equals(ret, "0")) {
            OtherLoginReport.report(TYPE_REG_LOGIN_RESULT, getTargetCode(), RESULT_SUCC, source);
        } else {
            OtherLoginReport.report(TYPE_REG_LOGIN_RESULT, getTargetCode(), RESULT_FAIL, source);
        }
    }

    /**
     * Order matters: the error stub is inflated before anything can show it, and the WebView is
     * found and configured here before onCreate calls loadAuthPage.
     */
    private void initViews() {
        initNetworkErrView();
        getBaseTitleLayout();
        createLoadingHelper();
        setTitle();
    }

    /**
     * Despite its name, this wires up the WebView, setting its clients and settings before any url
     * loads.
     */
    private void getBaseTitleLayout() {
        webView = (WebView) findViewById(R.id.web_view);
        setupChromeClient();
        setupWebViewClient();
        configureWebSettings();
    }

    /**
     * After inflate, setVisibility on the stub applies to the inflated layout, so this field keeps
     * toggling the error view in showNetworkError and onClick.
     */
    private void initNetworkErrView() {
        networkErrLayout = (ViewStub) findViewById(R.id.network_err_layout);
        networkErrLayout.inflate();
        networkErrLayout.setVisibility(View.GONE);
    }

    private void createLoadingHelper() {
        loadingHelper = new LoadingView(this);
    }

    private void setTitle() {
        setTitleText(R.string.photostrim_tag_activity_title_register_sign_in);
    }

    private void readIntent() {
        readIntentExtras();
    }

    /**
     * Without an intent both fields keep their 0 defaults.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        authTarget = intent.getIntExtra(EXTRA_KEY_AUTH_TARGET, 0);
        source = intent.getByteExtra(EXTRA_KEY_SOURCE, (byte) 0);
    }

    private void loadAuthPage() {
        webView.loadUrl(buildAuthUrl());
    }

    /**
     * 谷歌登录
     */
    private static final int AUTHENTICATION_TARGET_GOOGLE = 1;

    /**
     * facebook登录
     */
    private static final int AUTHENTICATION_TARGET_FACEBOOK = 2;

    /**
     * Produces the single query pair, e.g. target=facebook when authTarget is 2, and target=google
     * for 1 or any other value.
     */
    private String buildTargetQuery() {
        return (new StringBuilder())
                .append("target")
                .append("=")
                .append(authTarget == AUTHENTICATION_TARGET_FACEBOOK ? "facebook" : "google")
                .toString();
    }

    /**
     * The page path starts with the cached language code and ends with the target query.
     * WebUrls.isTestServer picks the test or production host, and ServerChoice.apply gets the
     * final say over the assembled url.
     */
    private String buildAuthUrl() {
        String lang = CloudInfoCache.getInstance().getLanguageCode(this);

        String url = "";

        if (WebUrls.isTestServer(this)) {
            url = "http://test.cloud.example/" + lang + "/m/others/app_auth/main.html" + "?"
                    + buildTargetQuery();
        } else {
            url = "https://cloud.example/" + lang + "/m/others/app_auth/main.html" + "?"
                    + buildTargetQuery();
        }

        return ServerChoice.apply(url);
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new AuthChromeClient(this));
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new AuthWebViewClient(this));
    }

    /**
     * JavaScript and DOM storage let the sign-in page run. With multiple windows on, pages that
     * open new windows go through the chrome client set earlier instead of replacing the current
     * page.
     */
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Swaps the WebView for the error layout. The refresh button is looked up here because it
     * exists only after the stub has inflated; if it is missing, the screen has no retry.
     */
    final void showNetworkError() {
        webView.setVisibility(View.GONE);
        networkErrLayout.setVisibility(View.VISIBLE);
        // set refresh button listener
        Button refreshBtn = (Button) findViewById(R.id.refresh_btn);
        if (refreshBtn != null)
            refreshBtn.setOnClickListener(this);
    }

    @Override
    public void onTitleClick() {
        goBackOrFinish();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * The refresh button reverses showNetworkError and reloads the current page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:
                webView.setVisibility(View.VISIBLE);
                networkErrLayout.setVisibility(View.GONE);
                webView.reload();
                break;
        }
    }

    /**
     * readIntent must come before loadAuthPage and reportAuthStart, because both read authTarget
     * and the report also reads source.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_auth);
        readIntent();
        initViews();
        loadAuthPage();
        reportAuthStart();
    }
}

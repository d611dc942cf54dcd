/*
 * Hosts a WebView with a hidden network-error panel and a loading view, and is the base for the
 * account and pay screens. onCreate sets the layout and then builds the error panel, the WebView
 * with its progress client, page client and settings, and the loading view, so subclasses can use
 * webView once super.onCreate returns. The page client sends bridge URLs back through
 * handleJsBridge, and replies reach the page through responseToJs. Back presses and title clicks
 * step back through page history and finish the screen only when no history remains.
 */
package com.jalmebex.ui.web;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import com.jalmebex.PicFolder.R;
import com.cmcm.cloud.cache.ServerChoice;

public class BaseWebViewActivity extends BaseTitleActivity implements View.OnClickListener {
	protected WebView webView = null;
	protected ViewStub networkErrLayout = null;
	protected LoadingView loadingView = null;
	/**
	 * Highest load progress shown for the current page; BaseWebViewClient resets it to 0 on each
	 * page start and ProgressChromeClient skips any lower value.
	 */
	protected int progress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initViews();
	}

	private void initViews() {
		initErrorLayout();
		initWebViewRef();
		initLoadingHelper();
	}

	private void initWebViewRef() {
		webView = (WebView) findViewById(R.id.web_view);
		setupChromeClient();
		setupWebViewClient();
		configureWebSettings();
	}

	private void initErrorLayout() {
		networkErrLayout = (ViewStub) findViewById(R.id.network_err_layout);
		// Inflation must come first: afterwards the stub forwards setVisibility to the inflated
		// layout, which is how showNetworkError and the refresh button toggle the panel.
		networkErrLayout.inflate();
		networkErrLayout.setVisibility(View.GONE);
	}

	private void initLoadingHelper() {
		loadingView = new LoadingView(this);
	}

	private void setupChromeClient() {
		ProgressChromeClient client = new ProgressChromeClient(this);
		webView.setWebChromeClient(client);
	}

	private void setupWebViewClient() {
		BaseWebViewClient client = new BaseWebViewClient(this);
		webView.setWebViewClient(client);
	}

	private void configureWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// Older platforms need an explicit database path for setDatabaseEnabled; from API 19 the
		// WebView chooses its own.
		if(Build.VERSION.SDK_INT < 19) {
			String packageName = webView.getContext().getPackageName();
			webView.getSettings().setDatabasePath("/data/data/"+packageName+"/databases/");
		}
	}

	protected void handleJsBridge(String url) {
		JsPathHandler handler = new JsPathHandler(this);
		handler.handle(url);
	}

	protected void responseToJs(String data) {
		LogUtils.logDebug(LogModule.alone, "jdoe responseToJs: " + data);
		// data is spliced in unquoted, so it must already be a JavaScript expression such as the
		// JSON text from JsPathHandler, and the page must define clientResponse.
		webView.loadUrl("javascript:clientResponse(" + data + ")");
	}

	protected String getServerHost() {
		boolean isTest = WebUrls.isTestServer(this);
		// No trailing slash, unlike WebUrls.getBaseUrl, so callers add the '/' themselves.
		return ServerChoice.apply(isTest ? "http://test.cloud.example" : "https://cloud.example");
	}

	@Override
	public void onTitleClick() {
		goBackOrFinish();
	}

	protected void showNetworkError() {
		webView.setVisibility(View.GONE);
		networkErrLayout.setVisibility(View.VISIBLE);
		Button reloadBtn = (Button) findViewById(R.id.refresh_btn);
		if (reloadBtn != null) {
			reloadBtn.setOnClickListener(this);
		}
	}

	protected void goBackOrFinish() {
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			webView.setVisibility(View.VISIBLE);
			networkErrLayout.setVisibility(View.GONE);
			webView.reload();
			break;

		default:
			break;
		}
	}

	protected void showLoading() {
		if (loadingView != null) {
			loadingView.showStateRes(1, R.string.photostrim_tag_str_loading);
		}
	}

	protected void hideLoading() {
		if (loadingView != null) {
			loadingView.hide();
		}
	}

}

package com.jalmebex.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.jalmebex.PicFolder.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import serverstub.ServerStub;

/**
 * Web pages: the account and pay pages load from the server (the stand-in), and what a page asks through jsbridge://
 * reaches the app. The pages open with the intents the cloud menu builds (AccountWebViewActivity.start, PayWebViewActivity.start);
 * a page's command arrives the way WebView hands it over, through the page's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	static <T extends Activity> T open(Class<T> page) {
		return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	static WebView webView(Activity page) {
		return page.findViewById(com.jalmebex.PicFolder.R.id.web_view);
	}

	/** The page navigates to the address, as a link or script in it would. */
	static boolean navigate(WebView view, String url) {
		boolean handled = Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	static ShadowWebView shadow(Activity page) {
		return Shadows.shadowOf(webView(page));
	}

	@Test
	public void payPageReportCommandReachesTheServer() throws Exception {
		String server = "http://127.0.0.1:" + Device.useServer() + "/";
		PayWebViewActivity pay = open(PayWebViewActivity.class);
		String page = shadow(pay).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server) && page.contains("/m/?app=pay&from=webview"));

		assertTrue(navigate(webView(pay), "jsbridge://report?action_type=1&page=9&action=3&source=0"));
		String row = null;
		for (int i = 0; i < 200 && row == null; i++) {
			for (ServerStub.Received r : ServerStub.received("/c/")) {
				if (r.text().contains("tn=cmqp_cm_cloud_action&") && r.text().contains("&action_type=1&page=9&action=3&source=0&")) {
					row = r.text();
				}
			}
			Thread.sleep(50);
		}
		// The command's values, then the state the app adds: signed out.
		assertTrue(String.valueOf(row), row != null && row.endsWith("&user_status=1"));
	}

	/** A loaded page fills the window under the title with no "Try again"; one that fails shows the error layout, whose button reloads it. */
	@Test
	public void loadedPageFillsTheWindowAndAFailedOneOffersTryAgain() {
		AccountWebViewActivity account = open(AccountWebViewActivity.class);
		WebView web = webView(account);
		Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View refresh = account.findViewById(com.jalmebex.PicFolder.R.id.refresh_btn);
		// The host's WebView measures nothing: the room its page gives it is what the other views leave.
		ViewGroup body = (ViewGroup) web.getParent();
		int room = body.getHeight();
		for (int i = 0; i < body.getChildCount(); i++) {
			room -= body.getChildAt(i) == web || body.getChildAt(i).getVisibility() == View.GONE ? 0 : body.getChildAt(i).getHeight();
		}
		Rect page = new Rect();
		Rect window = new Rect();
		account.findViewById(android.R.id.content).getGlobalVisibleRect(window);
		assertTrue(room + " " + page, body.getGlobalVisibleRect(page) && page.bottom == window.bottom && room > window.height() * 3 / 4);
		assertFalse(refresh.isShown());

		Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", Shadows.shadowOf(web).getLastLoadedUrl());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.onScreen(refresh));
		assertFalse(web.isShown());
		refresh.performClick();
		assertTrue(web.isShown() && !refresh.isShown());
		assertEquals(1, Shadows.shadowOf(web).getReloadInvocations());
	}

	@Test
	public void hookedBackKeyGoesToThePageUntilUnhooked() {
		PayWebViewActivity pay = open(PayWebViewActivity.class);
		navigate(webView(pay), "jsbridge://hookBackBtn");
		pay.onBackPressed();
		assertEquals("javascript:backBtnClick()", shadow(pay).getLastLoadedUrl());
		assertFalse(pay.isFinishing());

		navigate(webView(pay), "jsbridge://unHookBackBtn");
		pay.onBackPressed();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void accountPageGetsTheClientInfoOnlyFromTheServer() throws Exception {
		String server = "http://127.0.0.1:" + Device.useServer() + "/";
		AccountWebViewActivity account = open(AccountWebViewActivity.class);
		String page = shadow(account).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server) && page.endsWith("/m/others/cmqp_account/main.html"));

		assertTrue(navigate(webView(account), "jsbridge://client/getClientInfo"));
		String answer = shadow(account).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:clientResponse(") && answer.contains("\"reqPath\":\"\\/getClientInfo\""));

		// A page from elsewhere asks the same: it gets no answer.
		webView(account).loadUrl("https://elsewhere.example/page.html");
		navigate(webView(account), "jsbridge://client/getClientInfo");
		assertEquals("https://elsewhere.example/page.html", shadow(account).getLastLoadedUrl());
	}
}

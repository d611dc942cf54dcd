/*
 * Answers the pay page's bridge commands by reading the command address's query and acting on the
 * activity. The answering commands call back into the page with a javascript: address built from
 * quoted strings or a JSON object, and return whatever that load or sendToken gives. The action
 * commands return true even when their work fails or is skipped. onLoginRedirect chooses between
 * onRedirect and onGoToLogin by login state, handing on the same command address.
 */
package com.jalmebex.ui.web;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.quickpic.report.CloudActionReport;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.ui.activity.FeedbackActivity;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.login.UserLoginActivity;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The jsbridge:// commands of the pay page. Answers go back to the page as javascript: calls
 * through allowUrl; parameters come as the command's query, e.g.
 * jsbridge://redirect?url=https%3A%2F%2F... or jsbridge://report?action_type=1&page=9&action=3&source=0.
 */
public class PayJsBridge extends JsBridge {

	private final PayWebViewActivity activity;

	public PayJsBridge(PayWebViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gives null when the address cannot be parsed or lacks the parameter, so a malformed command
	 * never throws out of a handler.
	 */
	private static String param(String url, String name) {
		try {
			return Uri.parse(url).getQueryParameter(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Falls back to 0 for a missing, non-numeric or out-of-range value: "200" is past a byte's
	 * 127, so Byte.parseByte throws and 0 is used; a null from param throws too.
	 */
	private static byte byteParam(String url, String name) {
		try {
			return Byte.parseByte(param(url, name));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Null becomes an empty string, and JSONObject.quote adds the quotes and escapes, so the value
	 * is a well-formed string literal inside the javascript: call.
	 */
	private static String quote(String value) {
		return JSONObject.quote(value == null ? "" : value);
	}

	/**
	 * Runs the javascript: address in the page.
	 */
	@Override
	public boolean allowUrl(final String url) {
		return activity.loadUrlIfAttached(url);
	}

	@Override
	public boolean onGetTokenAndName(WebView webView, String url) {
		return sendToken(webView, activity.tokenInfo);
	}

	@Override
	public boolean onGetNickNameAndPic(WebView webView, String url) {
		TokenInfo info = activity.tokenInfo;
		// The nickname and avatar are read from stored user info at this moment, and a null one
		// reaches the page as an empty string.
		return allowUrl("javascript:onGetNickNameAndPic(" + quote(info.getNickname()) + "," + quote(info.getAvatar()) + ")");
	}

	@Override
	public boolean onGetPhoneData(WebView webView, String url) {
		// Fields put before an exception stay in the object, so the page still gets partial JSON,
		// for example without appver when package info cannot be read.
		JSONObject data = new JSONObject();
		try {
			data.put("uuid", DeviceId.getDeviceId(activity));
			data.put("mcc", TelephonyUtils.getSimMcc(activity));
			data.put("mnc", TelephonyUtils.getSimMnc(activity));
			data.put("model", Build.MODEL);
			data.put("sdk", Build.VERSION.SDK_INT);
			data.put("lang", activity.getResources().getConfiguration().locale.toString());
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			data.put("appver", pi.versionName);
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.pay, "getPhoneData " + LogUtils.formatException(e));
		}
		return allowUrl("javascript:onGetPhoneData(" + data.toString() + ")");
	}

	private Intent shareIntent(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	@Override
	public boolean onHasShareApp(WebView webView, String url) {
		// Asks whether any activity accepts a plain-text send, and the page gets 1 or 0.
		List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(shareIntent(""), 0);
		boolean has = apps != null && !apps.isEmpty();
		return allowUrl("javascript:onHasShareApp(" + (has ? 1 : 0) + ")");
	}

	@Override
	public boolean onOpenShare(WebView webView, String url) {
		// content wins, and url is used only when content is missing or empty. A failed chooser
		// start is only logged, and the command still counts as handled.
		String text = param(url, "content");
		if (TextUtils.isEmpty(text)) {
			text = param(url, "url");
		}
		try {
			activity.startActivity(Intent.createChooser(shareIntent(text), null));
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.pay, "openShare " + LogUtils.formatException(e));
		}
		return true;
	}

	@Override
	public boolean onHookBackBtn(WebView webView, String url) {
		// Sets the activity's flag, which the unhook command clears.
		activity.backHooked = true;
		return true;
	}

	@Override
	public boolean onUnhookBackBtn(WebView webView, String url) {
		activity.backHooked = false;
		return true;
	}

	@Override
	public boolean onGoBackOrigin(WebView webView, String url) {
		activity.finish();
		return true;
	}

	@Override
	public boolean onRedirect(WebView webView, String url) {
		// A missing or empty url parameter is ignored, and the target loads in the same view.
		String target = param(url, "url");
		if (!TextUtils.isEmpty(target)) {
			activity.loadUrlIfAttached(target);
		}
		return true;
	}

	/**
	 * Opens the address when signed in, the sign-in page otherwise.
	 */
	@Override
	public boolean onLoginRedirect(WebView webView, String url) {
		// Passes the whole command address on, so onRedirect reads its url parameter.
		if (LoginManager.getInstance().isLoggedIn()) {
			return onRedirect(webView, url);
		}
		return onGoToLogin(webView, url);
	}

	@Override
	public boolean onGoToLogin(WebView webView, String url) {
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
		return true;
	}

	@Override
	public boolean onGoToGallery(WebView webView, String url) {
		activity.startActivity(new Intent(activity, GalleryActivity.class));
		// The pay page is finished after the gallery starts, so back does not return to it.
		activity.finish();
		return true;
	}

	@Override
	public boolean onGoToPhotoTrim(WebView webView, String url) {
		PhotoTrimSettingActivity.startFromPage(activity, 0, 0);
		return true;
	}

	@Override
	public boolean onFeedBack(WebView webView, String url) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
		return true;
	}

	/**
	 * A purchase went through: the space shown in the app is fetched again and the page is told.
	 */
	@Override
	public boolean onSuccess(WebView webView, String url) {
		LogUtils.logInfo(LogModule.pay, "pay success " + url);
		UserSpaceManager.getInstance().updateSpaceIfLoggedIn();
		activity.loadInviteStatus();
		return true;
	}

	@Override
	public boolean onFail(WebView webview, String url) {
		LogUtils.logWarn(LogModule.pay, "pay failed " + url);
		return true;
	}

	@Override
	public boolean onUserRefresh(WebView webView, String url) {
		// Same space refresh as onSuccess, without the log line or the invite reload.
		UserSpaceManager.getInstance().updateSpaceIfLoggedIn();
		return true;
	}

	@Override
	public boolean onReport(WebView webView, String url) {
		CloudActionReport.report(byteParam(url, "action_type"), byteParam(url, "page"), byteParam(url, "action"), byteParam(url, "source"));
		return true;
	}
}

package com.jalmebex.ui.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsPathHandler {


    private Activity activity = null;

    public JsPathHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empty when the package lookup throws.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        return appVersion;
    }

    /**
     * Nulls become empty strings so all three keys are always present. data is stored as a string,
     * so JSON from buildAccountJson arrives as escaped text inside the envelope rather than as a
     * nested object; if JSONObject fails the result is {}.
     */
    private String buildResultJson(String ret, String reqPath, String data) {
        Map<String, String> map = new HashMap<String, String>();
        if (ret == null) {
            ret = "";
        }
        map.put("ret", ret);
        if (reqPath == null) {
            reqPath = "";
        }
        map.put("reqPath", reqPath);
        if (data == null) {
            data = "";
        }
        map.put("data", data);
        String json = "{}";
        try {
            json = new JSONObject(map).toString();
        } catch (Exception e) {
        }
        return json;
    }

    private String buildAccountJson(String accountName, String token, String avatar,
                                    String nickname, String email, int accountType) {
        Map<String, String> map = new HashMap<String, String>();
        if (accountName == null) {
            accountName = "";
        }
        map.put("accountName", accountName);
        if (token == null) {
            token = "";
        }
        map.put("token", token);
        if (avatar == null) {
            avatar = "";
        }
        map.put("avatar", avatar);
        // Stored as decimal text, e.g. 2 becomes "2".
        map.put("accountType", "" + accountType);
        if (nickname == null) {
            nickname = "";
        }
        map.put("nickname", nickname);
        if (email == null) {
            email = "";
        } else {
            email = Uri.encode(email);
        }
        map.put("email", email);
        map.put("packageName", "com.jalmebex.PicFolder");
        map.put("appver", getAppVersion());
        map.put("apiver", "1.0");
        map.put("uuid", DeviceId.getDeviceId(activity));
        map.put("channel", "6");
        map.put("mcc", TelephonyUtils.getSimMcc(activity));
        map.put("mnc", TelephonyUtils.getSimMnc(activity));
        String json = "{}";
        try {
            json = new JSONObject(map).toString();
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * With no current account every account field is empty and accountType is 0, but device fields
     * are still filled and ret is still "0".
     */
    private void sendAccountInfo(String path) {
        UserInfoManager userInfo = LoginManager.getCurrentAccount();
        String accountName = "";
        String token = "";
        String avatar = "";
        String nickname = "";
        String email = "";
        int accountType = 0;
        if (userInfo != null) {
            accountName = userInfo.loadAccountName();
            token = userInfo.loadToken();
            avatar = userInfo.loadFacePath();
            nickname = userInfo.loadDisplayName();
            email = userInfo.loadEmail();
            accountType = userInfo.loadAccountOption();
        }
        String data = buildAccountJson(accountName, token, avatar, nickname, email, accountType);
        String resultJson = buildResultJson("0", path, data);
        ((BaseWebViewActivity) activity).responseToJs(resultJson);
    }

    private boolean isServerPage() {
        WebView webView = ((BaseWebViewActivity) activity).webView;
        if (webView == null) {
            return false;
        }
        // Checks the page currently shown, not the bridge URL, so a page from another host gets no
        // reply.
        String pageUrl = webView.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        return sameOrigin(page, Uri.parse(((BaseWebViewActivity) activity).getServerHost()))
                || sameOrigin(page, Uri.parse(WebUrls.getBaseUrl(activity)));
    }

    private static boolean sameOrigin(Uri a, Uri b) {
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    public void handle(String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        LogUtils.logDebug(LogModule.alone, "jdoe handleJsBridge: " + url);

        Uri parse = Uri.parse(url);
        String path = parse.getPath();

        if (TextUtils.equals("/loading", path)) {
            ((BaseWebViewActivity) activity).showLoading();
        }

        if (TextUtils.equals("/hideLoading", path)) {
            ((BaseWebViewActivity) activity).hideLoading();
        }

        if (TextUtils.equals("/finish", path)) {
            activity.finish();
        }

        if (TextUtils.equals("/rateStart", path)) {
            ShareHelper.openMarketPage(activity, "com.jalmebex.PicFolder");
        }

        // When the page is not from a known server the request is dropped with no reply.
        if (TextUtils.equals("/getClientInfo", path) && isServerPage()) {
            sendAccountInfo(path);
        }

        if (TextUtils.equals("/updateSpace", path)) {
            UserSpaceManager.getInstance().updateSpaceIfLoggedIn();
        }
    }
}

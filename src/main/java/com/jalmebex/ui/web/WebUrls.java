package com.jalmebex.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.cache.XmlConfigFile;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.cache.ServerChoice;

public class WebUrls {

    public static PayCallback createCallback(Activity activity, String appUrl, int iconId, int enterance, String queryString) {
        return new PayCallbackImpl(activity, iconId, enterance);
    }

    public static String getChannel() {
        return "cmq";
    }

    public static String getBaseUrl(Context context) {
        String url = ServerChoice.apply(isTestServer(context) ?
                "http://test.cloud.example/" : "https://cloud.example/");

        return url;
    }

    public static String buildPayUrl(Context context, int iconId, int enterance) {
        String path = getHostPath(context);
        String payPath = path + "?app=pay";
        String queryString = buildQuery(context, iconId, enterance);
        String result = payPath + queryString;
        return result;
    }

    public static String getHostPath(Context context) {
        String path = getBaseUrl(context) + getServerSuffix(context) + "/m/";
        return path;
    }

    private static String buildQuery(Context context, int iconId, int enterance) {
        StringBuilder common = buildCommonParams(context);
        common.append("&icon_id=" + iconId);
        common.append("&enterance=" + enterance);
        return common.toString();
    }

    public static String getUuid(Context context) {
        String deviceId = DeviceId.getDeviceId(context);
        // An empty or null id is replaced by a fixed fallback, so uuid is never empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "00000000000000000000000000000000";
        }

        return deviceId;
    }

    public static boolean isTestServer(Context context) {
        // Reads the netaddr integer from init.xml in the app's external files directory,
        // defaulting to 0 when absent.
        String initXml = context.getExternalFilesDir(null) + "/init.xml";
        XmlConfigFile fileCache = new XmlConfigFile(initXml, context);
        int testServer = fileCache.getInt("netaddr", 0);
        // Only 1, 2, 4, 6, 7, 8 and 9 choose the test host; 0, 3, 5 and every other value choose
        // production.
        return testServer == 1 || testServer == 2 || testServer == 4 || testServer == 6 || testServer == 7 || testServer == 8 || testServer == 9;
    }

    private static StringBuilder buildCommonParams(Context context) {
        String mcc = getMcc(context);
        String uuid = getUuid(context);
        StringBuilder params = new StringBuilder();
        // Every parameter starts with '&', so the query follows ?app=pay directly.
        params.append("&from=webview");
        params.append("&channel=" + getChannel());
        params.append("&apiver=5.1");
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup throws, appver is left out entirely.
            params.append("&appver=" + pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.append("&mcc=" + mcc);
        params.append("&uuid=" + uuid);
        // A bare current-time value with no key, so each built URL differs.
        params.append("&" + System.currentTimeMillis());
        return params;
    }

    private static String getMcc(Context context) {
        String mcc = NetworkUtil.getSimOperatorPrefix(context);
        // An empty operator prefix becomes "0".
        return (TextUtils.isEmpty(mcc)) ? "0" : mcc;
    }

    private static String getServerSuffix(Context context) {
        String name = CloudInfoCache.getInstance().getLanguageCode(context);
        return name;
    }
}

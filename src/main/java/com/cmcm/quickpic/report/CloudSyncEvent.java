/*
 * Sends "cmqp_third_party_cloud_sync" rows for cloud sync steps. Each result kind is sent at most
 * once per 24 hours for a given cloud and operation. Start, success and error each keep their own
 * last-sent time in CloudPrefs, so an error report does not hold back a success report. Every path
 * ends in report, which cleans the message and commits a fresh instance. toErrorCode follows the
 * same mapping as the authorization report, except that there is no AuthException case.
 */
package com.cmcm.quickpic.report;

import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.amazon.StorageFullException;
import com.jalmebex.util.error.DecodeException;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.cmcm.quickpic.prefs.CloudPrefs;

import java.io.FileNotFoundException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class CloudSyncEvent extends BaseInfocReport {

    private CloudSyncEvent() {
        super();
        setTableName("cmqp_third_party_cloud_sync");
    }

    /**
     * Offline always gives 1010 first. Otherwise the exception type picks the code, and a null or
     * unlisted type gives 1000.
     */
    private static short toErrorCode(Throwable e) {
        if (!NetworkUtil.isNetworkAvailable(QuickApp.getApp())) {
            return (short) 1010;
        } else if (e instanceof UnknownHostException) {
            return (short) 1003;
        } else if (e instanceof FileNotFoundException) {
            return (short) 1001;
        } else if (e instanceof SocketTimeoutException) {
            return (short) 1004;
        } else if (e instanceof SSLHandshakeException) {
            return (short) 1005;
        } else if (e instanceof StorageFullException) {
            return (short) 1002;
        } else if (e instanceof ProtocolException) {
            return (short) 1011;
        } else {
            return (short) 1000;
        }
    }

    /**
     * Newlines are removed and the message is cut to 128 chars; null becomes "".
     */
    public static void report(byte cloud_id, byte auth, byte result, short code, String error_info) {
        CloudSyncEvent e = new CloudSyncEvent();
        error_info = TextUtil.truncate(TextUtil.removeNewlines(error_info), 128);
        e.put("cloud_id", cloud_id);
        e.put("operate", auth);
        e.put("result", result);
        e.put("code", code);
        e.put("error_info", error_info);
        e.commit();
    }

    /**
     * The key joins the decimal cloud id and operation; for example, ordinal 2 with auth 5 gives
     * "25". The window is rolling, not calendar-based: a success sent at 10:00 blocks the next one
     * until 10:00 the following day. The time is stored only after the report is committed, so a
     * skipped call leaves it unchanged.
     */
    public static void reportSuccessOncePerDay(CloudType cloud, byte auth) {
        byte cloud_id = (byte) cloud.ordinal();
        String key = "" + cloud_id + auth;
        long lastTimeForSuccess = CloudPrefs.getInstance().getLastSuccessTime(key);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeForSuccess >= 86400000L) {
            report(cloud_id, auth, (byte) 3, (short) 0, "");
            CloudPrefs.getInstance().setLastSuccessTime(key, currentTime);
        }
    }

    /**
     * A DecodeException is reported as a success and goes through the daily success throttle
     * instead of the error throttle.
     */
    public static void reportError(CloudType cloud, byte auth, Throwable e) {
        if (e instanceof DecodeException) {
            reportSuccessOncePerDay(cloud, auth);
        } else {
            final short errorCode = toErrorCode(e);
            String msg = (e == null || TextUtils.isEmpty(e.toString())) ? "" : e.toString();
            reportErrorOncePerDay(cloud, auth, errorCode, msg);
        }
    }

    /**
     * Uses the same rolling 24-hour rule as the success path, tracked by the error time stored
     * under the same key.
     */
    public static void reportErrorOncePerDay(CloudType cloud, byte auth, short errorCode, String msg) {
        byte cloud_id = (byte) cloud.ordinal();
        String key = "" + cloud_id + auth;
        long lastTimeForError = CloudPrefs.getInstance().getLastErrorTime(key);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeForError >= 86400000L) {
            report(cloud_id, auth, (byte) 2, errorCode, msg);
            CloudPrefs.getInstance().setLastErrorTime(key, currentTime);
        }
    }

    /**
     * Start reports keep their own stored time, so a start can be sent in the same window as an
     * error or success for that key.
     */
    public static void reportStartOncePerDay(CloudType cloud, byte auth) {
        byte cloud_id = (byte) cloud.ordinal();
        String key = "" + cloud_id + auth;
        long lastTimeForStart = CloudPrefs.getInstance().getLastStartTime(key);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeForStart >= 86400000L) {
            report(cloud_id, auth, (byte) 1, (short) 0, "");
            CloudPrefs.getInstance().setLastStartTime(key, currentTime);
        }
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("cloud_id", 0);
        put("operate", 0);
        put("result", 0);
        put("code", 0);
        put("error_info", "");
    }
}

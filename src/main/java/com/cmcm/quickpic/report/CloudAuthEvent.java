/*
 * Sends one "cmqp_third_party_cloud_auth" row for each cloud authorization step. The public
 * helpers all pass through report, which cleans the message and commits a new instance. They
 * differ only in the result byte (1 for start, 2 for error, 3 for success) and in the code.
 * cloud_id is the CloudType ordinal, so reordering that enum changes the ids that are reported.
 */
package com.cmcm.quickpic.report;

import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.amazon.StorageFullException;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.jalmebex.cloud.oauth.AuthException;

import java.io.FileNotFoundException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class CloudAuthEvent extends BaseInfocReport {

    private CloudAuthEvent() {
        super();
        setTableName("cmqp_third_party_cloud_auth");
    }

    /**
     * Network availability is checked before the exception type, so when offline every error
     * becomes 1010, even an AuthException. When online, a null or unlisted Throwable gives 1000,
     * and each listed type gets its own code; for example, a SocketTimeoutException gives 1004.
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
        } else if (e instanceof AuthException) {
            return (short) 1006;
        } else if (e instanceof ProtocolException) {
            return (short) 1011;
        } else {
            return (short) 1000;
        }
    }

    /**
     * Newlines are stripped from error_info and it is cut to 128 chars; a null or empty message
     * becomes "".
     */
    public static void report(byte cloud_id, byte auth, byte result, short code, String error_info) {
        CloudAuthEvent e = new CloudAuthEvent();
        error_info = TextUtil.truncate(TextUtil.removeNewlines(error_info), 128);
        e.put("cloud_id", cloud_id);
        e.put("operate", auth);
        e.put("result", result);
        e.put("code", code);
        e.put("error_info", error_info);
        e.commit();
    }

    public static void reportSuccess(CloudType cloud, byte auth) {
        report((byte) cloud.ordinal(), auth, (byte) 3, (short) 0, "");
    }

    /**
     * A null Throwable is accepted: the message becomes "" and toErrorCode still picks a code.
     */
    public static void reportError(CloudType cloud, byte auth, Throwable e) {
        final short errorCode = toErrorCode(e);
        String msg = (e == null || TextUtils.isEmpty(e.toString())) ? "" : e.toString();
        report((byte) cloud.ordinal(), auth, (byte) 2, errorCode, msg);
    }

    /**
     * The caller supplies the code directly, and msg still goes through report's cleanup.
     */
    public static void reportErrorCode(CloudType cloud, byte auth, short errorCode, String msg) {
        report((byte) cloud.ordinal(), auth, (byte) 2, errorCode, msg);
    }

    public static void reportStart(CloudType cloud, byte auth) {
        report((byte) cloud.ordinal(), auth, (byte) 1, (short) 0, "");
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

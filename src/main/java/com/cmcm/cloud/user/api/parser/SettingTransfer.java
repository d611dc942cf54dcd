/*
 * Uploads a single preference item to the cloud backup endpoint. uploadSettingToCloud first checks
 * DNS reachability, then serializes the item through a one-item PreferenceSet. It signs the
 * parameters with a CRC32 "vc" over the data, user, token, device id, channel, secret key and
 * timestamp. It posts up to three times, retrying only on a fixed set of client error codes, and
 * reads the reply's error code through JsonResultParser.
 */
package com.cmcm.cloud.user.api.parser;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.user.core.UserConfig;
import com.cmcm.cloud.user.api.server.ServerAddresses;
import com.cmcm.cloud.user.account.api.result.LoginResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.http.message.BasicNameValuePair;

public class SettingTransfer {
    private static final String restoreUrl = ServerAddresses.API_V1_URL + "/preference/restore";
    private static final String backupUrl = ServerAddresses.API_V1_URL + "/preference/backup";

    /**
     * Returns null when the user or token is empty, so no request is built.
     */
    private static List buildUploadParams(Context context, String userId, String accessToken, String preferData) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }
        String tstamp = Long.toString(System.currentTimeMillis());
        String deviceId = DeviceId.getDeviceId(context);
        List result = new ArrayList();
        // The "list" value is both sent and placed first in the checksum only when preferData is
        // non-null.
        if (preferData != null) {
            result.add(new BasicNameValuePair("list", preferData));
        }
        result.add(new BasicNameValuePair("user", userId));
        result.add(new BasicNameValuePair("token", accessToken));
        result.add(new BasicNameValuePair("uuid", deviceId));
        result.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        result.add(new BasicNameValuePair("tstamp", tstamp));
        StringBuilder buffer = new StringBuilder();
        if (preferData != null) {
            buffer.append(preferData);
        }
        // The concatenation order must stay data, user, token, device id, channel, secret key,
        // timestamp. Any change alters vc.
        buffer.append(userId).append(accessToken).append(deviceId).append(UserConfig.CHANNEL).append(UserConfig.SECRET_KEY)
                .append(tstamp);
        long vc = checksum(buffer.toString().getBytes());
        result.add(new BasicNameValuePair("vc", Long.toString(vc)));
        return result;
    }

    /**
     * CRC32 yields an unsigned 32-bit value, from 0 to 4294967295, stored in a long.
     */
    private static long checksum(byte[] buffer) {
        CRC32 crc = new CRC32();
        crc.update(buffer);
        return crc.getValue();
    }

    /**
     * Performs a blocking DNS lookup. It returns true when a name resolves and false on any
     * exception.
     */
    public static boolean isServerReachable() {
        try {
            InetAddress addr = InetAddress.getByName("www.google.com");
            if (addr == null) {
                addr = InetAddress.getByName("www.baidu.com");
            }

            if (addr != null) {
                return true;
            }
        } catch (UnknownHostException e) {
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only -2, -5, -6, -7 and -8 lead to another attempt. Every other nonzero code stops the
     * upload.
     */
    private static boolean isRetryableError(int resultCode) {
        return (resultCode == -2 || resultCode == -6 || resultCode == -5 || resultCode == -8 || resultCode == -7);
    }

    public static boolean uploadSettingToCloud(Context context, PreferenceItem item, String accessUser, String accessToken) {
        if (isServerReachable()) {
            // One item is wrapped in a set so that its string form matches the "list" format the
            // backup endpoint is sent.
            PreferenceSet ps = new PreferenceSet();
            ps.put(item);
            String preferData = ps.toString();
            List params = buildUploadParams(context, accessUser, accessToken, preferData);
            if (params == null) {
                return false;
            }
            LogUtils.logDebug(LogModule.login, "SettingTransfer uploadSettingToCloud params " + params.size());
            ServerAddresses cloudApi = new ServerAddresses();
            HttpResponseBody responseBody = new HttpResponseBody();
            int RETRY_COUNT = 3;
            // Three attempts at most. For example, codes -6, -6, -6 give three posts and then
            // false, while -6 followed by 0 with error 0 gives true. The same responseBody object
            // is reused across attempts.
            for (int i = 0; i < RETRY_COUNT; ++i) {
                int resultCode = cloudApi.postWithList(backupUrl, params, responseBody);
                if (resultCode == 0) {
                    byte[] buffer = responseBody.getData();
                    if (buffer != null && buffer.length > 0) {
                        String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                        JsonResultParser parser = new JsonResultParser();
                        LoginResult result = parser.parseResponse(jsonStr);
                        // Any reply with HTTP 0 ends the loop. true is returned only for error 0.
                        if (result.getErrorCode() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    // An empty body after HTTP 0 returns false without retrying.
                    return false;// Server exception, won't retry.
                }
                if (!isRetryableError(resultCode)) {
                    return false;
                }
            }
        }
        return false;
    }

}

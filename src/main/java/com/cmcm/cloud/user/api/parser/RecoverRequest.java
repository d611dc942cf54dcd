/*
 * Sends a password-recovery application for an email address to the v1 API and reduces the outcome
 * to one int status. The request carries the email, the device id, a channel, a millisecond
 * timestamp and a checksum. PasswordParser reads the reply. Zero means success, while positive
 * transport codes and nonzero server codes are moved into a negative range.
 */
package com.cmcm.cloud.user.api.parser;

import android.content.Context;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.user.core.UserConfig;
import com.cmcm.cloud.user.account.api.result.LoginResult;
import com.cmcm.cloud.user.api.server.ServerAddresses;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecoverRequest {

    private static final String RECOVER_URL = ServerAddresses.API_V1_URL + "/recover/apply";
    private Context context = null;
    private ServerAddresses api = null;


    public RecoverRequest(Context context) {
        this.context = context;
        this.api = ServerAddresses.createHttpClient();
    }


    /**
     * The status starts at -1 and stays -1 when no client exists. A transport result of 0 with a
     * non-empty body is replaced by the server code. A transport result of 0 with an empty body
     * stays 0. Negative transport codes are returned unchanged.
     */
    public int apply(String email) {
        int status = -1;
        String deviceId = DeviceId.getDeviceId(context);
        String time = Long.toString(System.currentTimeMillis());
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("user", email));
        pairs.add(new BasicNameValuePair("uuid", deviceId));
        pairs.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        pairs.add(new BasicNameValuePair("tstamp", time));
        // The checksum covers email, device id, channel, key and timestamp in that order. It
        // reuses the same time string that is sent as "tstamp", so both come from one value.
        long checksum = ByteUtils.checksum((email + deviceId + UserConfig.CHANNEL + UserConfig.SECRET_KEY + time).getBytes());
        pairs.add(new BasicNameValuePair("vc", Long.toString(checksum)));
        if (api != null) {
            HttpResponseBody body = new HttpResponseBody();
            status = api.postWithList(RECOVER_URL, pairs, body);
            if (status == 0) {
                byte[] buffer = body.getData();
                if (buffer != null && buffer.length > 0) {
                    String json = ByteUtils.bytesToString(buffer, "UTF-8");
                    PasswordParser parser = new PasswordParser(this);
                    LoginResult result = parser.parse(json);
                    status = result.getErrorCode();
                    // Server codes are mapped whether positive or negative. For example, 3 becomes
                    // -15003 and -2 becomes -14998.
                    if (status != 0) {
                        status = -15000 - status;
                    }
                }
            } else {
                // Only positive transport codes are shifted. For example, a code of 7 becomes
                // -15007.
                if (status > 0) {
                    status = -15000 - status;
                }
            }
        }
        return status;
    }

}

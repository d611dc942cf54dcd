/*
 * Registers a new account: changePassword posts the device and SIM identifiers, account, nickname,
 * password, channel and a timestamp to the registration endpoint, together with a checksum, then
 * parses the reply and on success fills the caller's LoginResult. The constructor stores the
 * Context used for the device and SIM lookups and creates the HTTP client, so it runs before any
 * request. Each outcome becomes one int: 0 for success, and otherwise a code that is mostly
 * shifted below -12000.
 */
package com.cmcm.cloud.user.api.parser;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.user.core.UserConfig;
import com.cmcm.cloud.user.api.server.ServerAddresses;

public class RegisterClient implements PasswordApi {

    /**
     * Built once from the API base URL with "/reg" appended.
     */
    private static final String REGISTER_PATH = ServerAddresses.API_V1_URL
            + "/reg";

    private Context context = null;
    private ServerAddresses apiClient = null;

    @Override
    public int changePassword(LoginResult loginResult, String account,
            String password, String nickname) {

        String uuid = DeviceId.getDeviceId(context);
        String mcc = TelephonyUtils.getSimMcc(context);
        String timestamp = Long.toString(System.currentTimeMillis());
        List<NameValuePair> helper = new ArrayList<NameValuePair>();
        helper.add(new BasicNameValuePair("uuid", uuid));
        helper.add(new BasicNameValuePair("mcc", mcc));
        helper.add(new BasicNameValuePair("user", account));
        helper.add(new BasicNameValuePair("nickname", nickname));
        helper.add(new BasicNameValuePair("pwd", password));
        helper.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        helper.add(new BasicNameValuePair("tstamp", timestamp));
        helper.add(new BasicNameValuePair("brand", "" + Build.BRAND));
        helper.add(new BasicNameValuePair("model", "" + Build.MODEL));
        helper.add(new BasicNameValuePair("mnc", "" + TelephonyUtils.getSimMnc(context)));
        // verification code over the request fields and the channel secret
        StringBuilder builder = new StringBuilder(uuid);
        // The appends must stay in this order because vc is computed over the exact concatenated
        // string; SECRET_KEY appears only here and is never sent as a form field.
        builder.append(mcc);
        builder.append(account);
        builder.append(nickname);
        builder.append(password);
        builder.append(UserConfig.CHANNEL);
        builder.append(UserConfig.SECRET_KEY);
        builder.append(timestamp);
        // getBytes() uses the platform default charset, so non-ASCII nicknames or passwords are
        // hashed in that encoding.
        byte[] buf = builder.toString().getBytes();
        long vercode = ByteUtils.computeChecksum(buf);

        helper.add(new BasicNameValuePair("vc", Long.toString(vercode)));

        HttpResponseBody responseBody = new HttpResponseBody();
        int resultCode = apiClient.postWithList(REGISTER_PATH, helper,
                responseBody);
        // 0 means the transport succeeded; the server's own error code is then read from the
        // parsed body.
        if (resultCode == 0) {
            byte[] responseByte = responseBody.getData();
            if (responseByte != null && responseByte.length > 0) {
                String responseStr = ByteUtils.bytesToString(responseByte,
                        "UTF-8");
                LoginResponse loginResponse = (LoginResponse) (new ResponseParser())
                        .parseLoginResponse(responseStr);
                resultCode = loginResponse.getErrorCode();
                if (resultCode == 0) {
                    if (loginResult != null) {
                        // The userId is overwritten with the account before the copy, so
                        // loginResult.userId ends up equal to the account name; mobile is passed
                        // as null and type as 6.
                        loginResponse.setUserId(account);
                        loginResult.fillFromResponse(loginResponse, account, null, 6);
                    }
                } else {
                    // A server error of 5 becomes -12005, which keeps server codes apart from
                    // transport codes.
                    resultCode = -12000 - resultCode;
                    LogUtils.logInfo(LogModule.login, "self resultCode = " +
                    resultCode);
                }
            } else {
                LogUtils.logInfo(LogModule.alone,"self responseBody==null ");
                // A missing or empty body maps to -12000 even though the transport reported
                // success.
                resultCode = -12000;
            }

        } else {
            LogUtils.logInfo(LogModule.alone, "resultCode = " + resultCode);
            // Only positive transport codes are shifted: 404 becomes -12404, while a negative code
            // is returned unchanged.
            if (resultCode > 0) {
               resultCode = -12000 - resultCode;
            }
        }
        return resultCode;
    }

    public RegisterClient(Context context) {
        this.context = context;;
        apiClient = ServerAddresses.createHttpClient();
    }

}

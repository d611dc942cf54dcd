/*
 * Sends account requests to the cloud API as HTTP POSTs: password, Google, Facebook and SSO
 * sign-in, a quota lookup, and a call to the logout endpoint from saveCredentials. Each request
 * builds a list of name/value pairs ending in a "vc" checksum over chosen fields,
 * UserConfig.SECRET_KEY and a millisecond timestamp, posts it through the shared cloudApi client,
 * then decodes the UTF-8 JSON reply. Results are int codes. 0 means success. Server errors and
 * positive HTTP statuses are folded into a per-operation negative base such as -10000 or -11000.
 * Negative transport codes pass through unchanged. Successful sign-ins copy the reply into the
 * caller's LoginResult.
 */
package com.cmcm.cloud.user.api.parser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.common.kinfoc.DeviceInfoUtils;
import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.user.core.UserConfig;
import com.cmcm.cloud.user.api.server.ServerAddresses;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient implements UserApi {
    /**
     * Endpoint URLs, each built once at class load by appending a path to a ServerAddresses base.
     */
    private static final String logoutUrl = ServerAddresses.API_V1_URL + "/logout";
    private static final String quickLoginUrl = ServerAddresses.API_V1_URL + "/quick/login";
    private static final String loginUrl = ServerAddresses.API_V1_URL + "/login";
    private static final String googleOauthUrl = ServerAddresses.API_V1_URL+"/auth/google_oauth_callback";
    private static final String facebookOauthUrl = ServerAddresses.API_V1_URL+"/auth/facebook_oauth_callback";
    private static final String quotaUrl = ServerAddresses.API_V1_URL+"/quota";
    private static final String userInfoUrl = ServerAddresses.API_V1_URL+"/user_info";
    private static final String validateEmailUrl = ServerAddresses.API_V1_URL+"/validate/email";
    private static final String confirmEmailUrl = ServerAddresses.API_V1_URL+"/validate/confirm_email";
    private static final String checkEmailUrl = ServerAddresses.API_V1_URL+"/validate/check_email";
    private static final String resetPasswordUrl = ServerAddresses.API_V1_URL+"/reset/passwd";
    private static final String resetNicknameUrl = ServerAddresses.API_V1_URL+"/reset/nickname";
    
    private static final String accountLoginUrl = ServerAddresses.API_V2_URL + "/account/login";
    private static final String accountInfoUrl = ServerAddresses.API_V2_URL + "/account/info";
    private static final String usageUrl = ServerAddresses.API_V2_URL + "/usage";

    private Context context = null;
    /**
     * HTTP client created in the constructor. The sign-in and quota methods return -1 without
     * posting when it is null.
     */
    private ServerAddresses cloudApi = null;
    /**
     * Set only by postWithErrorCheck, from a successful reply's "token" key, and only when the
     * base code passed in is -20000.
     */
    private String token = null;
    private RecoverRequest localStore = null;

    /**
     * The context is kept for device id, SIM and version lookups in every request builder.
     * localStore receives the tokens passed to checkToken.
     */
    public LoginClient(Context context) {
        this.context = context;
        cloudApi = ServerAddresses.createHttpClient();
        localStore = new RecoverRequest(context);
    }

    /**
     * Signs in with a Facebook OAuth token.
     * 
     * @param result
     * @param userId
     * @param accessToken
     * @param accessUser
     * @return -1 if no request was made, otherwise the result code
     */
    private int loginFacebook(LoginResult result, String userId, String accessToken, String accessUser) {
        // Decoding rules. An HTTP 0 with a body is parsed by LoginJsonParser, and a server error e
        // such as 5 becomes -11005. An empty body gives -11000 itself. A positive HTTP status such
        // as 500 becomes -11500. A negative transport code is returned unchanged.
        int resultCode = -1;
        if (cloudApi != null) {
            List params = buildTokenParams(accessToken);
            HttpResponseBody responseBody = new HttpResponseBody();
            resultCode = cloudApi.postWithList(facebookOauthUrl, params, responseBody);
            LogUtils.logInfo(LogModule.login, "http resultCode = " + resultCode);
            if (resultCode == 0) {
                byte[] buffer = responseBody.getData();
                if (buffer == null || buffer.length <= 0) {
                    LogUtils.logInfo(LogModule.login, "responseBody==null");
                    resultCode = -11000;

                } else {
                    String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                    LoginJsonParser parser = new LoginJsonParser(this);
                    LoginResponse response = (LoginResponse) parser.parseLoginResponse(jsonStr);
                    resultCode = response.getErrorCode();
                    if(resultCode != 0){
                        LogUtils.logInfo(LogModule.login, "self resultCode = " + resultCode);
                        resultCode = -11000 - resultCode;
                    }else{
                        // A non-empty value that the parser stored as mobile (read from the
                        // reply's avatar_url key) replaces the caller's accessUser before the
                        // response is copied into result with login type 2.
                        if (!TextUtils.isEmpty(response.getMobile())) {
                            accessUser = response.getMobile();
                        }
                        if (result != null) {
                            result.fillFromResponse(response, userId, accessUser, 2);
                        }
                    }
                }
            }else {
                if (resultCode > 0) {
                    resultCode = -11000 - resultCode;
                }
            }
        }
        return resultCode;
    }

    /**
     * Posts params and reads only the reply's "error" integer. It returns -1 when the post does
     * not return 0, when the body is empty, or when the JSON has no integer "error". It returns 0
     * on success, and otherwise resultCodeBase minus the error: base -30000 and error 4 give
     * -30004. Unlike the sign-in methods, a failed post is not folded into the base.
     */
    private int postWithErrorCheck(String url, List params, int resultCodeBase) {
        int resultCode = -1;
        HttpResponseBody responseBody = new HttpResponseBody();
        if (cloudApi.postWithList(url, params, responseBody) == 0) {
            byte[] buffer = responseBody.getData();
            if (buffer != null && buffer.length != 0) {
                String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    resultCode = json.getInt("error");
                    // The reply's token is stored only for base -20000. getString throws when
                    // "token" is absent, and the catch below then logs it and leaves the result at
                    // -1.
                    if (resultCodeBase == -20000 && resultCode == 0) {
                        String token = json.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            this.token = token;
                        }
                    }
                    if (resultCode != 0) {
                        resultCode = resultCodeBase - resultCode;
                    }
                } catch (JSONException jsex) {
                    LogUtils.logInfo(LogModule.login, LogUtils.formatException(jsex));
                }
            }
        }
        return resultCode;
    }

    /**
     * Signs in with user name and password.
     * 
     * @param result
     * @param userId
     * @param password
     * @return -1 if no request was made, otherwise the result code
     */
    private int loginWithPassword(LoginResult result, String userId, String password) {
        // Stays -1 only when cloudApi is null. Otherwise it takes the post's code and is then
        // mapped under the -10000 base.
        int resultCode = -1;
        String uuid = DeviceId.getDeviceId(context);
        String mcc = TelephonyUtils.getSimMcc(context);
        String tstamp = Long.toString(System.currentTimeMillis());
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("mcc", mcc));
        params.add(new BasicNameValuePair("user", userId));
        params.add(new BasicNameValuePair("pwd", password));
        params.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        params.add(new BasicNameValuePair("tstamp", tstamp));


        // Brand, model and mnc are sent but kept out of the checksum. String concatenation turns a
        // null value into the text "null" instead of failing.
        params.add(new BasicNameValuePair("brand", "" + Build.BRAND));
        params.add(new BasicNameValuePair("model", "" + Build.MODEL));
        params.add(new BasicNameValuePair("mnc", "" + TelephonyUtils.getSimMnc(this.context)));

        // The checksum covers uuid, mcc, user, password, channel, secret key and timestamp,
        // concatenated in exactly this order. Changing any value or the order changes vc, and a
        // null part is concatenated as "null".
        long vc = ByteUtils.checksum((uuid + mcc + userId + password + UserConfig.CHANNEL + UserConfig.SECRET_KEY + tstamp)
                .getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(vc)));

        if (cloudApi != null) {
            HttpResponseBody responseBody = new HttpResponseBody();
            resultCode = cloudApi.postWithList(loginUrl, params, responseBody);

            if (resultCode == 0) {
                byte[] buffer = responseBody.getData();
                if (buffer == null || buffer.length <= 0) {
                    LogUtils.logInfo(LogModule.login, "self responseBody==null ");
                    resultCode = -10000;
                } else {
                    String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                    ResponseParser parser = new ResponseParser();
                    LoginResponse response = (LoginResponse) parser.parseLoginResponse(jsonStr);
                    resultCode = response.getErrorCode();
                    if (resultCode == 0) {
                        // Only if error code is success we feed response to
                        // result.
                        if (result != null) {
                            // The caller's userId overrides any user id the reply carried, and
                            // login type 6 is recorded.
                            response.setUserId(userId);
                            result.fillFromResponse(response, userId, null, 6);
                        }
                    } else {
                        // A server error e maps to -10000 - e, so 3 gives -10003.
                        resultCode = -10000 - resultCode;
                        LogUtils.logInfo(LogModule.login, "self resultCode = " + resultCode);
                    }
                }
            } else {
                LogUtils.logInfo(LogModule.login, "http resultCode = " + resultCode);
                // A positive HTTP status such as 404 becomes -10404. Negative codes from the
                // client are returned unchanged.
                if (resultCode > 0) {
                    resultCode = -10000 - resultCode;
                }
            }
        }

        return resultCode;
    }

    /**
     * Builds the signed request parameters for an OAuth token.
     * 
     * @param token
     * @return the request parameters
     */
    private List buildTokenParams(String token) {
        // Shared by Google and Facebook sign-in. The checksum covers token, uuid, channel, secret
        // key and timestamp in that order. Brand, model, mnc and mcc are sent outside it.
        String uuid = DeviceId.getDeviceId(context);
        String tstamp = Long.toString(System.currentTimeMillis());
        String mcc = TelephonyUtils.getSimMcc(context);
        String mnc = TelephonyUtils.getSimMnc(context);
        List params = new ArrayList();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        params.add(new BasicNameValuePair("tstamp", tstamp));

        params.add(new BasicNameValuePair("brand", "" + Build.BRAND));
        params.add(new BasicNameValuePair("model", "" + Build.MODEL));
        params.add(new BasicNameValuePair("mnc", "" + mnc));
        params.add(new BasicNameValuePair("mcc", "" + mcc));

        long vc = ByteUtils.checksum((token + uuid + UserConfig.CHANNEL + UserConfig.SECRET_KEY + tstamp).getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(vc)));
        return params;
    }

    /**
     * Signs in with a Google OAuth token.
     * 
     * @param result
     * @param userId
     * @param accessToken
     * @return -1 if no request was made, otherwise the result code
     */
    private int loginGoogle(LoginResult result, String userId, String accessToken) {
        // Uses the same decoding as loginFacebook under the -11000 base. On success it records
        // login type 1 and passes null as the access user.
        int resultCode = -1;
        if (cloudApi != null) {
            List params = buildTokenParams(accessToken);
            HttpResponseBody responseBody = new HttpResponseBody();
            resultCode = cloudApi.postWithList(googleOauthUrl, params, responseBody);
            LogUtils.logInfo(LogModule.login, "http resultCode = " + resultCode);
            if (resultCode == 0) {
                byte[] buffer = responseBody.getData();
                if (buffer == null || buffer.length <= 0) {
                    LogUtils.logInfo(LogModule.login, "responseBogy == null");
                    resultCode = -11000;
                } else {
                    String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                    LoginJsonParser parser = new LoginJsonParser(this);
                    LoginResponse response = (LoginResponse) parser.parseLoginResponse(jsonStr);

                    resultCode = response.getErrorCode();
                    if(resultCode != 0){
                        resultCode = -11000 - resultCode;
                        LogUtils.logInfo(LogModule.login, "self resultCode = " + resultCode);
                    }else{
                        // Only if error code is success we feed response to result.
                        if (resultCode == 0 && result != null) {
                            result.fillFromResponse(response, userId, null, 1);
                        }
                    }
                }
            }else {
                if (resultCode > 0) {
                    resultCode = -11000 - resultCode;
                }
            }
        }
        return resultCode;
    }

    @Override
    public int signIn(LoginResult result, String userId, String password) {
        // Delegates directly to the password request, so the -10000 code scheme applies.
        return loginWithPassword(result, userId, password);
    }

    @Override
    public int signInWithCode(LoginResult result, String userId, String accessToken, int loginType, String accessUser) {
        int resultCode = -1;
        // Type 1 goes to Google and type 2 to Facebook. Any other type returns -1 without a
        // request.
        if (loginType == 1) {
            resultCode = loginGoogle(result, userId, accessToken);
        } else if (loginType == 2) {
            resultCode = loginFacebook(result, userId, accessToken, accessUser);
        }
        return resultCode;
    }

    @Override
    public int signInSso(SSOLoginInfoItem ssoInfo, LoginResult result) {
        int resultCode = -1;
        // The origin user is what ends up in result. The response's user id is overwritten with
        // ssoInfo's user before copying, and the login type is taken from the SSO item.
        String originAccessUser = ssoInfo.getOriginUser();
        String uuid = DeviceId.getDeviceId(context);
        String user = ssoInfo.getUser();
        String token = ssoInfo.getToken();
        String tcnl = ssoInfo.getChannel();
        String tapp_sign = ssoInfo.getAppSign();
        String app_sign = HashUtil.getAppSignature(context);
        // UUID.toString gives 36 characters with four dashes. Removing them leaves 32 hex
        // characters, fresh on each call and part of the checksum.
        String guid = UUID.randomUUID().toString().replaceAll("-", "");
        int loginType = ssoInfo.getLoginType();
        String tstamp = Long.toString(System.currentTimeMillis());

        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("tcnl", tcnl));
        params.add(new BasicNameValuePair("tapp_sign", tapp_sign));
        params.add(new BasicNameValuePair("app_sign", app_sign));
        params.add(new BasicNameValuePair("guid", guid));
        params.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        params.add(new BasicNameValuePair("tstamp", tstamp));

        // The checksum covers all nine sent values plus the secret key, in this order. Reordering
        // any of them changes vc.
        long vc = ByteUtils.checksum((uuid + user + token + tcnl + tapp_sign + app_sign + guid + UserConfig.CHANNEL + UserConfig.SECRET_KEY + tstamp).getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(vc)));

        if (cloudApi != null) {
            HttpResponseBody responseBody = new HttpResponseBody();
            resultCode = cloudApi.postWithList(quickLoginUrl, params, responseBody);
            LogUtils.logDebug(LogModule.user, "robin quickLogin resultCode = " + resultCode);
            if (resultCode == 0) {
                byte[] buffer = responseBody.getData();
                if (buffer == null || buffer.length <= 0) {
                    LogUtils.logInfo(LogModule.user, "quickLogin responseBody == null");
                    // An empty body gives -29000 itself. A server error such as 2 gives -29002,
                    // and a positive HTTP status such as 503 gives -29503.
                    resultCode = -29000;
                } else {
                    String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                    LogUtils.logDebug(LogModule.user, "robin quickLogin jsonStr length = " + jsonStr.length());
                    ResponseParser parser = new ResponseParser();
                    LoginResponse response = (LoginResponse) parser.parseLoginResponse(jsonStr);

                    resultCode = response.getErrorCode();
                    if(resultCode == 0){
                        if (result != null) {
                            response.setUserId(user);
                            result.fillFromResponse(response, originAccessUser, null, loginType);
                        }
                    }else{
                        LogUtils.logInfo(LogModule.user, "quickLogin self resultCode = " + resultCode);
                        resultCode = -29000 - resultCode;
                    }
                }
            }else {
                LogUtils.logInfo(LogModule.user, "quickLogin http resultCode = " + resultCode);
                if (resultCode > 0) {
                    resultCode = -29000 - resultCode;
                }
            }
        }
        return resultCode;
    }

    @Override
    public int checkToken(String token) {
        // Makes no HTTP request here. It returns localStore's apply code unchanged.
        return localStore.apply(token);
    }

    /**
     * On success it appends two values to output: quota, then left_size, each 0 when the key is
     * missing or null. A null output skips this. A server error e gives -35000 - e, and JSON that
     * cannot be read gives -1.
     */
    public int fetchQuota(ArrayList output, String accessUser, String accessToken) {
        int resultCode = -1;

        String userId = accessUser;
        String token = accessToken;
        // The app's version code is sent as "cv" and is part of the checksum between uuid and
        // channel.
        String cv = String.valueOf(DeviceInfoUtils.getVersionCode(context));
        String uuid = DeviceId.getDeviceId(context);
        String tstamp = Long.toString(System.currentTimeMillis());

        List params = new ArrayList();
        params.add(new BasicNameValuePair("user", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cv", cv));
        params.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        params.add(new BasicNameValuePair("tstamp", tstamp));

        long vc = ByteUtils.checksum((userId + token + uuid + cv + UserConfig.CHANNEL + UserConfig.SECRET_KEY + tstamp).getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(vc)));

        if (cloudApi != null) {
            HttpResponseBody responseBody = new HttpResponseBody();
            resultCode = cloudApi.postWithList(quotaUrl, params, responseBody);
            if (resultCode == 0) {
                byte[] buffer = responseBody.getData();
                if (buffer != null && buffer.length > 0) {
                    String jsonStr = ByteUtils.bytesToString(buffer, "UTF-8");
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        resultCode = json.getInt("error");
                        if (resultCode == 0) {
                            long quota = 0;
                            if (!json.isNull("quota")) {
                                quota = json.optLong("quota");
                            }
                            long left_size = 0;
                            if (!json.isNull("left_size")) {
                                left_size = json.optLong("left_size");
                            }
                            if (output != null) {
                                // The list is raw, so the longs go in as boxed Long objects.
                                // Callers read them by position 0 and 1.
                                output.add(quota);
                                output.add(left_size);
                            }
                        } else {
                            resultCode = -35000 - resultCode;
                        }
                    } catch (JSONException jsex) {
                        LogUtils.logInfo(LogModule.login, LogUtils.formatException(jsex));
                        resultCode = -1;
                    }
                }
            }else {
                if (resultCode > 0) {
                    // A positive HTTP status such as 500 becomes -35500.
                    resultCode = -35000 - resultCode;
                }
            }
        }
        return resultCode;
    }

    @Override
    public void saveCredentials(String userId, String accessToken) {
        String uuid = DeviceId.getDeviceId(context);
        String tstamp = Long.toString(System.currentTimeMillis());

        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("user", userId));
        params.add(new BasicNameValuePair("token", accessToken));
        params.add(new BasicNameValuePair("cnl", UserConfig.CHANNEL));
        params.add(new BasicNameValuePair("tstamp", tstamp));

        // The checksum order is uuid, user, token, channel, secret key, timestamp. This differs
        // from fetchQuota's order, so each endpoint needs its own order kept.
        long vc = ByteUtils.checksum((uuid + userId + accessToken + UserConfig.CHANNEL + UserConfig.SECRET_KEY + tstamp)
                .getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(vc)));

        postWithErrorCheck(logoutUrl, params, -30000);
    }

}

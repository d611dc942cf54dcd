/*
 * Sends invite operations to the backup service's batch endpoint and turns the JSON replies into
 * result codes and objects. Each network operation first asks NetworkUtil for the network type and
 * gives up when it is 0 or -1. Otherwise postInviteRequest builds a signed request with user
 * credentials, device data, a timestamp and one operation keyed by its path, then returns the
 * reply text or null. Every reply has a top-level error; when it is 0, a data entry under the same
 * path holds the operation's own error, and that error decides the result. The account, HTTP
 * sender and context are taken once in the constructor.
 */
package com.cmcm.cloud.invite;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.ByteUtils;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.http.HttpClientProvider;
import com.cmcm.cloud.http.HttpImplType;
import com.cmcm.cloud.http.HttpRequestSender;
import com.cmcm.cloud.user.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteManager implements InviteService {
    private static InviteManager instance;
    /**
     * Built once when the class loads, from the v2 base URL; every operation posts to this single
     * batch path.
     */
    private final static String batchUrl;

    static {
        batchUrl = BackupEndpoints.cmbackupV2Url + "/batch";
    }

    private CloudAccount account = null;
    private HttpRequestSender httpClient;
    private Context context;

    public InviteManager() {
        // The session object is kept here, and each request reads its user name and password when
        // it is sent.
        account = UserSession.getInstance();

        httpClient = HttpClientProvider.create(HttpImplType.HttpClient);
        context = AppContext.getContext();
    }

    /**
     * Shortcut for operations that need no GCM fields; inviteCode is null for the status and
     * getcode requests.
     */
    private String postInvite(String method, String inviteCode) {
        return postInviteRequest(method, inviteCode, null, null);
    }

    /**
     * Returns the UTF-8 body, or null when building the JSON fails, the sender returns non-zero,
     * or the body is empty. Only JSONException is caught here, so other exceptions reach the
     * caller.
     */
    private String postInviteRequest(final String method, final String inviteCode, final String gcmId, final String action) {
        String result = null;

        try {
            long now = System.currentTimeMillis();
            String tstamp = Long.toString(now);
            String id = account.getUserName();
            String token = account.getPassword();

            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("token", token);

            JSONObject device = new JSONObject();
            device.put("uuid", CloudConfig.uuid);
            device.put("cnl", CloudConfig.channel);
            device.put("cv", String.valueOf(CloudConfig.VERSION_CODE));

            JSONObject ops = new JSONObject();
            // Check and onlycheck send the code as invcode, and only check adds v = 2. Every other
            // path gets an empty object, unless it is reggcmid with a non-empty gcmId, which adds
            // appflag, action and regid.
            if ((method.equals("/invite/check") || method.equals("/invite/onlycheck")) && !method.equals("/invite/reggcmid")) {
                JSONObject requestObject = new JSONObject();
                requestObject.put("invcode", inviteCode);
                if (method.equals("/invite/check")) {
                    requestObject.put("v", 2);
                }
                ops.put(method, requestObject);
            } else {
                JSONObject requestObject = new JSONObject();
                if (method.equals("/invite/reggcmid") && !TextUtils.isEmpty(gcmId)) {
                    requestObject.put("appflag", "cmquickpic");
                    requestObject.put("action", action);
                    requestObject.put("regid", gcmId);
                }
                ops.put(method, requestObject);
            }

            JSONObject object = new JSONObject();
            // The identity-free check leaves out the user object, so its request carries no id or
            // token.
            if (!method.equals("/invite/onlycheck")) object.put("user", user);
            object.put("device", device);
            object.put("tstamp", tstamp);
            object.put("ops", ops);

            String postString = object.toString();
            // The signing key is appended only for the checksum: the vc header carries the
            // checksum of body plus key, while the posted body is postString alone.
            String string = postString + CloudConfig.signKey;

            long crcValue = ByteUtils.checksum(string.getBytes());

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("vc", String.valueOf(crcValue));
            headers.put("Content-Type", "application/json");

            HttpResponseBody responseBody = new HttpResponseBody();

            LogUtils.logDebug(LogModule.alone, "invite manager, url " + batchUrl);

            int ret = httpClient.postWithMap(batchUrl, headers, postString, responseBody);

            // A return of 0 from postWithMap is taken as success; any other value leaves result
            // null, which callers treat as a failed request.
            if (ret == 0) {
                byte[] responseBytes = responseBody.getData();
                if (responseBytes != null && responseBytes.length > 0) {
                    result = ByteUtils.decodeString(responseBytes, "UTF-8");
                }
            }
        } catch (JSONException e) {
            LogUtils.logWarn(LogModule.network, String.format("postInternal %s", LogUtils.formatException(e)));
        }

        return result;
    }

    /**
     * Lazily creates one shared instance; synchronized so that two first callers cannot each build
     * one.
     */
    public static synchronized InviteManager getInstance() {
        if (null == instance) {
            instance = new InviteManager();
        }

        return instance;
    }

    /**
     * Returns -4 for bad parameters, -5 without stored credentials, -2 when the network type is 0
     * or -1 or the reply is empty, -1 when the reply cannot be parsed, and otherwise the server's
     * error code.
     */
    public int registerGcmId(String gcmId, int action) {
        int errorCode = -2;

        // action must be 1 or 2, and action 1 needs a GCM id
        if (action != 1 && action != 2 ||
            action == 1 && TextUtils.isEmpty(gcmId)) {
            // && binds tighter than ||, so action 2 with an empty gcmId passes this test.
            // postInviteRequest then sends an empty reggcmid object, because its gcmId test fails.
            LogUtils.logWarn(LogModule.alone, "registerGcmId param error : action " + action + " gcmId " + gcmId);
            errorCode = -4;
        } else {
            if (!UserSession.getInstance().hasCredentials()) {
                errorCode = -5;
            } else {
                int netType = NetworkUtil.getNetworkType(context);
                if (netType == 0
                        || netType == -1) {
                    return errorCode;
                }

                // The action number travels as a string, so 2 becomes "2".
                String result = postInviteRequest("/invite/reggcmid", null, gcmId, String.valueOf(action));
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        errorCode = jsonObject.getInt("error");

                        // The per-operation error is read only when the outer error is 0. For
                        // example, {error:0, data:{/invite/reggcmid:{error:3}}} returns 3.
                        if (errorCode == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");

                            JSONObject jsonRegGcmId = jsonData.getJSONObject("/invite/reggcmid");
                            errorCode = jsonRegGcmId.getInt("error");
                        }
                    } catch (JSONException e) {
                        LogUtils.logWarn(LogModule.network, String.format("registerGcmId %s", LogUtils.formatException(e)));
                        errorCode = -1;
                    } catch (Exception e) {
                        errorCode = -1;
                    }
                }
            }
        }

        return errorCode;
    }

    /**
     * Maps failures to codes before parsing: -4 for an empty code, -2 for an unusable network or
     * an empty reply. Otherwise InviteCheckResult.parseCheck decides, including -6 for malformed
     * JSON.
     */
    @Override
    public InviteCheckResult checkInvite(String inviteCode) {
        InviteCheckResult inviteCheckResult = null;

        if (TextUtils.isEmpty(inviteCode)) {
            inviteCheckResult = InviteCheckResult.withErrorCode(-4);
        } else {
            int netType = NetworkUtil.getNetworkType(context);

            if (netType == 0
                    || netType == -1) {
                inviteCheckResult = InviteCheckResult.withErrorCode(-2);
            } else {
                String result = postInvite("/invite/check", inviteCode);
                if (TextUtils.isEmpty(result)) {
                    inviteCheckResult = InviteCheckResult.withErrorCode(-2);
                } else {
                    inviteCheckResult = InviteCheckResult.parseCheck(result);
                }
            }
        }

        return inviteCheckResult;
    }

    /**
     * An unusable network gives -2 and an empty reply gives -1. parse returns null on any parse
     * failure, and that is also turned into -1, so callers always get a non-null status.
     */
    @Override
    public InviteStatus getInviteStatus() {
        InviteStatus inviteStatus = null;
        int netType = NetworkUtil.getNetworkType(context);

        if (netType == 0
                || netType == -1) {
            inviteStatus = InviteStatus.withErrorCode(-2);
        } else {
            String result = postInvite("/invite/status", null);
            if (TextUtils.isEmpty(result)) {
                inviteStatus = InviteStatus.withErrorCode(-1);
            } else {
                inviteStatus = InviteStatus.parse(result);
                if (inviteStatus == null) {
                    inviteStatus = InviteStatus.withErrorCode(-1);
                }
            }
        }

        return inviteStatus;
    }

    /**
     * Same reply handling as registerGcmId, but the request carries no user object. Returns -4 for
     * an empty code, -2 for no network or an empty reply, and -1 for unparseable JSON.
     */
    @Override
    public int checkCodeWithoutIdentity(String inviteCode) {
        int errorCode = -2;

        if (TextUtils.isEmpty(inviteCode)) {
            errorCode = -4;
        } else {
            final int netType = NetworkUtil.getNetworkType(context);

            if (netType == 0
                    || netType == -1) {
                return errorCode;
            } else {
                String result = postInvite("/invite/onlycheck", inviteCode);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        errorCode = jsonObject.getInt("error");

                        if (errorCode == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");

                            JSONObject jsonRegGcmId = jsonData.getJSONObject("/invite/onlycheck");
                            errorCode = jsonRegGcmId.getInt("error");
                        }
                    } catch (JSONException e) {
                        LogUtils.logWarn(LogModule.network, String.format("checkCodeNoIdentity %s", LogUtils.formatException(e)));
                        errorCode = -1;
                    } catch (Exception e) {
                        errorCode = -1;
                    }
                }
            }
        }

        return errorCode;
    }

    /**
     * Always returns a non-null result: -2 without network, -1 for an empty or unparseable reply,
     * the top-level error when it is non-zero, and otherwise the inner error. invcode is set only
     * when both errors are 0.
     */
    public InviteCodeResult generateInviteCode() {
        InviteCodeResult inviteCodeResult = null;

        int netType = NetworkUtil.getNetworkType(context);

        if (netType == 0
                || netType == -1) {
            inviteCodeResult = InviteCodeResult.withCode(-2);
        } else {
            String result = postInvite("/invite/getcode", null);
            if (TextUtils.isEmpty(result)) {
                inviteCodeResult = InviteCodeResult.withCode(-1);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int errorCode = jsonObject.getInt("error");

                    if (errorCode == 0) {
                        inviteCodeResult = InviteCodeResult.withCode(errorCode);

                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONObject jsonGenerate = jsonData.getJSONObject("/invite/getcode");

                        // optInt with default 0 treats a missing inner error as success, unlike
                        // the other operations, which read it with getInt.
                        errorCode = jsonGenerate.optInt("error", 0);
                        if (errorCode != 0) {
                            inviteCodeResult = InviteCodeResult.withCode(errorCode);
                        } else {
                            // A missing invcode throws here, and the catch turns the whole result
                            // into -1, dropping the success object built above.
                            String code = jsonGenerate.getString("invcode");

                            inviteCodeResult.setInviteCode(code);
                        }
                    } else {
                        inviteCodeResult = InviteCodeResult.withCode(errorCode);
                    }
                } catch (JSONException e) {
                    LogUtils.logWarn(LogModule.network, String.format("generateCode %s", LogUtils.formatException(e)));
                    inviteCodeResult = InviteCodeResult.withCode(-1);
                } catch (Exception e) {
                    inviteCodeResult = InviteCodeResult.withCode(-1);
                }
            }
        }

        return inviteCodeResult;
    }
}

/*
 * Reports a completed mission to the server. complete checks the credentials, buildParams builds
 * form fields plus a checksum, the fields are posted to completeUrl, and parseResponse turns the
 * JSON reply into a MissionResult. On success the returned quota and left size are saved in
 * UserInfoManager. errorCode is 2 for an empty uid or token, and stays -1 when the post fails, the
 * body is empty or the reply has no "error" field.
 */
package com.cmcm.cloud.mission;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.user.api.server.ServerAddresses;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMissionReporter implements MissionReporter
{
    private static final String completeUrl = ServerAddresses.API_V1_URL + "/mission/complete";

    private Context context = null;

    private ServerAddresses userSession;

    private int normalMissionId = 8;

    private int rewardMissionId = 11;

    public HttpMissionReporter(Context ctx)
    {
        context = ctx;
        userSession = ServerAddresses.createHttpClient();
    }

    /**
     * 解析服务器返回的结果。
     */
    private MissionResult parseResponse(String json)
    {
        MissionResult res = new MissionResult();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jobject = new JSONObject(json);
                if (jobject != null) {
                    // A missing "error" field defaults to -1; quota fields are read only on 0, and
                    // absent ones become 0 through optLong.
                    res.errorCode = jobject.optInt("error", -1);
                    if (res.errorCode == 0) {
                        res.addQuota = jobject.optLong("add_quota");
                        res.quota = jobject.optLong("quota");
                        res.leftSize = jobject.optLong("left_size");
                    } else {
                        res.message = jobject.optString("message");
                    }
                }
            } catch (JSONException jex) {
                LogUtils.logWarn(LogModule.network, String.format("parseJson %s", LogUtils.formatException(jex)));
            }
        }
        return res;
    }

    /**
     * 构建参数。
     */
    private List buildParams(int type, String content, String userId, String token)
    {
        String uuid = DeviceId.getDeviceId(context);
        // Read once, so the same string is sent as tstamp and hashed into vc.
        String reqTime = Long.toString(System.currentTimeMillis());   // 请求时间
        // Type 2 selects rewardMissionId (11); every other type, e.g. 1, selects normalMissionId
        // (8).
        int mission = type == 2 ? rewardMissionId : normalMissionId;
        // http请求参数
        List headers = new ArrayList();
        headers.add(new org.apache.http.message.BasicNameValuePair("mission", String.valueOf(mission)));
        headers.add(new org.apache.http.message.BasicNameValuePair("content", content));
        headers.add(new org.apache.http.message.BasicNameValuePair("user", userId));
        headers.add(new org.apache.http.message.BasicNameValuePair("token", token));
        headers.add(new org.apache.http.message.BasicNameValuePair("uuid", uuid));
        headers.add(new org.apache.http.message.BasicNameValuePair("cnl", CloudConfig.channel));
        headers.add(new BasicNameValuePair("tstamp", reqTime));
        // 计算校验
        StringBuilder builder = new StringBuilder();
        // Hash order is mission, content, user, token, uuid, channel, sign key, time; the sign key
        // is hashed but not sent as a field. E.g. type 2 with empty content starts the string with
        // 11 followed directly by the user id.
        builder.append(mission).append(content).append(userId).append(token).append(uuid).append(CloudConfig.channel).append(CloudConfig.signKey).append(reqTime);
        long vc = ByteUtils.checksum(builder.toString().getBytes());
        headers.add(new BasicNameValuePair("vc", Long.toString(vc)));
        return headers;
    }

    /**
     * 更新相关的空间信息。
     */
    private void updateUserQuota(MissionResult res)
    {
        UserInfoManager manager = UserInfoManager.getInstance(context);
        // addQuota is not stored; only total and left size are saved.
        manager.saveSpaceQuota(res.quota);
        manager.saveSpaceLeftSize(res.leftSize);
    }

    @Override
    public MissionResult complete(String uid, String token, int type)
    {
        MissionResult res = new MissionResult();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            // complete always passes empty content.
            List headers = buildParams(type, "", uid, token);
            // http 响应体
            HttpResponseBody resBody = new HttpResponseBody();
            int resultCode = userSession.postWithList(completeUrl, headers, resBody);
            LogUtils.logInfo(LogModule.alone, "http resultCode = " + resultCode);
            // A nonzero transport code returns the default result with errorCode -1 and no
            // parsing.
            if (resultCode == 0) {
                byte[] rspContent = resBody.getData();
                if (rspContent != null && rspContent.length > 0) {
                    String json = ByteUtils.bytesToString(rspContent, "UTF-8");
                    res = parseResponse(json);
                    // 更新相关的空间信息
                    if (res.errorCode == 0) {
                        updateUserQuota(res);
                    }
                } else {
                    LogUtils.logInfo(LogModule.alone, "responseBogy == null");
                }
            }
        } else {
            res.errorCode = 2;
        }
        return res;
    }
}

/*
 * Builds a LoginResponse from the JSON body of a login call and returns it as a LoginResult. The
 * "error" field picks the branch. A nonzero code keeps only the message. Zero reads the token and
 * then a series of optional fields, each copied only when present and not null. On success it may
 * also set one or two control server hosts in the shared ControlServerConfig, and it reads a
 * preference list whose item 601 sets the response's sync flag.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.cache.ControlServerConfig;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.user.account.api.result.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {


    /**
     * Reads "preference" as a string that must hold a JSON array. The sync flag changes only when
     * the set parses, Constants.VALUE equals 2 and an item of type 601 exists. Any exception is
     * logged and leaves the response as it was.
     */
    private void parsePreference(JSONObject reader, LoginResponse response) {
        if (reader == null) {
            return;
        }

        try {
            String prefers = reader.getString("preference");
            LogUtils.logDebug(LogModule.login, "KingsoftJsonParser parsePrefer " + prefers);
            PreferenceSet set = PreferenceSet.parse(prefers);
            if (set != null && Constants.VALUE == 2) {
                PreferenceItem item = set.get(601);
                if (item != null) {
                    // A numeric value other than 0 or 1 returns the default here, so sync is set
                    // to false.
                    boolean value = item.asBoolean(false);
                    response.setSync(value);
                    LogUtils.logDebug(LogModule.login, "KingsoftJsonParser parsePrefer qp auto backup " + value);
                }
            }
        } catch (Exception error) {
            LogUtils.logWarn(LogModule.login, "KingsoftJsonParser parsePrefer " + LogUtils.formatException(error));
        }
    }


    /**
     * A JSONException stops reading at that field and is only logged. Fields set before it remain,
     * so a caller can receive code 0 with only some fields filled.
     */
    public LoginResult parseLoginResponse(String json) {
        LoginResponse res = new LoginResponse();
        try {
            JSONObject reader = new JSONObject(json);
            int status = reader.getInt("error");
            res.setErrorCode(status);
            if (status != 0) {
                String message = reader.getString("message");
                res.setMessage(message);
            } else {
                // A success reply without "token" throws here, leaving code 0 and no other field
                // read.
                String token = reader.getString("token");
                res.setToken(token);
                // The JSON keys map to these setters as written: avatar_url goes to setMobile,
                // nickname to setAccount and email to setNickname. UserInfoManager reads them back
                // through the matching getters.
                if (!reader.isNull("avatar_url")) {
                    String avatarUrl = reader.optString("avatar_url", null);
                    res.setMobile(avatarUrl);
                }
                if (!reader.isNull("nickname")) {
                    String nickname = reader.optString("nickname", null);
                    res.setAccount(nickname);
                }
                if (!reader.isNull("email")) {
                    /* 邮箱 */
                    String email = reader.optString("email", null);
                    res.setNickname(email);
                }
                if (!reader.isNull("email_validated")) {
                    /* 邮箱是否验证 */
                    int emailValidated = reader.optInt("email_validated", 0);
                    res.setEmailValidated(emailValidated);
                }
                if (!reader.isNull("quota")) {
                    /* 用户空间 */
                    long quota = reader.optLong("quota");
                    res.setQuota(quota);
                }
                if (!reader.isNull("left_size")) {
                    /* 剩余容量 */
                    long leftSize = reader.optLong("left_size");
                    res.setLeftSize(leftSize);
                }
                if (!reader.isNull("secure_key")) {
                    String key = reader.optString("secure_key", null);
                    res.setSecureKey(key);
                }
                // Unlike the opt reads above, getBoolean, getLong and getString throw on a value
                // of the wrong type, which skips every later field, including preference and host.
                if (!reader.isNull("quota_changed")) {
                    /* 空间是否发生改变 */
                    boolean spaceChange = reader.getBoolean("quota_changed");
                    res.setQuotaChanged(spaceChange);
                }
                if (!reader.isNull("old_quota")) {
                    long oldQuota = reader.getLong("old_quota");
                    res.setOldQuota(oldQuota);
                }
                if (!reader.isNull("is_new_user")) {
                    /* 是不是新用户 */
                    boolean isNewUser = reader.getBoolean("is_new_user");
                    res.setNewUser(isNewUser);
                }

                if (!reader.isNull("invcode")) {
                    /* 邀请码 */
                    String invcode = reader.getString("invcode");
                    res.setInvcode(invcode);
                }

                // parsePreference catches its own exceptions, so a bad preference value never
                // blocks the host block below.
                if (!reader.isNull("preference")) {
                    /* 用户首选项 */
                    parsePreference(reader, res);
                }
                /* 控制服务器地址 */
                if (!reader.isNull("host")) {
                    // Only the first two entries of "cs" are used: index 0 becomes the main host
                    // and index 1 the reserve. An empty array changes neither, and a single entry
                    // leaves the reserve unchanged.
                    JSONObject host = reader.getJSONObject("host");
                    if (host.has("cs")) {
                        JSONArray cs = host.getJSONArray("cs");
                        if (cs != null && cs.length() > 0) {
                            ControlServerConfig.getInstance().setControlServerHost(cs.getString(0));
                        }

                        if (cs != null && cs.length() > 1) {
                            ControlServerConfig.getInstance().setControlServerHostReserve(cs.getString(1));
                        }
                    }
                }
            }
        } catch (JSONException error) {
            LogUtils.logInfo(LogModule.login, LogUtils.formatException(error));
        }
        return res;
    }

}

/*
 * Decodes a sign-in JSON reply into a LoginResponse. The error code is always read first. On
 * failure only the message is kept. On success the token and user are required, and about a dozen
 * optional keys are copied into setters whose names differ from the keys, for example avatar_url
 * into mobile and quota into create time. The reply's preference string can set the sync flag. A
 * JSONException ends parsing but still returns the partly filled response.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.user.account.api.result.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

class LoginJsonParser {
    final LoginClient owner;

    LoginJsonParser(LoginClient owner) {
        this.owner = owner;
    }

    /**
     * Parses the preference string into a PreferenceSet. Any exception, including unreadable
     * preference text, is logged as a warning, so a bad preference never fails the sign-in.
     */
    private void applyPreference(JSONObject json, LoginResponse response) {
        if (json != null) {
            try {
                String serilizedPrefer = json.getString("preference");
                LogUtils.logDebug(LogModule.login, "KingsoftJsonParser parsePrefer " + serilizedPrefer);

                PreferenceSet ps = PreferenceSet.parse(serilizedPrefer);
                // Item 601 is read only when Constants.VALUE is 2. Its boolean, defaulting to
                // false, becomes the response's sync flag.
                if (ps != null && Constants.VALUE == 2) {
                    PreferenceItem item = ps.get(601);
                    if (item != null) {
                        boolean isEnable = item.asBoolean(false);
                        response.setSync(isEnable);
                        LogUtils.logDebug(LogModule.login, "KingsoftJsonParser parsePrefer qp auto backup "
                                + isEnable);
                    }
                }
            } catch (Exception ex) {
                LogUtils.logWarn(LogModule.login, "KingsoftJsonParser parsePrefer " + LogUtils.formatException(ex));
            }
        }
    }

        /**
         * The declared return type is LoginResult, but the object is always a LoginResponse, which
         * is why LoginClient casts it.
         */
        public LoginResult parseLoginResponse(String jsonStr) {
            LoginResponse response = new LoginResponse();
            try {
                JSONObject json = new JSONObject(jsonStr);
                int errorCode = json.getInt("error");
                response.setErrorCode(errorCode);
    
                if (errorCode != 0) {
                    // The error code is set before this line, so a reply without "message" still
                    // returns its error code with no message.
                    response.setMessage(json.getString("message"));
                } else {
                    // On success, "token" and "user" are required. If either is missing, the
                    // exception leaves error code 0 with these fields unset.
                    response.setToken(json.getString("token"));
                    response.setUserId(json.getString("user"));
                    // The keys map into setters as they stand: avatar_url to mobile, nickname to
                    // account, email to nickname, email_validated to VIP level, quota to create
                    // time, left_size to expire time, and secure_key to avatar URL.
                    if (!json.isNull("avatar_url")) {
                        String mobile = json.optString("avatar_url", null);
                        response.setMobile(mobile);
                    }
                    if (!json.isNull("nickname")) {
                        String account = json.optString("nickname", null);
                        response.setAccount(account);
                    }
                    if (!json.isNull("email")) {
                        String nickname = json.optString("email", null);
                        response.setNickname(nickname);
                    }
                    if (!json.isNull("email_validated")) {
                        int vip_level = json.optInt("email_validated", 0);
                        response.setVipLevel(vip_level);
                    }
    
                    if (!json.isNull("quota")) {
                        long createTime = json.optLong("quota");
                        response.setCreateTime(createTime);
                    }
                    if (!json.isNull("left_size")) {
                        long expireTime = json.optLong("left_size");
                        response.setExpireTime(expireTime);
                    }
                    if (!json.isNull("secure_key")) {
                        String avatarUrl = json.optString("secure_key", null);
                        response.setAvatarUrl(avatarUrl);
                    }
    
                    // getBoolean and getLong throw on a wrong type. For example, a string
                    // "quota_changed" stops parsing here, and the later keys and the preference
                    // stay unset.
                    if (!json.isNull("quota_changed")) {
                        boolean verified = json.getBoolean("quota_changed");
                        response.setVerified(verified);
                    }
                    if (!json.isNull("old_quota")) {
                        long updateTime = json.getLong("old_quota");
                        response.setUpdateTime(updateTime);
                    }
                    if (!json.isNull("is_new_user")) {
                        boolean active = json.getBoolean("is_new_user");
                        response.setActive(active);
                    }
                    if (!json.isNull("invcode")) {
                        String extra = json.getString("invcode");
                        response.setExtra(extra);
                    }
                    
                    // The preference is applied only when present and non-null. applyPreference
                    // traps its own failures.
                    if (!json.isNull("preference")) {
                      applyPreference(json, response);
                    }
                }
            } catch (JSONException jsex) {
                // Logged at info level. The response is still returned with everything set before
                // the failing key.
                LogUtils.logInfo(LogModule.login, LogUtils.formatException(jsex));
            }
            return response;
        }
    }

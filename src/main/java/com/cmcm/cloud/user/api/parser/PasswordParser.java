/*
 * Turns the JSON reply of a recovery request into a LoginResult. It reads the "error" code and,
 * only when that code is nonzero, the "message". RecoverRequest.apply creates one parser per reply
 * and passes itself in.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.user.account.api.result.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordParser {

    final RecoverRequest request;


    PasswordParser(RecoverRequest request) {
        this.request = request;
    }


    /**
     * A JSONException is logged, not thrown, so callers always get an object back. A bad body
     * leaves the default code -1. A missing message leaves whatever code was already read.
     */
    public LoginResult parse(String json) {
        LoginResult result = new LoginResult();
        try {
            JSONObject reader = new JSONObject(json);
            int status = reader.getInt("error");
            result.setErrorCode(status);
            if (status != 0) {
                String message = reader.getString("message");
                result.setMessage(message);
            }
        } catch (JSONException error) {
            LogUtils.logWarn(LogModule.network, String.format("pwdFinderJsonParser %s", LogUtils.formatException(error)));
        }
        return result;
    }
}

/*
 * Holds the outcome of an invite-code check: an error code and an inviter name. It is built either
 * directly from a code or by parsing the server's batch reply. parseCheck reads the top-level
 * error first and goes into data./invite/check only when that error is 0, so on success the inner
 * error replaces the outer one.
 */
package com.cmcm.cloud.invite;

import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCheckResult {
    /**
     * Starts as the empty string and is replaced only by a non-empty inviter, so getInviter never
     * returns null.
     */
    private String inviter = "";
    private int errorCode;

    private InviteCheckResult() {}

    static InviteCheckResult withErrorCode(int errorCode) {
        InviteCheckResult inviteCheckResult = new InviteCheckResult();

        inviteCheckResult.errorCode = errorCode;

        return inviteCheckResult;
    }

    static InviteCheckResult parseCheck(String jsonString) {
        InviteCheckResult checkResult = new InviteCheckResult();

        // Kept if a non-JSON exception is thrown before the error field is read.
        checkResult.errorCode = -1;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            checkResult.errorCode = jsonObject.getInt("error");

            String inviter = null;

            if (checkResult.errorCode == 0) {
                JSONObject jsonData = jsonObject.getJSONObject("data");

                JSONObject check = jsonData.getJSONObject("/invite/check");
                checkResult.errorCode = check.getInt("error");
                inviter = check.optString("inviter");
            }

            if (!TextUtils.isEmpty(inviter)) {
                checkResult.inviter = inviter;
            }
        } catch (JSONException e) {
            LogUtils.logWarn(LogModule.alone, "invite manager, check error " + LogUtils.formatException(e));
            // Malformed or incomplete JSON, such as a missing data object, gives -6 whatever error
            // was read before.
            checkResult.errorCode = -6;
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "invite manager, check error " + LogUtils.formatException(e));
        }

        return checkResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getInviter() {
        return inviter;
    }
}

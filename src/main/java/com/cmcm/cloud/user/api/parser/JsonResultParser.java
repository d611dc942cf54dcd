/*
 * Parses a JSON reply into a LoginResult that holds only the integer "error" field. If the text is
 * not valid JSON or has no integer "error", the exception message is logged at debug level and the
 * fresh LoginResult is returned with whatever error code it starts with.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.user.account.api.result.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultParser {
	public LoginResult parseResponse(String jsonStr) {
		LoginResult response = new LoginResult();
		try {
			JSONObject json = new JSONObject(jsonStr);
			int errorCode = json.getInt("error");
			response.setErrorCode(errorCode);
		} catch (JSONException jsex) {
			 if (jsex != null) {
				 LogUtils.logDebug(LogModule.backup, jsex.getMessage());
		     }
		}
		return response;
	}
}

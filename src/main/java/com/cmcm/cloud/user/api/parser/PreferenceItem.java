/*
 * Represents one user preference as an integer type plus a string value, and converts it to and
 * from a JSON object with the keys "type" and "prefer". An item built from a boolean stores "1" or
 * "0". An item read from server JSON keeps the raw text, and asBoolean interprets that text later.
 * PreferenceSet keys items by their type.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceItem {

    public int type;
    public String prefer;


    private PreferenceItem() {

    }


    public static PreferenceItem create(int type, boolean prefer) {
        PreferenceItem item = new PreferenceItem();
        if (prefer) {
            item.prefer = String.valueOf(1);
        } else {
            item.prefer = String.valueOf(0);
        }
        item.type = type;
        return item;
    }


    /**
     * Returns null instead of throwing when "type" is missing or not an int. A missing "prefer"
     * becomes an empty string, because optString defaults to empty.
     */
    public static PreferenceItem parse(JSONObject reader) {
        try {
            PreferenceItem item = new PreferenceItem();
            item.type = reader.getInt("type");
            item.prefer = reader.optString("prefer");
            return item;
        } catch (JSONException error) {
            LogUtils.logWarn(LogModule.login, "SettingTransfer item parse " + LogUtils.formatException(error));
            return null;
        }
    }


    /**
     * If a put fails, the error is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject writer = new JSONObject();
        try {
            writer.put("type", type);
            writer.put("prefer", prefer);
        } catch (JSONException error) {
            LogUtils.logWarn(LogModule.login, "SettingTransfer item toString " + LogUtils.formatException(error));
        }
        return writer;
    }


    /**
     * Worked cases: "1" gives true and "0" gives false. "2" parses as a number, so it returns
     * defVal. "true" gives true. "yes" or a null value throw in Integer.valueOf and then go
     * through Boolean.valueOf, so they give false, not defVal.
     */
    public boolean asBoolean(boolean defVal) {
        // Only non-numeric values fall back to boolean parsing
        boolean notNumber = false;
        try {
            int value = Integer.valueOf(prefer);
            if (value == 1) {
                return true;
            }

            if (value == 0) {
                return false;
            }

        } catch (Exception error) {
            notNumber = true;
        }

        if (notNumber) {
            try {
                return Boolean.valueOf(prefer);
            } catch (Exception error) {

            }
        }

        return defVal;
    }


    @Override
    public String toString() {
        return toJson().toString();
    }

}

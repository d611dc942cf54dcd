/*
 * Static helpers for lenient long parsing, the country and network codes read from the SIM
 * operator string, and lowercase hex encoding.
 */
package com.cmcm.cloud.push.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {
    /**
     * Returns defaultValue for null or unparsable text; spaces are not trimmed, so "12a" and " 5"
     * both give the default.
     */
    public static long parseLong(String text, long defaultValue) {
        long result = defaultValue;
        try {
            if (text != null) {
                result = Long.valueOf(text).longValue();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getSimMcc(Context context) {
        String mcc = null;
        if (context != null) {
            mcc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // The operator string starts with the 3-digit country code, so "310260" gives "310".
            // Returns null when the string is shorter than 3 characters.
            if (mcc != null && mcc.length() >= 3) {
                mcc = new StringBuilder().append(mcc, 0, 3).toString();
            } else {
                mcc = null;
            }
        }
        return mcc;
    }

    public static String getSimMnc(Context context) {
        String mnc = null;
        if (context != null) {
            mnc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // Takes only characters 3 and 4, so "310260" gives "26" and a 3-digit network code is
            // cut to 2. Returns null when the string is shorter than 5 characters.
            if (mnc != null && mnc.length() >= 5) {
                mnc = new StringBuilder().append(mnc, 3, 5).toString();
            } else {
                mnc = null;
            }
        }
        return mnc;
    }

    public static String toHex(byte[] bytes) {
        char[] hexChars = null;
        if (bytes != null) {
            int len = bytes.length;
            hexChars = new char[len * 2];
            for ( int i = 0; i < len; i ++ ) {
                // Writes the high nibble first, so byte 0xAB gives "ab". Null input returns null,
                // and an empty array returns "".
                hexChars[i * 2] = "0123456789abcdef".charAt((bytes[i] & 0xF0) >>> 4);
                hexChars[i * 2 + 1] = "0123456789abcdef".charAt(bytes[i] & 0x0F);
            }
        }
        return hexChars == null? null: new String(hexChars);
    }
}

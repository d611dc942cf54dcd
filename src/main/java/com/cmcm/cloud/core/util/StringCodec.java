package com.cmcm.cloud.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Turns text into a plain ASCII form for storing in preferences and back: Base64 of the UTF-8
 * bytes. Null stays null.
 */
public class StringCodec {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Reverses encode; null for null or for text that is not valid Base64.
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

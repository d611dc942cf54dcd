package com.cmcm.cloud.transfer;

/**
 * Reads the value of an ETag header: the weak prefix W/ and the surrounding quotes are dropped.
 */
public class ETagParser {

    public static String parse(String value) {
        if (value == null) {
            return null;
        }
        String tag = value.trim();
        if (tag.startsWith("W/")) {
            tag = tag.substring(2);
        }
        if (tag.length() >= 2 && tag.startsWith("\"") && tag.endsWith("\"")) {
            tag = tag.substring(1, tag.length() - 1);
        }
        return tag;
    }
}

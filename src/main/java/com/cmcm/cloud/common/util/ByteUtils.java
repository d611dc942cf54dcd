package com.cmcm.cloud.common.util;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class ByteUtils {

    /**
     * The CRC32 of the bytes, used to sign request parameters.
     */
    public static long checksum(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    public static long computeChecksum(byte[] data) {
        return checksum(data);
    }

    /**
     * Decodes the bytes with the named charset; null when the charset is not supported.
     */
    public static String bytesToString(byte[] data, String charsetName) {
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decodeString(byte[] data, String charsetName) {
        return bytesToString(data, charsetName);
    }
}

package com.jalmebex.jni;

import java.io.File;

/**
 * File facts the gallery reads by path: a file's time in seconds, whether a folder holds a
 * .nomedia marker, and the bytes free where a path lies. Plain Java here.
 */
public class JniUtils {

    /**
     * The file's last-modified time in seconds since the epoch; 0 when it does not exist.
     */
    public static int fuGetFileTime(String path) {
        return (int) (new File(path).lastModified() / 1000L);
    }

    public static boolean fuHasNoMedia(String dir) {
        return new File(dir, ".nomedia").exists();
    }

    public static long fuGetAvailBytes(String path) {
        return new File(path).getUsableSpace();
    }
}

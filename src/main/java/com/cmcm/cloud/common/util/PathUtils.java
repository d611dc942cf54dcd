package com.cmcm.cloud.common.util;

import java.io.File;
import java.io.IOException;

public class PathUtils {

    /**
     * The last component of the path, e.g. "a.jpg" for "/sdcard/DCIM/a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    /**
     * The extension without the dot, e.g. "jpg" for "/sdcard/a.jpg"; null when the name has none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        return index < 0 ? null : name.substring(index + 1);
    }

    /**
     * The name of the directory itself, e.g. "Camera" for "/sdcard/DCIM/Camera/".
     */
    public static String getDirectoryName(String dir) {
        return getFileName(normalizePath(dir));
    }

    /**
     * Folds repeated separators into one and drops a trailing separator, e.g. "/sdcard//DCIM/"
     * becomes "/sdcard/DCIM"; the root "/" stays as it is.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String result = path.replaceAll("/{2,}", "/");
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String normalize(String path) {
        return normalizePath(path);
    }

    /**
     * The canonical form of the path (links and ".." resolved), or its absolute form when that
     * cannot be worked out.
     */
    public static String canonicalPath(String path) {
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static String withTrailingSlash(String dir) {
        return dir.endsWith("/") ? dir : dir + "/";
    }

    public static String addTrailingSeparator(String dir) {
        return withTrailingSlash(dir);
    }

    public static String joinPath(String dir, String name) {
        return withTrailingSlash(dir) + name;
    }

    public static String combine(String dir, String name) {
        return joinPath(dir, name);
    }
}

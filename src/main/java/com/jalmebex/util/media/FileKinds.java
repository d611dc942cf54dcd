package com.jalmebex.util.media;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of a file as the folder code keeps it: 'I' image, 'V' video, 'A' audio, 'D' directory,
 * or '\0' when the name says nothing known. Kinds and MIME types come from the file extension.
 */
public class FileKinds {

    /**
     * The kind of a file from its extension, e.g. 'I' for "a.JPG"; '\0' for an unknown or missing
     * extension.
     */
    public static char typeOf(String name) {
        String mimeType = mimeTypeFromName(name);
        if (mimeType == null) {
            return '\0';
        }
        if (mimeType.startsWith("image/")) {
            return 'I';
        }
        if (mimeType.startsWith("video/")) {
            return 'V';
        }
        if (mimeType.startsWith("audio/")) {
            return 'A';
        }
        return '\0';
    }

    /**
     * The MIME type for the name's extension; without a known extension, a wildcard type for the
     * kind ("image/*", "video/*", "audio/*"), else null.
     */
    public static String mimeTypeOf(String name, char kind) {
        String mimeType = mimeTypeFromName(name);
        if (mimeType != null) {
            return mimeType;
        }
        switch (kind) {
            case 'I':
                return "image/*";
            case 'V':
                return "video/*";
            case 'A':
                return "audio/*";
            default:
                return null;
        }
    }

    /**
     * Adds the usual extension of the MIME type, e.g. "photo" and "image/jpeg" give "photo.jpg";
     * the name is kept as it is when the type has no known extension.
     */
    public static String appendExtension(String name, String mimeType) {
        if (mimeType == null) {
            return name;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return ext == null ? name : name + "." + ext;
    }

    private static String mimeTypeFromName(String name) {
        if (name == null) {
            return null;
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot <= slash || dot == name.length() - 1) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}

package com.jalmebex.util.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import com.cmcm.cloud.common.util.PathUtils;
import com.jalmebex.util.image.ImageSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * File, path and name helpers shared by the folder, viewer and cache code, plus a few small
 * helpers (parsing, formatting, random numbers) that those callers use beside them.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final Random random = new Random();
    // Characters that are not allowed in file names on the external storage file systems.
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void reportError(Context context, Throwable th) {
        Log.e(TAG, "error in " + context.getClass().getName(), th);
    }

    /**
     * Parses the trimmed text as a decimal int; null or unparsable text gives defValue.
     */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return parseInt(text, defValue);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * The list must be sorted by comparator. Returns the index, or -(insertion point) - 1.
     */
    public static int binarySearch(List list, Object key, Comparator comparator) {
        return Collections.binarySearch(list, key, comparator);
    }

    public static void sort(List list, Comparator comparator) {
        Collections.sort(list, comparator);
    }

    public static float randomFloat(int bound) {
        return random.nextFloat() * bound;
    }

    /**
     * @return a number from 0 to bound - 1
     */
    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * The last path component, e.g. "b.jpg" for "/a/b.jpg".
     */
    public static String getFileName(String path) {
        return PathUtils.getFileName(path);
    }

    public static String getNameFromPath(String path) {
        return getFileName(path);
    }

    /**
     * The file name without its extension, e.g. "b" for "b.jpg".
     */
    public static String getBaseName(String name) {
        name = getFileName(name);
        int index = name.lastIndexOf('.');
        return index <= 0 ? name : name.substring(0, index);
    }

    public static String fileTitle(String name) {
        return getBaseName(name);
    }

    /**
     * The extension without the dot, or "" when the name has none; lowerCase gives it in lower
     * case.
     */
    public static String getExtension(String name, boolean lowerCase) {
        name = getFileName(name);
        int index = name.lastIndexOf('.');
        String ext = index < 0 ? "" : name.substring(index + 1);
        return lowerCase ? ext.toLowerCase(Locale.ENGLISH) : ext;
    }

    public static String getExt(String name, boolean lowerCase) {
        return getExtension(name, lowerCase);
    }

    /**
     * Replaces the file's extension with ext (given with its dot), or appends ext when there is
     * none.
     */
    public static File changeExtension(File file, String ext) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if (index > 0) {
            name = name.substring(0, index);
        }
        return new File(file.getParentFile(), name + ext);
    }

    public static String withTrailingSeparator(String dir) {
        return PathUtils.withTrailingSlash(dir);
    }

    public static String joinPath(String dir, String name) {
        return PathUtils.joinPath(dir, name);
    }

    public static String join(String dir, String name) {
        return joinPath(dir, name);
    }

    /**
     * True when path lies below dir, e.g. "/a/b/c" below "/a/b"; dir itself is not below itself.
     */
    public static boolean isSubPath(String dir, String path) {
        return path.startsWith(withTrailingSeparator(dir));
    }

    /**
     * Removes c from both ends of text, e.g. "..a.b." becomes "a.b".
     */
    public static String stripChar(String text, char c) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * The part of text before the first c, or text itself when it has no c.
     */
    public static String cutAt(String text, char c) {
        int index = text.indexOf(c);
        return index < 0 ? text : text.substring(0, index);
    }

    /**
     * Replaces every character that a file name may not contain with '_'.
     */
    public static String normalizeName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < ' ' || ILLEGAL_NAME_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    /**
     * A file in the same directory that does not exist yet: file itself with extension ext if
     * free, else "name(1).ext", "name(2).ext"... A null ext keeps the file's own extension.
     */
    public static File getUniqueFile(File file, String ext) {
        File dir = file.getParentFile();
        String name = file.getName();
        String base = name;
        String suffix;
        int index = name.lastIndexOf('.');
        if (ext == null) {
            if (index > 0) {
                base = name.substring(0, index);
                suffix = name.substring(index);
            } else {
                suffix = "";
            }
        } else {
            if (index > 0) {
                base = name.substring(0, index);
            }
            suffix = "." + ext;
        }
        File result = new File(dir, base + suffix);
        for (int i = 1; result.exists(); i++) {
            result = new File(dir, base + "(" + i + ")" + suffix);
        }
        return result;
    }

    public static File uniqueFile(File file, String ext) {
        return getUniqueFile(file, ext);
    }

    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static boolean createFile(File file) {
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes sure the file's directory exists so the file can be written.
     */
    public static boolean prepareFile(File file) {
        File dir = file.getParentFile();
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        return new FileOutputStream(file);
    }

    /**
     * Creates the file and writes one byte to it; true when that worked.
     */
    public static boolean testWrite(File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(0);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Hides a folder from media scanners with a ".nomedia" file, or shows it again by deleting
     * that file.
     */
    public static boolean setHidden(File folder, boolean hidden) {
        File marker = new File(folder, ".nomedia");
        if (hidden) {
            return marker.exists() || createFile(marker);
        }
        return !marker.exists() || marker.delete();
    }

    public static boolean copyTo(File source, File dest) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            return copyTo(in, dest);
        } finally {
            in.close();
        }
    }

    /**
     * Copies the image data into dest; the source stays usable for close.
     */
    public static boolean copyTo(ImageSource source, File dest) throws IOException {
        InputStream in = source.openInputStream();
        try {
            return copyTo(in, dest);
        } finally {
            in.close();
        }
    }

    /**
     * Opens the file for reading and writing, so its metadata can be rewritten.
     */
    public static ImageSource openImageSource(File file) throws FileNotFoundException {
        return ImageSource.open(file, false);
    }

    /**
     * Writes the stream into dest; a partly written dest is deleted when the copy fails.
     */
    public static boolean copyTo(InputStream in, File dest) throws IOException {
        OutputStream os = new FileOutputStream(dest);
        boolean done = false;
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            done = true;
        } finally {
            os.close();
            if (!done) {
                dest.delete();
            }
        }
        return true;
    }

    /**
     * The time a picture was taken, from its EXIF date ('I' entries only); lastModified when there
     * is none.
     */
    public static long resolveTime(File file, char kind, long lastModified) {
        if (kind != 'I') {
            return lastModified;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (date == null) {
                date = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (date != null) {
                Date taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                        .parse(date.trim(), new ParsePosition(0));
                if (taken != null && taken.getTime() > 0) {
                    return taken.getTime();
                }
            }
        } catch (IOException e) {
        }
        return lastModified;
    }

    /**
     * A play position in milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The icon of a document root, the drawable iconId names in res; null when res has no such
     * drawable. key (the root list's storage key) is not needed to find it.
     */
    public static Drawable loadRootIcon(Resources res, int iconId, String key) {
        try {
            return res.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}

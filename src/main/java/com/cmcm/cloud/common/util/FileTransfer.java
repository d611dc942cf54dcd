package com.cmcm.cloud.common.util;

import android.webkit.MimeTypeMap;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Moves data between streams and files for the transfer, restore and log code.
 */
public class FileTransfer {

    /**
     * Copies the stream into the file, replacing what it held. The stream is left open.
     */
    public static boolean writeStream(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        return true;
    }

    /**
     * Saves the entity's content to the file at path, creating missing directories. The content
     * stream is closed afterwards.
     */
    public static void writeToFile(HttpEntity entity, String path) throws IOException {
        File file = new File(path);
        preparePath(path);
        InputStream in = entity.getContent();
        try {
            writeStream(in, file);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Copies every plain file of the directory from into the directory to, which is created if
     * missing. Sub-directories are not copied; a file that fails is skipped.
     */
    public static void copyFiles(String from, String to) {
        File[] files = new File(from).listFiles();
        if (files == null) {
            return;
        }
        File toDir = new File(to);
        toDir.mkdirs();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                writeStream(in, new File(toDir, file.getName()));
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Creates the directories above the file path so the file can be written.
     */
    public static void preparePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Renames the file from into to, replacing an existing file there.
     * @return 1 when moved, 0 when from is missing, -1 when the rename failed
     */
    public static int move(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return 0;
        }
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return source.renameTo(target) ? 1 : -1;
    }

    /**
     * True when path names an existing, non-empty regular file.
     */
    public static boolean isFileValid(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * The MIME type of the file's extension, e.g. "image/jpeg" for "a.JPG"; null when unknown.
     */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return null;
        }
        String ext = name.substring(index + 1).toLowerCase(Locale.ENGLISH);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}

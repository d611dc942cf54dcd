/*
 * write and list are synchronized on the class, so naming with the shared counter and listing the
 * directory never run at the same time. read is not synchronized and returns null on an I/O error.
 */
package com.cmcm.common.kinfoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps encoded reports on disk until they are sent: one file per report in
 * KinfocUtils.getCacheDir(), named by time, "b_" for base records and "r_" for the others.
 */
class DataWriter {

    /**
     * Added to each name so two writes in the same millisecond get distinct files.
     */
    private static long sequence = 0;

    /**
     * Stores one encoded report; false when there is no cache directory or writing failed.
     */
    public static synchronized boolean write(byte[] data, String path, boolean isBase) {
        File dir = KinfocUtils.getCacheDir();
        if (dir == null || data == null) {
            return false;
        }
        // At millis 5000 with counter 0, a base record is stored as "b_5000_0.dat".
        File file = new File(dir, (isBase ? "b_" : "r_") + System.currentTimeMillis() + "_" + (sequence++) + ".dat");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            // A partly written file is removed so list() does not return it.
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The stored reports, oldest first.
     */
    public static synchronized List<File> list() {
        List<File> result = new ArrayList<File>();
        File dir = KinfocUtils.getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // Sorted by the name after its two-letter prefix, so "b_" and "r_" files mix by their
            // time part, compared as text.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return timeKey(a.getName()).compareTo(timeKey(b.getName()));
                }
            });
            for (File file : files) {
                // Directories and files not ending in ".dat" are left out after sorting.
                if (file.isFile() && file.getName().endsWith(".dat")) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    private static String timeKey(String name) {
        // A name of two characters or fewer is compared whole.
        return name.length() > 2 ? name.substring(2) : name;
    }

    public static byte[] read(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length; if the stream ends early, the rest stays
            // zero.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

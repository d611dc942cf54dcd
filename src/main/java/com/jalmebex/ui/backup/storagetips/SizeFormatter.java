package com.jalmebex.ui.backup.storagetips;

import java.util.Locale;

/**
 * Text for byte counts and selection counts.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Below 1024 the count is shown in bytes ("512B"); above it in the largest unit that keeps the
     * value at 1 or more, with one decimal: 1536 gives "1.5KB", 3221225472 gives "3.0GB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }

    public static String formatSpace(long bytes) {
        return formatSize(bytes);
    }

    /**
     * "checked/total", followed by the checked size in brackets when withSize is set:
     * "3/10 (1.5MB)".
     */
    public static String formatSelectInfo(long size, int checked, int total, boolean withSize) {
        String info = checked + "/" + total;
        if (withSize) {
            info += " (" + formatSize(size) + ")";
        }
        return info;
    }
}

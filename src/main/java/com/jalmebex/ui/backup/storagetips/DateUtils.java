/*
 * Formats a timestamp as a yyyy-MM-dd string and tests whether it falls on today or yesterday,
 * using the default time zone.
 */
package com.jalmebex.ui.backup.storagetips;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    private static SimpleDateFormat dateFormat;
    private static final int zoneOffset;
    private static SimpleDateFormat yesterdayFormat;

    static {
        DateUtils.dateFormat = null;
        DateUtils.yesterdayFormat = null;
        // Read once at class load, so later time zone changes are not reflected.
        zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
    }

    /**
     * Builds a new formatter on each call, so it is not shared between threads.
     */
    public static String formatDate(final long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(timeMillis);
    }

    /**
     * Returns true only when year, month and day of month all match those of the current moment.
     */
    public static boolean isSameDay(final long timeMillis) {
        final Calendar today = Calendar.getInstance();
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        // Compared in the default zone against now.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH) && day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares the day strings of timeMillis and of the current time minus 86,400,000 ms (24
     * hours). For example, a time from the previous evening gives the same string as now minus 24
     * hours and yields true.
     */
    public static boolean isYesterday(final long timeMillis) {
        final String day = DateFormat.format("yyyy-MM-dd", timeMillis).toString();
        final String yesterday = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString();
        boolean isYesterday = false;
        if (day != null) {
            isYesterday = day.equals(yesterday);
        }
        return isYesterday;
    }
}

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
        // Field 15 is Calendar.ZONE_OFFSET. It is read once at class load, so later time zone
        // changes are not reflected.
        zoneOffset = Calendar.getInstance().get(15);
    }

    public static String formatDate(final long n) {
        // A new formatter per call, because SimpleDateFormat must not be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(n);
    }

    public static boolean isSameDay(final long n) {
        final Calendar today = Calendar.getInstance();
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(n);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, compared in the default zone against
        // now.
        return day.get(1) == today.get(1) && day.get(2) == today.get(2) && day.get(5) == today.get(5);
    }

    public static boolean isYesterday(final long n) {
        final String day = DateFormat.format("yyyy-MM-dd", n).toString();
        // Yesterday means now minus 86400000 ms (24 h), compared as yyyy-MM-dd strings.
        final String yesterday = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString();
        boolean b = false;
        if (day != null) {
            b = day.equals(yesterday);
        }
        return b;
    }
}

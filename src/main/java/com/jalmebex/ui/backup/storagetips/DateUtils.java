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

    public static String formatDate(final long timeMillis) {
        // A new formatter per call, because SimpleDateFormat must not be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(timeMillis);
    }

    public static boolean isSameDay(final long timeMillis) {
        final Calendar instance = Calendar.getInstance();
        final Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(timeMillis);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, compared in the default zone against
        // now.
        return instance2.get(1) == instance.get(1) && instance2.get(2) == instance.get(2) && instance2.get(5) == instance.get(5);
    }

    public static boolean isYesterday(final long timeMillis) {
        final String string = DateFormat.format("yyyy-MM-dd", timeMillis).toString();
        // Yesterday means now minus 86400000 ms (24 h), compared as yyyy-MM-dd strings.
        final String string2 = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString();
        boolean yesterday = false;
        if (string != null) {
            yesterday = string.equals(string2);
        }
        return yesterday;
    }
}

/*
 * Gate for the unreadable-app report: it returns true only on Android 5.0 (API 21) or later and
 * only when more than 24 hours have passed since the time stored in QuickPicPreferences.
 */
package com.cmcm.quickpic.report;

import android.os.Build;

import com.cmcm.cloud.config.QuickPicPreferences;

class ReportThrottle {

    public static boolean shouldReport() {
        return isLollipopOrLater() && isIntervalElapsed();
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static boolean isIntervalElapsed() {
        long lastReportTime = QuickPicPreferences.getInstance().getCmqpUnreadableAppReportTime();
        long interval = System.currentTimeMillis() - lastReportTime;
        // The limit is 86,400,000 ms and the test is strictly greater; a stored time later than
        // now gives a negative interval and blocks the report.
        return interval > 24 * 60 * 60 * 1000;
    }

}

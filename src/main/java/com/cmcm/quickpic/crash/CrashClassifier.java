/*
 * Two stateless static checks sort a throwable into recognized categories, and both return false
 * for null.
 */
package com.cmcm.quickpic.crash;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.concurrent.TimeoutException;

/*
 * Recognizes known crashes by exception type and message text
 * rather than by stack trace.
 */
public class CrashClassifier {

    /**
     * Type checks come first and win outright; only when none match is the message scanned for
     * three fixed phrases. For example, an OutOfMemoryError with no message is known, while a
     * RuntimeException with a null message is not.
     */
    public static boolean isKnownCrash(Throwable e) {
        boolean result = false;
        if (e != null) {
            if (e instanceof OutOfMemoryError) {
                result = true;
            } else if (e instanceof SQLiteDatabaseCorruptException) {
                result = true;
            } else if (e instanceof android.view.WindowManager.BadTokenException) {
                result = true;
            } else if (e instanceof SecurityException && e.getMessage() != null
                    && e.getMessage().contains("Not allowed to start service Intent")
                    && e.getMessage().contains("Service process is bad")) {
                // A SecurityException counts here only when its message has both phrases; with
                // just one it falls through to the generic message checks below.
                result = true;
            } else if (e.getMessage() != null) {
                if (e.getMessage().contains("Couldn't expand RemoteViews for")) {
                    result = true;
                } else if (e.getMessage().contains("Bad notification posted from")) {
                    result = true;
                } else if (e.getMessage().contains("CRITICAL ERROR")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * True only for a TimeoutException on API 17 or later whose message contains the ten-second
     * phrase; a null or empty message is rejected by TextUtils.isEmpty before contains runs.
     */
    public static boolean isTimeoutCrash(Throwable e) {
        if (e instanceof TimeoutException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("timed out after 10 seconds")) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Decides from stored preferences whether the five-star dialog may be shown. It is never shown
 * once its rate button has been clicked. Otherwise it may show only when it was never shown or at
 * least three whole days have passed, and only while the stored show count is below 3.
 */
package com.jalmebex.ui.popup2;

import com.cmcm.cloud.config.QuickPicPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoLimiter {
    public static boolean shouldShowPromo() {
        boolean shouldShow = false;
        boolean hasShown = QuickPicPreferences.getInstance().hasClickedFiveStarRateBtn();
        if (hasShown) {
            return shouldShow;
        }
        long lastShowTime = QuickPicPreferences.getInstance().getFiveStarDialogShowTime();
        long currentTime = System.currentTimeMillis();
        if (lastShowTime == 0 || hasElapsedDays(lastShowTime, currentTime)) {
            int count = QuickPicPreferences.getInstance().getFiveStarDialogShowCount();
            if (count < 3) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public static boolean isCounting() {
        return shouldShowPromo();
    }

    private static boolean hasElapsedDays(long lastTime, long currentTime) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date current = new Date(currentTime);
        Date last = new Date(lastTime);
        // Counts whole days by truncating division by the milliseconds in a day; for example, 2.9
        // days gives 2, so the method returns false.
        long days = (current.getTime() - last.getTime()) / 86400000;
        return days >= 3;
    }
}

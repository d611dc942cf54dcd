/*
 * Decides whether a pull from "cm" happened by checking a local preference, then a cloud setting,
 * then a sticky broadcast clicked within the last 24 hours. A positive broadcast check stores
 * flags in the settings, so later calls can answer from them. The 10gb check follows the same
 * chain with its own action and, on success, also sets utm medium "9". isPullFromPartner and
 * isPulledByPartner return exactly what isPullFromCm returns.
 */
package com.jalmebex.memory;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;

public class QuickPicPullGate {

    public static boolean isPullFromCm() {
        QuickPicPreferences preferences = QuickPicPreferences.getInstance();
        boolean result = preferences.isQuickPicInstallFromCm();
        if (!result) {
            result = CloudSettings.getInstance().isQuickPicInstallFromCm();
        }
        if (!result) {
            result = checkPullWindow("com.quickpic.pull.from.cm");
        }

        return result;
    }

    public static boolean isPullFromPartner() {
        return isPullFromCm();
    }

    public static boolean isPulledByPartner() {
        return isPullFromCm();
    }

    /**
     * Returns true when the pull broadcast for the given action was clicked within the last 24 hours.
     */
    public static boolean checkPullWindow(String action) {
        // The duration must be strictly positive, so a click time in the future fails. A missing
        // click time of 0 gives a duration far beyond a day and also fails. Example: a click 2
        // hours ago gives 7200000, which is less than 86400000, so the check succeeds.
        boolean success = false;
        long duration = 0;
        long clickTime = getClickTime(action);
        long currentTime = System.currentTimeMillis();
        duration = currentTime - clickTime;
        if (duration > 0 && duration < 24 * 3600 * 1000L) {
            success = true;
            if (action.equals("com.quickpic.pull.from.cm")) {
                CloudSettings.getInstance().setQuickPicInstallFromCm(true);
            } else if (action.equals("com.quickpic.pull.from.cm.10gb")) {
                QuickPicPreferences.getInstance().setQuickPicInstall10g(true);
                CloudSettings.getInstance().setQuickPicInstallFromCm10g(true);
                CloudSettings.getInstance().setUtmMedium("9");
            }
        }
        return success;
    }

    /**
     * Registering a null receiver returns the current sticky intent for the action without keeping
     * a registration. The intent counts only when its "from" extra is "cm"; otherwise, or on any
     * exception, the result is 0.
     */
    private static long getClickTime(String action) {
        Intent intent = null;
        long ret = 0l;
        Context context = QuickApp.getAppContext();
        if (null != context && !TextUtils.isEmpty(action)) {
            try {
                intent = context.registerReceiver(null, new IntentFilter(action));
            } catch (Exception e) {
                // ignore
            }

            if (intent == null) {
                return ret;
            }

            if (!"cm".equals(intent.getStringExtra("from"))) {
                return ret;
            }

            ret = intent.getLongExtra("click_time", 0l);
        }

        return ret;
    }

    public static boolean isPull10gbEnabled() {
        QuickPicPreferences preferences = QuickPicPreferences.getInstance();
        // Checked in the same order as isPullFromCm; each later source is consulted only when the
        // earlier ones were false.
        boolean result = preferences.isQuickPicInstallFromCm10g();
        if (!result) {
            result = CloudSettings.getInstance().isQuickPicInstallFromCm10g();
        }

        if (!result) {
            result = checkPullWindow("com.quickpic.pull.from.cm.10gb");
        }

        return result;
    }
}

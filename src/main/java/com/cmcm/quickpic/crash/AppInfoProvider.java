package com.cmcm.quickpic.crash;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.AppEnvironment;
import java.util.List;
import java.util.Locale;

/**
 * What the crash reporter needs to know about the app: where reports go, who sends them, where
 * the crash files are kept and the throttle preferences. The last five have defaults taken from
 * the running app.
 */
public interface AppInfoProvider {

    String getDumpUrl();

    String getAnrUrl();

    String getDeviceId();

    String getAppKey();

    String getVersion();

    String getCrashExtra();

    boolean isDebug();

    String getUserId();

    SharedPreferences getPrefs();

    boolean isUploadHandled(Context context, String dump, String md);

    /**
     * The directory crash_logs/ is made in: the app's files directory.
     */
    default String getStorageDir() {
        return AppEnvironment.getStorageRoot();
    }

    /**
     * Hands the crash text to the mail app; true once the mail screen was started.
     */
    default boolean sendCrashEmail(Context context, String crashedText, String dumpKey) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.google.android.gm");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getAppKey() + " crash " + dumpKey);
            intent.putExtra(Intent.EXTRA_TEXT, crashedText);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Class name of the activity on top of this app's task, or "" when none is known.
     */
    default String getForegroundActivity() {
        try {
            ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The product id the crash server files reports under: the app key.
     */
    default String getProductId() {
        return getAppKey();
    }

    /**
     * The main crash server serves the CN_zh locale, the other one everybody else.
     */
    default boolean useMainServer() {
        try {
            Locale locale = AppContext.getContext().getResources().getConfiguration().locale;
            return "CN_zh".equalsIgnoreCase(locale.getCountry() + "_" + locale.getLanguage());
        } catch (Exception e) {
            return false;
        }
    }
}

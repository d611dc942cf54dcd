package com.jalmebex.ui.cloud;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;

public class DefaultGalleryUtil {

    public static int mode = 1;
    public static boolean galleryPrompted = false;
    public static String getContentAction = "android.intent.action.GET_CONTENT";
    public static String viewAction = "android.intent.action.VIEW";

    /**
     * Returns the first action, VIEW before GET_CONTENT, that this app does not yet handle by
     * default; null means it already holds both.
     */
    public static String getPreferredAction() {
        if (!DefaultGalleryUtil.isDefaultFor("android.intent.action.VIEW")) {
            return "android.intent.action.VIEW";
        } else if (!DefaultGalleryUtil.isDefaultFor(getContentAction)) {
            return getContentAction;
        }
        return null;
    }

    public static String getDefaultPackage(String action) {
        String packageName = null;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(action);
        PackageManager packageManager = QuickApp.getContext().getPackageManager();
        if (packageManager != null) {
            try {
                // MATCH_DEFAULT_ONLY limits resolution to default-capable activities; a null
                // result, a missing PackageManager or a logged exception all leave packageName
                // null.
                ResolveInfo resolveActivity = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!(resolveActivity == null || resolveActivity.activityInfo == null)) {
                    packageName = resolveActivity.activityInfo.packageName;
                }
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
            }
        }
        return packageName;
    }

    /**
     * True only when both VIEW and GET_CONTENT resolve to this app's package.
     */
    public static boolean isDefaultGallery() {
        if (DefaultGalleryUtil.isDefaultFor("android.intent.action.VIEW")) {
            return DefaultGalleryUtil.isDefaultFor(getContentAction);
        }
        return false;
    }

    public static boolean isDefaultFor(String action) {
        String packageName = QuickApp.getContext().getPackageName();
        // A null default package never equals the app's name, so "no resolvable handler" and
        // "another handler" both give false.
        if (packageName == null || !packageName.equals(getDefaultPackage(action))) {
            return false;
        }
        return true;
    }

    public static void clearDefaults() {
        PackageManager packageManager = QuickApp.getContext().getPackageManager();
        if (packageManager != null) {
            try {
                // A SecurityException is logged and swallowed, so callers get no sign of failure.
                packageManager.clearPackagePreferredActivities(QuickApp.getInstance().getPackageName());
            } catch (SecurityException e) {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
            }
        }
    }

    public static boolean hasOtherHandler(String action) {
        String defaultPackage = getDefaultPackage(action);
        // Null, empty and the platform package "android" all count as no handler; any other
        // package name, e.g. "com.example.viewer", gives true.
        return (TextUtils.isEmpty(defaultPackage) || defaultPackage.equals("android")) ? false : true;
    }

    public static void openWithGallery(String action) {
        Intent intent = new Intent(action);
        // NEW_TASK is required because startActivity is called on the application context rather
        // than on an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromSettingDefaultGallery", true);
        intent.setAction(action);
        intent.setType("image/*");
        QuickApp.getContext().startActivity(intent);
    }

    public static boolean shouldPromptDefault() {
        // All three must hold: the guide is not done, at least 86,400,000 ms (24 hours) have
        // passed since first open, and at least one of the two actions is not yet held by this
        // app; e.g. a check 23 hours after first open always returns false.
        return !QuickPicPreferences.getInstance().isDefaultGalleryGuideDone() && System.currentTimeMillis() - QuickPicPreferences.getInstance().getFirstOpenQuickPicTime() >= 86400000 && (!DefaultGalleryUtil.isDefaultFor("android.intent.action.VIEW") || !DefaultGalleryUtil.isDefaultFor(getContentAction));
    }

    public static void openAppSettings(String packageName) {
        // A null or empty package name does nothing; otherwise the data URI "package:<name>"
        // selects which app's details screen opens.
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", packageName, null));
            QuickApp.getContext().startActivity(intent);
        }
    }
}

package com.jalmebex.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Starts activities without letting a missing target throw: each launch returns false (or does
 * nothing) when no activity takes the intent.
 */
public class ActivityLauncher {

    /**
     * Starts intent from context; from a context that is not an activity it starts in a new task.
     */
    public static boolean launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Starts the action on the uri, e.g. VIEW on "market://details?id=...".
     */
    public static boolean launch(Context context, String action, String uri) {
        return launch(context, new Intent(action, Uri.parse(uri)));
    }

    public static boolean tryStart(Context context, String action, String uri) {
        return launch(context, action, uri);
    }

    /**
     * Starts intent in the app the user picked from the list of apps that take it.
     */
    public static boolean launch(Activity activity, Intent intent, ResolveInfo target) {
        intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        return launch((Context) activity, intent);
    }

    /**
     * Starts intent for a result with requestCode.
     */
    public static boolean launch(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        return launch(activity, intent, requestCode);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return launch(context, intent);
    }

    /**
     * The activities that take intent, as the package manager lists them.
     */
    public static List queryActivities(Context context, Intent intent, int flags) {
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * Plays the video at path in the player the user picks (VIEW video/*).
     */
    public static boolean openVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new java.io.File(path)), "video/*");
        return launch(context, intent);
    }

    public static boolean playVideo(Context context, String path) {
        return openVideo(context, path);
    }

    /**
     * Opens the photo at path in this app's own viewer (VIEW image/*, limited to this package), in a
     * new task; recentCount goes along as "extra_key_recent_count", as for the floating preview.
     */
    public static boolean openPhoto(Context context, String path, int recentCount) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        intent.setDataAndType(Uri.fromFile(new java.io.File(path)), "image/*");
        intent.putExtra("extra_key_recent_count", recentCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(context, intent);
    }
}

// Stand-in for the maker's GCM client wrapper (com.cmcm.cloud.push.gcm.sdk.GcmSdk), which no Maven
// registry serves (Google's GCM client is not served either): it checks that the device has the
// Google services framework, asks it for a registration id, and keeps the id it was given.
package com.cmcm.cloud.push.gcm.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GcmSdk {
    public static final String GSF_PACKAGE = "com.google.android.gsf";
    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String PREFS = "gcm_sdk";
    private static final String KEY_REG_ID = "regId";

    private GcmSdk() {
    }

    /** Throws when the Google services framework is not installed. */
    public static void checkAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /** Asks the framework for a registration id; the answer arrives as a broadcast (see setRegistrationId). */
    public static void register(Context context, String senderId) {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

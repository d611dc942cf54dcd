/*
 * Every method builds an Intent and returns the result of ActivityLauncher.launch; the chooser and
 * single-app paths share one plain-text ACTION_SEND intent built by textIntent.
 */
package com.jalmebex.ui.cloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalmebex.ui.activity.ActivityLauncher;

/**
 * Sends a text out of the app: as a text message, as a mail, through the system chooser, or to
 * one picked app.
 */
public class ShareIntentSender {

    public static boolean sendSms(Activity activity, String text) {
        // A bare smsto: URI names no recipient, so the user picks one; the text itself goes in the
        // sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return ActivityLauncher.launch(activity, intent);
    }

    public static boolean sendMail(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return ActivityLauncher.launch(activity, intent);
    }

    public static boolean sendMore(Activity activity, String text) {
        // A null title leaves the chooser's title to the system.
        return ActivityLauncher.launch(activity, Intent.createChooser(textIntent(text), null));
    }

    public static boolean sendViaApp(Activity activity, ResolveInfo target, String text) {
        return ActivityLauncher.launch(activity, textIntent(text), target);
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}

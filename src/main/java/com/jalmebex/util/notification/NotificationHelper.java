/*
 * Posts one notification per call under the caller's id. On Android 8 (API 26) and later it first
 * registers a default-importance channel named after the app, and the builder posts into it.
 */
package com.jalmebex.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Posts a plain notification: small icon, optional large icon (0 for none), title, text and the
 * intent its tap sends. autoCancel removes it on tap; ongoing keeps it from being swiped away.
 */
public class NotificationHelper {

    /**
     * Every notification from this class uses this one channel id, so they all share the user's
     * channel settings.
     */
    private static final String CHANNEL_ID = "notice";

    public static void show(Context context, int id, boolean autoCancel, int smallIcon, int largeIcon,
            CharSequence title, CharSequence content, PendingIntent intent, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Creating a channel that already exists does nothing, so registering on each call is
        // harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon);
        // 0 means no large icon; otherwise the resource is decoded to a bitmap on each call.
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(intent);
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(ongoing);
        // Posting again with the same id replaces the earlier notification and resets its time to
        // now.
        builder.setWhen(System.currentTimeMillis());
        manager.notify(id, builder.build());
    }
}

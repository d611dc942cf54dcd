package com.jalmebex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Foreground helpers of the floating services. startForegroundService puts the service in the
 * foreground with the given id and starts the companion service (EcmoService) with the same id in
 * "NotificationID"; the companion goes foreground with that id and stops at once, which removes
 * the shared notification while the first service stays in the foreground.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "float_window";

    public static void startForegroundService(Service service, int id, Class companion) {
        startForegroundNotification(service, id);
        Intent intent = new Intent(service, companion);
        intent.putExtra("NotificationID", id);
        service.startService(intent);
    }

    public static void startForegroundNotification(Service service, int id) {
        service.startForeground(id, buildNotification(service));
    }

    public static void stopForegroundCompat(Service service) {
        service.stopForeground(true);
    }

    private static Notification buildNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        return builder.build();
    }
}

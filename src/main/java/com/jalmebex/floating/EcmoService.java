/*
 * An unbound service that, when started with a positive "NotificationID" extra, passes that id to
 * NotificationHelper.startForegroundNotification and then stops itself. It also calls
 * stopForeground(true) on creation and on destruction. Failures in these calls are logged as
 * warnings rather than thrown.
 */
package com.jalmebex.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalmebex.service.NotificationHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class EcmoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            stopForeground(true);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
        }

        LogUtils.logDebug(LogModule.alone, "Service onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(LogModule.alone, "Service onDestroy");

        try {
            stopForeground(true);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as 0, and the service then does nothing.
            final int notificationID = intent.getIntExtra("NotificationID", 0);
            if (notificationID > 0) {
                try {
                    NotificationHelper.startForegroundNotification(this, notificationID);
                    // stopSelf is reached only if the helper call did not throw.
                    stopSelf();
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
                }
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start arrives.
        return START_NOT_STICKY;
    }
}

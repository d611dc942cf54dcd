/*
 * Hosts the floating window. The first start command creates a FloatController; the app-open
 * action pauses it and the app-exit action resumes it. onCreate reports the float as active and
 * starts foreground through NotificationHelper with id 4579 and EcmoService. performStop reports
 * the float inactive, releases the window and schedules killSelf's delayed stopTask. A later start
 * command cancels that pending task and reports the float active again. onDestroy kills the whole
 * process after the usual teardown.
 */
package com.jalmebex.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalmebex.service.NotificationHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.WindowStatusReport;

import java.util.concurrent.atomic.AtomicBoolean;

public class FloatWinService extends Service {
    private final long timeoutMillis = 30000;
    /**
     * Guards the bodies of onCreate and onDestroy so each runs once per running period;
     * onStartCommand also sets it back to true.
     */
    private AtomicBoolean serviceRunning = new AtomicBoolean(false);
    /**
     * Set by performStop so that the next start command reports the float active again.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    private final Runnable stopTask = new StopServiceTask(this);
    private final FloatCloseListener stopListener = new ServiceCloseListener(this);

    private FloatCallback floatWindow;
    private CancelableDelayTask selfKiller;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!serviceRunning.get()) {
            serviceRunning.set(true);
            initQuickPic();
            LogUtils.logInfo(LogModule.floatwin, "FloatWinService onCreate");
            NotificationHelper.startForegroundService(this, 4579, EcmoService.class);
        }
    }

    @Override
    public void onDestroy() {
        if (serviceRunning.get()) {
            serviceRunning.set(false);
            LogUtils.logInfo(LogModule.floatwin, "FloatWinService onDestroy");
            // Foreground is dropped and super.onDestroy runs before the process kill, which
            // discards all in-process state.
            NotificationHelper.stopForegroundCompat(this);
            super.onDestroy();
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtils.logDebug(LogModule.floatwin, "onStartCommand = " + intent);
        serviceRunning.set(true);

        // Cancels a pending self-kill so that a new start keeps the service alive.
        if (null != selfKiller) {
            selfKiller.cancel();
        }

        if (stopRequested.get()) {
            initQuickPic();
        }

        stopRequested.set(false);

        // The window is created lazily and kept until performStop clears it, so repeated starts
        // reuse it.
        if (null == floatWindow) {
            floatWindow = new FloatController(FloatWinService.this, stopListener);
            floatWindow.ensureInitialized();
        }

        if (null != intent) {
            String action = intent.getAction();
            if ("com.jalmebex.floating.permanent.action.app.open".equals(action)) {
                handleAppOpen();
            } else if ("com.jalmebex.floating.permanent.action.app.exit".equals(action)) {
                handleAppExit();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * The order is: mark the stop, report inactive, release and drop the window, then schedule the
     * delayed stop.
     */
    final void performStop() {
        LogUtils.logInfo(LogModule.floatwin, "onMyStop");
        stopRequested.set(true);
        releaseQuickPic();
        if (null != floatWindow) {
            floatWindow.release();
            floatWindow = null;
        }
        killSelf();
    }

    private void releaseQuickPic() {
        WindowStatusReport.reportFloatInactive();
    }

    private void initQuickPic() {
        WindowStatusReport.reportFloatActive();
    }

    private void handleAppExit() {
        floatWindow.resume();
    }

    private void handleAppOpen() {
        floatWindow.pause();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Each call replaces selfKiller, so onStartCommand can cancel only the latest scheduled task.
     */
    public synchronized void killSelf() {
        LogUtils.logInfo(LogModule.floatwin, "kill self");
        selfKiller = new CancelableDelayTask(this, stopTask);
        selfKiller.start();
    }
}

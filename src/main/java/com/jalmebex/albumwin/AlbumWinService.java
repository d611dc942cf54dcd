/*
 * Runs the album floating panel as a foreground service and ends its own process once the panel
 * has been gone for a while. onCreate and onStartCommand build a FloatWindowController through
 * showPanel. When the panel stops, it calls ServiceStopper, which runs stopAll to report the album
 * inactive, release the panel and start a KillerThread. Unless a later onStartCommand cancels that
 * thread, StopSelfTask calls stopSelf after 30 seconds, and onDestroy then kills the process.
 */
package com.jalmebex.albumwin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.jalmebex.floating.FloatCallback;
import com.jalmebex.service.NotificationHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.AlbumWindowShowReport;
import com.cmcm.quickpic.report.WindowStatusReport;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相册浮窗服务类
 */
public class AlbumWinService extends Service {
    /**
     * Set by stopAll and cleared by onStartCommand, which first re-runs initSession so the active
     * report is sent again for a restarted session.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Keeps onCreate and onDestroy from running their work twice; onStartCommand also sets it so a
     * later onDestroy still does its cleanup.
     */
    private AtomicBoolean created = new AtomicBoolean(false);
    /**
     * Most recent kill timer; scheduleKill replaces it on every call, so onStartCommand can cancel
     * only the newest thread.
     */
    private KillerThread killer;

    /**
     * Null until showPanel builds it and again after removePanel; showPanel uses that null to
     * decide whether to build a fresh controller.
     */
    private FloatCallback panel = null;
    private final long killDelay = 30000L;

    private final Runnable stopSelfTask = new StopSelfTask(this);

    /**
     * Given to each FloatWindowController so that the panel stopping leads to stopAll.
     */
    private final PanelCallback panelCallback = new ServiceStopper(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no binder; the service is driven by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (created.get()) {
            return;
        }
        created.set(true);
        LogUtils.logInfo(LogModule.floatwin, "AlbumWinService onCreate");
        initSession();
        NotificationHelper.startForegroundService(this, 4580, AlbumWinEcmoService.class);
        showPanel();
        AlbumWindowShowReport.create().report();
    }

    @Override
    public void onDestroy() {
        if (!created.get()) {
            return;
        }
        created.set(false);
        LogUtils.logInfo(LogModule.floatwin, "AlbumWinService onDestroy");
        NotificationHelper.stopForegroundCompat(this);
        super.onDestroy();
        try {
            // Ends the whole process, so everything else running in it goes too, not just this
            // service.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug(LogModule.floatwin, "onStartCommand = " + intent);
        created.set(true);
        // A new start revives the service: cancelling only sets the thread's flag, so the sleeping
        // thread runs out but no longer calls stopSelf.
        if (null != killer) {
            killer.cancel();
        }
        // After stopAll the session was reported inactive, so it is reported active again before
        // the panel is rebuilt.
        if (stopped.get()) {
            initSession();
        }
        stopped.set(false);
        // Builds a new controller only when removePanel has cleared the old one; otherwise the
        // existing panel is kept.
        showPanel();
        if (intent != null) {
            String Action = intent.getAction();
            // The open action maps to panel.pause, which loads recent photos; the exit action maps
            // to panel.resume, which hides the window and may stop the service.
            if ("com.jalmebex.floating.permanent.action.app.open".equals(Action)) {
                openApp();
            } else if ("com.jalmebex.floating.permanent.action.app.exit".equals(Action)) {
                exitApp();
            }
        }
        // The system does not recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Teardown order: report inactive, release and drop the panel, then start the delayed
     * stopSelf; the service stays alive until that timer fires or a new start cancels it.
     */
    final void stopAll() {
        LogUtils.logInfo(LogModule.floatwin, "onMyStop");
        stopped.set(true);
        releaseSession();
        removePanel();
        scheduleKill();
    }

    private void initSession() {
        WindowStatusReport.reportAlbumActive();
    }

    private void showPanel() {
        if (null == panel) {
            panel = new FloatWindowController(this, panelCallback);
            panel.ensureInitialized();
        }
    }

    private void removePanel() {
        if (null != panel) {
            panel.release();
            panel = null;
        }
    }

    private void openApp() {
        if (null != panel) {
            panel.pause();
        }
    }

    private void exitApp() {
        if (null != panel) {
            panel.resume();
        }
    }

    /**
     * Each call starts a new thread; an earlier thread that was not cancelled keeps its own timer
     * and can still call stopSelf.
     */
    public synchronized void scheduleKill() {
        LogUtils.logInfo(LogModule.floatwin, "kill self");
        killer = new KillerThread(this, stopSelfTask);
        killer.start();
    }

    public synchronized void releaseSession() {
        WindowStatusReport.reportAlbumInactive();
    }

}

package com.cmcm.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cmcm.cloud.engine.backup.TaskSummaryNotifier;
import com.cmcm.cloud.engine.ipc.CloudEngineBinder;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Monitor service. Binding hands out CloudEngineBinder (scan and account binders); its
 * CloudMonitorEngine runs the scans, the file observers and their timers. QuickPicController
 * sends the actions below.
 */
public class QuickPicService extends Service {
    public static final String ACTION_START_MONITOR = "com.cmcm.cloud.service.action.StartMonitor";
    public static final String ACTION_STOP_MONITOR = "com.cmcm.cloud.service.action.StopMonitor";
    public static final String ACTION_SCAN_LOCAL = "com.cmcm.cloud.service.action.ScanLocal";

    private CloudEngineBinder engineBinder;

    public static void shutdown(Context context) {
        context.stopService(new Intent(context, QuickPicService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(LogModule.alone, "QuickPicService onCreate");
        engineBinder = new CloudEngineBinder(this);
        // Initializes the monitor engine on its own thread: observers start and the first scans
        // are scheduled.
        engineBinder.startAll();
        // Task broadcasts (backup, restore) become progress and result notifications.
        new TaskSummaryNotifier(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        engineBinder.resumeAll();
        return engineBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent == null) ? null : intent.getAction();
        LogUtils.logInfo(LogModule.alone, "QuickPicService onStartCommand " + action);
        if (intent != null) {
            int categoryId = intent.getIntExtra("categoryId", 0);
            if (ACTION_START_MONITOR.equals(action)) {
                // CloudEngineBinder.cancelScan reaches CloudMonitorEngine.startCategory.
                engineBinder.cancelScan(categoryId);
            } else if (ACTION_STOP_MONITOR.equals(action)) {
                engineBinder.stopScanFor(categoryId);
            } else if (ACTION_SCAN_LOCAL.equals(action)) {
                // Local scan (type 1) of the category, 0 for all; startTaskIfNeed lets the scan
                // start auto backup when it ends.
                engineBinder.setScanEnabled(categoryId, intent.getBooleanExtra("startTaskIfNeed", false));
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(LogModule.alone, "QuickPicService onDestroy");
        // Releases the monitor engine: observers, scanner executors and timers stop.
        engineBinder.pauseAll();
        super.onDestroy();
    }
}

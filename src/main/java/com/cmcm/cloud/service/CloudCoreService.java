package com.cmcm.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.service.binder.CloudService;
import com.cmcm.cloud.task.worker.BaseTask;
import com.cmcm.cloud.task2.AsyncCloudExecutor;
import com.cmcm.cloud.task2.AutoBackupTask;
import com.cmcm.cloud.task2.NetConditionTask;

/**
 * Core service of the backup engine. Binding hands out CloudService, whose engine binder carries
 * the task and account binders. AutoBackupController drives the auto backup task through the
 * actions below.
 */
public class CloudCoreService extends Service {
    public static final String ACTION_START_TASK = "com.cmcm.cloud.service.action.StartTask";
    public static final String ACTION_STOP_TASK = "com.cmcm.cloud.service.action.StopTask";
    public static final String ACTION_SYN_AUTO_BACKUP_SWITCH = "com.cmcm.cloud.service.action.SynAutoBackupSwitchCloud";

    private CloudService cloudService;

    public static void start(Context context) {
        context.startService(new Intent(context, CloudCoreService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CloudCoreService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(LogModule.alone, "CloudCoreService onCreate");
        cloudService = new CloudService(this);
        // CloudService.pauseBackup reaches CloudEngine.startInitThread: the engine initializes
        // (user manager, receivers, task start) on its own thread.
        cloudService.pauseBackup();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // CloudService.stopBackup reaches CloudEngine.waitForInit: a client gets the engine only once
        // it is initialized (battery read, receivers registered, tasks started).
        cloudService.stopBackup();
        // CloudService.startBackup reaches CloudEngine.enable.
        cloudService.startBackup();
        return cloudService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent == null) ? null : intent.getAction();
        LogUtils.logInfo(LogModule.alone, "CloudCoreService onStartCommand " + action);
        if (ACTION_START_TASK.equals(action)) {
            // procType (10 ui, 11 service) is the start cause of the auto backup report; 100 is
            // the unknown cause.
            BaseTask task = cloudService.getTaskManager().getTask(12, 6);
            task.setTaskLimit(intent.getIntExtra("procType", 100));
            // Probes the backup host before uploads; the task itself reports at most hourly.
            AsyncCloudExecutor.getInstance().submit(new NetConditionTask());
        } else if (ACTION_STOP_TASK.equals(action)) {
            BaseTask task = cloudService.getTaskManager().getTask(12, 6);
            task.cancel();
        } else if (ACTION_SYN_AUTO_BACKUP_SWITCH.equals(action)) {
            AsyncCloudExecutor.getInstance().submit(new AutoBackupTask(true));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(LogModule.alone, "CloudCoreService onDestroy");
        // CloudService.resumeBackup reaches CloudEngine.shutdown: waits for init, pauses the tasks
        // and releases the engine.
        cloudService.resumeBackup();
        super.onDestroy();
    }
}

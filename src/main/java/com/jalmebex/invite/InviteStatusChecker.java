/*
 * Polls the invite status on a repeating alarm that broadcasts to AlarmBroadcastReceiver. check
 * and postCheck run the shared InviteCheckTask on a dedicated background looper, and runCheckNow
 * runs it inline. The singleton holds the last fetched status, the forceCheck flag the task reads
 * and clears, and the InviteManager the task queries. The baseline itself lives in preferences, so
 * loadLastStatus and clearStatus work across restarts.
 */
package com.jalmebex.invite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalmebex.receiver.AlarmBroadcastReceiver;
import com.cmcm.cloud.CloudBootstrap;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.invite.InviteManager;
import com.cmcm.cloud.invite.InviteStatus;

public class InviteStatusChecker {
    private static final Object lock = new Object();
    /**
     * volatile plus the lock gives double-checked creation: at most one checker, and so one worker
     * thread, per process.
     */
    private static volatile InviteStatusChecker instance;
    
    InviteStatus lastStatus;
    
    /**
     * Keeps startAlarm from registering the alarm twice; it is only a flag and does not query
     * AlarmManager.
     */
    private boolean started;
    private Handler handler;
    private Context appContext;
    private PendingIntent alarmIntent;
    
    /**
     * Set by check(true) and cleared by the task once it has replied; volatile because it is
     * written on the calling thread and read on the worker.
     */
    volatile boolean forceCheck;

    private InviteStatusChecker(Context context) {
        appContext = context.getApplicationContext();
        Intent intent = new Intent("com.jalmebex.push.invite.ResultChecker.Check");
        intent.setClass(appContext, AlarmBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT reuses one PendingIntent, so the cancel in stopAlarm matches the
        // alarm set by startAlarm.
        alarmIntent = PendingIntent.getBroadcast(appContext, 12345, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        statusSource = new InviteManager();
        started = false;

        HandlerThread worker = new HandlerThread("InviteStatusResultChecker");
        worker.start();
        handler = new Handler(worker.getLooper());
        CloudBootstrap.initialSessionProvider(AppContext.getContext());
    }

    public static InviteStatusChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InviteStatusChecker(context);
                }
            }
        }
        return instance;
    }

    public void startAlarm() {
        LogUtils.logInfo(LogModule.alone, "InviteStatusResultChecker start, started " + started);
        if (!started) {
            AlarmManager mgr = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
            // Wall-clock alarm that first fires 600000 ms (10 minutes) from now and repeats at the
            // same interval; RTC does not wake a sleeping device.
            mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 600000, 600000,
                    alarmIntent);
            started = true;
        }
    }
    
    public void check(boolean isForce) {
        // Skips the check once the last status reached 5368709120000, the limit the log calls 5T;
        // before the first run lastStatus is null and the check goes ahead.
        if (lastStatus == null || lastStatus.getTotalAdd() < 5368709120000L) {
            if (isForce) {
                forceCheck = true;
            }
            handler.post(checkTask);
        } else {
            LogUtils.logInfo(LogModule.alone, "invite status checker, total added size exceed 5T, cancel check");
        }
    }

    public void stopAlarm() {
        LogUtils.logInfo(LogModule.alone, "InviteStatusResultChecker stop");
        AlarmManager mgr = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(alarmIntent);
        started = false;
    }

    public void clearStatus() {
        QuickPicPreferences.getInstance().putString("com.jalmebex.push.invite.ResultChecker.lastStatus", "");
        stopAlarm();
    }

    public InviteStatus loadLastStatus() {
        InviteStatus status = InviteStatus.parse(
                QuickPicPreferences.getInstance().getString("com.jalmebex.push.invite.ResultChecker.lastStatus", ""));
        return status;
    }

    InviteManager statusSource;

    Runnable checkTask = new InviteCheckTask(this);

    public void postCheck() {
        handler.post(checkTask);
    }
    
    /**
     * Blocks the caller for the whole check, including the status fetch.
     */
    public void runCheckNow() {
        checkTask.run();
    }

}

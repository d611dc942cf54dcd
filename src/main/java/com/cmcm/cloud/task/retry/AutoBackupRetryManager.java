/*
 * Schedules automatic backup retries with a one-shot AlarmManager broadcast. The gap between
 * retries doubles from five minutes up to a cap. The next retry time and the last gap live in
 * TaskPrefs, so they outlast this object. scheduleRetry registers a RetryReceiver once, then
 * computes a time and sets an RTC alarm if no PendingIntent is held. cancelRetry cancels the
 * alarm, drops the intent, unregisters the receiver and zeroes both prefs. hasPendingRetry reads
 * only the stored time.
 */
package com.cmcm.cloud.task.retry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

public class AutoBackupRetryManager {
    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile AutoBackupRetryManager sInstance = null;
    private AlarmManager alarmManager;
    private Context context;
    RetryListener listener;
    PendingIntent retryIntent;
    private RetryReceiver receiver;

    private AutoBackupRetryManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only the Context from the first call is kept, and later contexts are ignored.
     */
    public static AutoBackupRetryManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AutoBackupRetryManager.class) {
                if (sInstance == null) {
                    sInstance = new AutoBackupRetryManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Unregistering lets the next scheduleRetry register a fresh receiver. Zeroing both prefs
     * makes the next computeRetryDelay start again at five minutes.
     */
    private void resetRetry() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        TaskPrefs.getInstance().setTaskLastRetryTime(0L);
        TaskPrefs.getInstance().setTaskLastRegularTime(0L);
    }

    /**
     * Returns the absolute wall-clock time of the next retry and stores it together with the gap
     * used. A stored time still in the future is returned unchanged. This way, repeated calls
     * before the alarm fires do not push it later.
     */
    private long computeRetryDelay() {
        // Gap used when no previous retry time is stored.
        long delay = 300000L;                                                                          //5 分钟
        long last = System.currentTimeMillis();

        long taskRetryOldTime = TaskPrefs.getInstance().getTaskLastRetryTime();                        //上次重试时间
        LogUtils.logInfo(LogModule.task, String.format("上次重试时间 : %s", taskRetryOldTime));

        if (taskRetryOldTime < last) {
            long lRetryTimer = TaskPrefs.getInstance().getTaskLastRegularTime(300000L); //上次时间间隔
            if (taskRetryOldTime == 0L) {
                taskRetryOldTime = last + 300000L;
            } else {
                // Doubling with a cap. For example, a stored gap of 10 minutes gives 20, then 40,
                // then stays at 40 unless isIgnoreBattery allows growth up to 8 hours. The new gap
                // is added to the old retry time, not to now.
                final long increased = 2 * lRetryTimer;
                // 间隔上限：8 小时或 40 分钟
                final long threshold = TaskPrefs.getInstance().isIgnoreBattery() ? 28800000L
                        : 2400000L;
                delay = increased <= threshold ? increased : threshold;
                taskRetryOldTime += delay;
            }
            // If the old time plus the gap is still not in the future, the next retry is placed
            // one gap after now.
            if (taskRetryOldTime <= last) {
                taskRetryOldTime = last + delay;
            }
            TaskPrefs.getInstance().setTaskLastRetryTime(taskRetryOldTime);
            TaskPrefs.getInstance().setTaskLastRegularTime(delay);

            LogUtils.logInfo(LogModule.task, String.format("下次重试时间 : %s", taskRetryOldTime));
            LogUtils.logInfo(LogModule.task, String.format("等待间隔 : %s 分", delay / 60000L));
        }

        return taskRetryOldTime;
    }

    /**
     * While retryIntent is held, further calls only ensure the receiver is registered and do not
     * move the alarm. The method is synchronized with cancelRetry.
     */
    public synchronized void scheduleRetry() {

        if (receiver == null) {
            receiver = new RetryReceiver(this);
            IntentFilter intentFilter = new IntentFilter("com.cmcm.cloud.task.manager.autobackupretrymanager");
            context.registerReceiver(receiver, intentFilter);
        }

        if (retryIntent == null) {
            Intent onAlarm = new Intent("com.cmcm.cloud.task.manager.autobackupretrymanager");
            // Cancelling first clears any alarm already set with an equal PendingIntent, then the
            // freshly computed time is used.
            retryIntent = PendingIntent.getBroadcast(context, 0, onAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(retryIntent);
            long retryTime = computeRetryDelay();
            // RTC alarms do not wake the device. The broadcast arrives at the first wake after
            // retryTime.
            alarmManager.set(AlarmManager.RTC, retryTime, retryIntent);
        }
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when TaskPrefs holds a retry time. Otherwise the receiver and intent are left as
     * they are.
     */
    public synchronized void cancelRetry() {
        if (hasPendingRetry()) {
            // Newer AlarmManager.cancel throws on null (after the alarm fired, or after a restart).
            if (retryIntent != null) alarmManager.cancel(retryIntent);
            retryIntent = null;
            resetRetry();
        }
    }

    public boolean hasPendingRetry() {
        return TaskPrefs.getInstance().getTaskLastRetryTime() > 0;
    }
}

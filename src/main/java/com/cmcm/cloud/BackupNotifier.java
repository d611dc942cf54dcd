/*
 * Builds and posts the status-bar notifications for photo backup and restore. These are a
 * running-progress notice, waiting notices, end-of-task results, an insufficient-space warning, a
 * daily auto-backup summary and a web-view campaign notice. Callers reach the single instance
 * through getInstance. They call updateProgress during a task and handleGroupEnd when a group
 * stops, and handleGroupEnd dispatches by exit code to the waiting, result or space notice. Every
 * notice starts from createNotification, is usually wrapped by buildNotification with the shared
 * custom layout, and is posted under a fixed id so later notices replace earlier ones. Shared
 * state is the last-seen counters and progress step, which suppress reposting unchanged values and
 * are cleared whenever a notice is cancelled.
 */
package com.cmcm.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.onionlive.WebViewActivity;
import com.jalmebex.onionlive.OnionLiveConfig;
import com.jalmebex.onionlive.OnionLiveReport;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackResultActivity;
import com.jalmebex.ui.backup.cloud.PhotoTrimManualBackupResultActivity;
import com.jalmebex.ui.backup.storagetips.RemainTimeFormatter;
import com.jalmebex.ui.backup.storagetips.RangeUtils;
import com.jalmebex.ui.backup.storagetips.CloudTitles;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.PhotoTrimState;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.NotifyReport;

import com.jalmebex.PicFolder.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class BackupNotifier {
    /**
     * 1000*60*60*24 = 86,400,000 ms, one day, which fits in an int; it is used only to step the
     * daily summary's start time back one day.
     */
    private static final int DAY_MILLS = 1000 * 60 * 60 * 24;
    /**
     * Posting again under the same id replaces the shown notice, so the running, waiting and
     * result notices of one task kind overwrite each other in place.
     */
    public static final int NOTIFICATION_ID_AUTO_BACKUP = 0x4003;
    public static final int NOTIFICATION_ID_MANAUL_BACKUP = 0x4001;
    public static final int NOTIFICATION_ID_RESTORE = 0x4002;
    /**
     * Created lazily by getInstance and never reset here; it holds the first Context passed in.
     */
    private static BackupNotifier instance = null;
    /**
     * Latest backup notice built here; set when a running or waiting notice is made and cleared to
     * null once a result is shown or the task is cancelled.
     */
    private Notification backupNotification = null;
    private Context context;
    private boolean sessionActive = false;
    private long lastUpdateTime = 0;
    /**
     * Last progress value shown by updateProgress; a repost happens only when the new value
     * differs. Reset to 0 by cancelNotification and showWaitingNotification.
     */
    private int lastProgressStep = 0;
    private final NotificationManager notificationManager;
    private Notification restoreNotification = null;
    private Notification warningNotification = null;

    /**
     * Snapshot used by checkChanges to skip reposting a waiting notice whose values are unchanged;
     * zeroed by resetCounters.
     */
    private int lastSuccessCount = 0, lastFailCount = 0, lastTotalCount = 0;

    private BackupNotifier(Context context) {
        this.context = context;
        // Looked up once here; the public cancel methods check it for null before use.
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 检查给定的数值update后是否发生变化
     *
     * @param sc    操作成功个数
     * @param fc    操作失败个数
     * @param total 总的操作数
     * @return 数值没变化返回false，反之返回true.
     */
    private boolean checkChanges(int sc, int fc, int total) {
        // Any one of the three values differing counts as a change, and the new triple is stored
        // so the next identical call returns false. E.g. with (0,0,0) stored, a call with (5,2,10)
        // returns true and stores it; a second (5,2,10) returns false.
        if (sc != lastSuccessCount || fc != lastFailCount || total != lastTotalCount) {
            lastSuccessCount = sc;
            lastFailCount = fc;
            lastTotalCount = total;
            return true;
        }
        return false;
    }

    /**
     * Opens the manual backup result screen in a new task, clearing activities above it if it is
     * already present.
     */
    private PendingIntent createManualResultPendingIntent(Context context, int extra) {
        Intent intent = PhotoTrimManualBackupResultActivity.createIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the uptime cast to int so each call makes a distinct PendingIntent;
        // with a repeated code, FLAG_UPDATE_CURRENT would rewrite the extras of the earlier one.
        // The cast wraps after 2^31 ms of uptime (about 24.8 days), which still yields a usable
        // code.
        return PendingIntent.getActivity(
                context,
                (int)SystemClock.uptimeMillis(), // Unique request id
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a bare notification with small icon, large app icon, current timestamp and raised
     * priority, choosing the construction path by platform level.
     */
    private Notification createNotification(Context context) {
        Notification notification = null;
        // API 11 and up use Notification.Builder; below that a plain Notification gets only the
        // small icon.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.noti_small_icon);
            Bitmap bitmap = null;
            // If the app icon drawable is not a BitmapDrawable or loading fails, the error is
            // printed and the large icon stays null.
            try {
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon)
                        .mutate())
                        .getBitmap();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            builder.setLargeIcon(bitmap);
            // build() exists from API 16; API 11 to 15 fall back to the older getNotification().
            if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                notification = builder.build();
            } else if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
                notification = builder.getNotification();
            }
        } else {
            notification = new Notification();
            notification.icon = R.drawable.noti_small_icon;
        }

        notification.when = System.currentTimeMillis();
        // On API 16 and up the public priority field is set to 2, which is
        // Notification.PRIORITY_MAX; it is set by reflection and any failure is ignored, leaving
        // the default priority.
        if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
            try {
                Class notificationClass = Notification.class;
                Field priorityField = notificationClass.getField("priority");
                priorityField.setInt(notification, 2);
            } catch (Exception e) {
            }
        } else {
            // Before API 16 the FLAG_HIGH_PRIORITY constant is read by reflection and OR-ed into
            // flags; if the field is missing the exception is swallowed and flags are unchanged.
            try {
                Class notificationClass = Notification.class;
                Field highPriorityField = notificationClass.getDeclaredField("FLAG_HIGH_PRIORITY");
                notification.flags |= highPriorityField.getInt(null);
            } catch (Exception e) {
            }
        }

        return notification;
    }

    /**
     * Opens the cloud timeline screen with the given type, which every caller in this class passes
     * as 1; SINGLE_TOP reuses an existing top instance instead of stacking a new one.
     */
    private PendingIntent createTimelinePendingIntent(Context context, int type) {
            Intent intent = PhotoCloudTimeLineActivity.createIntent(context, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context,
                (int)SystemClock.uptimeMillis(), // Unique request id
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Wraps createNotification with the shared custom layout and a click target.
     */
    private Notification buildNotification(Context context, PendingIntent pendingIntent) {
        Notification notification = createNotification(context);
        // This assignment replaces every flag set in createNotification and makes the notice
        // ongoing and not clearable; callers wanting a dismissible notice overwrite flags again
        // afterwards.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout_01);
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is ignored after the first call.
     */
    public static synchronized BackupNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new BackupNotifier(context);
        }
        return instance;
    }

    /**
     * Always 0 here, so getRemainingText returns the plain "will back up/restore" line rather than
     * a formatted estimate.
     */
    private long getRemainingMillis() {
        return 0;
    }

    /**
     * Posted under the manual-backup id, so it replaces any running backup notice; tapping it
     * opens the timeline.
     */
    private void showInsufficientSpaceNotification() {
        PendingIntent pendingIntent = createTimelinePendingIntent(context, 1);
        backupNotification = buildNotification(context, pendingIntent);
        if (backupNotification.contentView != null) {
            backupNotification.contentView.setTextViewText(R.id.push_notify_content_title, context.getResources().getString(
                    R.string.photostrim_tag_manual_backup_noti_insufficiet_title));
            backupNotification.contentView.setTextViewText(R.id.push_notify_content_text, context.getString(
                    R.string.photostrim_tag_manual_backup_noti_insufficiet_sub_title));
            backupNotification.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
            postNotification(NOTIFICATION_ID_MANAUL_BACKUP, backupNotification);
        }
    }

    /**
     * Any Exception thrown by the system service is swallowed, so a failed post does not reach the
     * backup or restore flow.
     */
    private void postNotification(int id, Notification notification) {
        try {
            notificationManager.notify(id, notification);
        } catch (Exception ex) {
        }
    }

    /**
     * Besides removing the notice, clears the change-detection counters and progress step so the
     * next task starts from zero. E.g. after a cancel, updateProgress with progress 0 does not
     * repost, because lastProgressStep is already 0.
     */
    private void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (Exception ex) {
        }
        resetCounters();
        resetProgressStep();
    }

    private void resetCounters() {
        lastTotalCount = lastSuccessCount = lastFailCount = 0;
    }

    private void resetProgressStep() {
        lastProgressStep = 0;
    }

    /**
     * Backup results take cancelled items into account; restore results use only the success and
     * failure counts.
     */
    private void setBackupResultText(Notification notification, boolean isBackup, int success, int failure, int cancel) {
        if (isBackup) {
            setManualBackupResultText(notification, success, failure, cancel);
        } else {
            setRestoreResultText(notification, success, failure);
        }
    }

    private void setRestoreResultText(Notification notification, int success, int failure) {
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView.setTextViewText(R.id.push_notify_content_title, context.getResources()
                .getString(R.string.photostrim_tag_notification_restore_done));
        notification.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
        // Branches are checked in order. Success 0 with failure 3 gives all-fail plural; success 0
        // with failure 1 gives all-fail singular; success 2 with failure 1 gives some-success
        // plural; success 1 with failure 2 gives some-success singular; success 1 with failure 0
        // gives all-success singular. Everything else, including 0 and 0, gives all-success
        // plural.
        if (success == 0 && failure > 1) {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_all_fail_plural, failure));
        } else if (success == 0 && failure > 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_all_fail_singular, failure));
        } else if (success > 1 && failure > 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_some_success_plural, success, failure));
        } else if (success > 0 && failure > 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_some_success_singular, success, failure));
        } else if (success == 1) {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_all_success_singular, success));
        } else {
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_notification_restored_all_success_plural, success));
        }

    }

    /**
     * Counts of 1 or less, including 0 and negatives, pick the singular resource; 2 or more pick
     * the plural.
     */
    private int selectByCount(int count, int singular, int plural) {
        return count <= 1 ? singular : plural;
    }

    private void setManualBackupResultText(Notification notification, int success, int failure, int cancel) {
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);

        // Cancellation outranks failure, which outranks success, when choosing the wording. E.g.
        // success 3, failure 4 and cancel 2 takes the cancel-part branch with the plural sub-title
        // showing 3 and 2. With all three at 0, only the icon is set and no text is written.
        if (cancel > 0 && success <= 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources()
                    .getString(R.string.photostrim_tag_manual_backup_noti_cancel_all_fail_title));

            int strId = selectByCount(cancel, R.string.photostrim_tag_manual_backup_noti_cancel_all_fail_sub_title_singular,
                            R.string.photostrim_tag_manual_backup_noti_cancel_all_fail_sub_title_plural);

            // Sub-title strings go through Html.fromHtml, so markup in them is rendered as styled
            // text rather than shown raw.
            notification.contentView.setTextViewText(R.id.push_notify_content_text, Html
                    .fromHtml(context
                            .getResources()
                            .getString(strId, cancel)));
        } else if (cancel > 0 && success > 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources()
                    .getString(R.string.photostrim_tag_manual_backup_noti_cancel_part_fail_title));

            int strId = selectByCount(cancel, R.string.photostrim_tag_manual_backup_noti_cancel_part_fail_sub_title_singular,
                            R.string.photostrim_tag_manual_backup_noti_cancel_part_fail_sub_title_plural);

            notification.contentView.setTextViewText(R.id.push_notify_content_text, Html
                    .fromHtml(context
                            .getResources()
                            .getString(strId, success,
                                    cancel
                            )));
        } else if (failure > 0 && success <= 0) {
            notification.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources()
                    .getString(R.string.photostrim_tag_manual_backup_noti_all_fail_title));

            int strId = selectByCount(failure, R.string.photostrim_tag_manual_backup_noti_all_fail_sub_title_singular,
                    R.string.photostrim_tag_manual_backup_noti_all_fail_sub_title_plural);
            notification.contentView.setTextViewText(R.id.push_notify_content_text, Html
                    .fromHtml(context
                            .getResources()
                            .getString(strId, failure)));
        } else if (failure > 0 && success > 0) {

            notification.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources()
                    .getString(R.string.photostrim_tag_manual_backup_noti_some_fail_title));
            int strId = selectByCount(failure, R.string.photostrim_tag_manual_backup_noti_some_fail_sub_title_singular,
                            R.string.photostrim_tag_manual_backup_noti_some_fail_sub_title_plural);
            notification.contentView.setTextViewText(R.id.push_notify_content_text, Html
                    .fromHtml(context
                            .getResources()
                            .getString(strId, success, failure)));
        } else if (success > 0) {

            // When everything succeeded, the count goes into the title and the sub-title is a
            // fixed string.
            notification.contentView.setTextViewText(R.id.push_notify_content_title, Html
                    .fromHtml(context
                            .getResources()
                            .getString(selectByCount(success, R.string.photostrim_tag_manual_backup_noti_done_title_singular,
                                    R.string.photostrim_tag_manual_backup_noti_done_title_plural), success)));
            notification.contentView.setTextViewText(R.id.push_notify_content_text, context
                    .getResources()
                    .getString(R.string.photostrim_tag_manual_backup_noti_some_fail_sub_title));
        }
    }

    /**
     * The title shows the backing-up or restoring string formatted with the two counts; the second
     * line comes from getRemainingText.
     */
    private void setProgressText(Notification notification, boolean isBackup, int success, int failure, long estimatedTime) {
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView
                .setTextViewText(R.id.push_notify_content_title,
                        context.getResources().getString(
                                isBackup ? R.string.photostrim_tag_notification_backing_up : R.string.photostrim_tag_notification_restoring,
                                success, failure));
        notification.contentView
                .setTextViewText(R.id.push_notify_content_text, getRemainingText(isBackup, estimatedTime));
        notification.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
    }

    /**
     * Same as setProgressText, but the second line is a ready string; the waiting notices use it
     * for their messages.
     */
    private void setProgressTextString(Notification notification, boolean isBackup, int success, int failure, String estimatedTime) {
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView
                .setTextViewText(R.id.push_notify_content_title,
                        context.getResources().getString(
                                isBackup ? R.string.photostrim_tag_notification_backing_up : R.string.photostrim_tag_notification_restoring,
                                success, failure));
        notification.contentView.setTextViewText(R.id.push_notify_content_text, estimatedTime);
        notification.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
    }

    /**
     * 自动备份后的次日通报
     *
     * @param total       总备份数量
     * @param isFirstTime 是否第一次备份成功
     */
    private void showAutoBackupDailyNotification(long total, boolean isFirstTime) {
        Notification noti = createNotification(context);
        // Auto-cancel only, so unlike the progress notices this one can be swiped away and
        // disappears when tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL;

        // The reported window starts exactly 24 hours before now, and this time is passed to the
        // result screen.
        long yesterdayTime = System.currentTimeMillis() - DAY_MILLS;

        Intent intent = PhotoTrimAutoBackResultActivity.createIntent(context, yesterdayTime, isFirstTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int unqueInt = (int) SystemClock.uptimeMillis();
        PendingIntent pi = PendingIntent.getActivity(context, unqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        noti.contentIntent = pi;

        noti.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_01);
        noti.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
        // Only a total of exactly 1 takes the singular title; 0 or more than 1 use the plural.
        if (total == 1) {
            int strId = isFirstTime ? R.string.photostrim_tag_noti_auto_backup_daily_title_first_singular :
                    R.string.photostrim_tag_noti_auto_backup_daily_title_singular;
            noti.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources().getString(strId, total));
        } else {
            int strId = isFirstTime ? R.string.photostrim_tag_noti_auto_backup_daily_title_first_plural :
                    R.string.photostrim_tag_noti_auto_backup_daily_title_plural;
            noti.contentView.setTextViewText(R.id.push_notify_content_title, context
                    .getResources().getString(strId, total));

        }
        CloudTitles.getCloudTitle(context);
        // First-time and regular summaries differ in their title and in this fixed content line.
        int strId = isFirstTime ? R.string.photostrim_tag_noti_auto_backup_daily_first_content_r1 :
                R.string.photostrim_tag_noti_auto_backup_daily_content_r1;
        noti.contentView.setTextViewText(R.id.push_notify_content_text, context
                .getResources().getString(strId));

        // Posted under the auto-backup id, so a later summary replaces an earlier one still
        // showing.
        postNotification(NOTIFICATION_ID_AUTO_BACKUP, noti);
        int reportAction;
        // The reported action code is 2 for the first summary and 3 for the daily ones.
        if (isFirstTime) {
            reportAction = 2;
        } else {
            reportAction = 3;
        }
        NotifyReport.reportTypeOne(reportAction);
    }

    /**
     * 在图片还原或备份的时候，弹出通知栏
     *
     * @param isBackup true 图片备份, false 图片还原
     * @param sc       操作成功的数目
     * @param total    总的备份数目
     */
    private void showTaskRunningNotification(boolean isBackup, int sc, int total, long estimatedTime) {
        LogUtils.logDebug(LogModule.alone, "showTaskRunningNotification");
        int notificationId = isBackup ? NOTIFICATION_ID_MANAUL_BACKUP : NOTIFICATION_ID_RESTORE;
        // A zero or negative total, or more done items than the total, leaves nothing sensible to
        // show, so the notice for that kind is cancelled and the counters reset. E.g. sc 5 with
        // total 3 cancels.
        if (total <= 0 || total < sc) {// 如果总备份目录为0，不显示备份中的通知，取消掉通知
            cancelNotification(notificationId);
            return;
        }
        PendingIntent pendingIntent = createTimelinePendingIntent(context, 1);
        Notification notification = buildNotification(context, pendingIntent);
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // The new notice becomes the current one for its task kind.
        if (isBackup) {
            backupNotification = notification;
        } else {
            restoreNotification = notification;
        }
        setProgressText(notification, isBackup, sc, total, estimatedTime);
        postNotification(notificationId, notification);
    }

    private void showTaskResultNotification(boolean isBackup, int success, int failure, int cancel) {
        LogUtils.logDebug(LogModule.restore, "showTaskResultNotification");
        // With nothing succeeded, failed or cancelled there is no result to report, so the running
        // notice is removed instead.
        if (success <= 0 && failure <= 0 && cancel <= 0) {
            if (isBackup) {
                cancelTaskNotification();
                backupNotification = null;
            } else {
                cancelRestoreNotification();
                restoreNotification = null;
            }
            return;
        }
        // Backup results open the manual result screen; restore results open the timeline.
        PendingIntent pendingIntent = isBackup ? createManualResultPendingIntent(context, -1)
                : createTimelinePendingIntent(context, 1);
        Notification notification = buildNotification(context, pendingIntent);
        // Replaces the ongoing flags so the result notice can be dismissed.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        setBackupResultText(notification, isBackup, success, failure, cancel);
        // Uses the same id as the running notice, so the result replaces it in place.
        postNotification(isBackup ? NOTIFICATION_ID_MANAUL_BACKUP : NOTIFICATION_ID_RESTORE, notification);

        // Once the result is posted, the running notice is no longer tracked.
        if (isBackup) {
            backupNotification = null;
        } else {
            restoreNotification = null;
        }
    }

    /**
     * Shows a waiting message, such as waiting for wifi, in place of the time estimate, and keeps
     * the counts in the title.
     */
    private void showWaitingNotification(boolean isBackup, int resId, int sc, int totalCount) {
        int notificationId = isBackup ? NOTIFICATION_ID_MANAUL_BACKUP : NOTIFICATION_ID_RESTORE;
        // Same guard as the running notice: cancel when the total is not positive or is below the
        // done count.
        if (totalCount <= 0 || totalCount < sc) {
            cancelNotification(isBackup ? NOTIFICATION_ID_MANAUL_BACKUP : NOTIFICATION_ID_RESTORE);
        } else if (checkChanges(resId, sc, totalCount)) {
            // Resetting the step makes the next updateProgress repost the running notice, even if
            // its progress equals the value shown before the wait.
            resetProgressStep();
            PendingIntent pendingIntent = createTimelinePendingIntent(context, 1);
            Notification notification = buildNotification(context, pendingIntent);
            if (isBackup) {
                backupNotification = notification;
            } else {
                restoreNotification = notification;
            }
            String estimatedTime = "";
            // If the resource cannot be loaded, the second line stays an empty string.
            try {
                estimatedTime = context.getResources().getString(resId);
            } catch (Exception ex) {
            }
            setProgressTextString(notification, isBackup, sc, totalCount, estimatedTime);
            postNotification(notificationId, notification);
        }
    }

    /**
     * Removes the daily summary; like every cancel here, it also resets the shared counters.
     */
    public void cancelAutoBackupNotification() {
        if (notificationManager != null) {
            cancelNotification(NOTIFICATION_ID_AUTO_BACKUP);
        }
    }

    /**
     * 取消restore notification的通知
     */
    public void cancelRestoreNotification() {
        if (notificationManager != null) {
            cancelNotification(NOTIFICATION_ID_RESTORE);
        }
    }

    /**
     * Shows the running notification with a progress of one item.
     */
    public void showPendingProgress(boolean isBackup, int total) {
        // Dropping the stored notice and passing 1 as the done count shows a running notice at
        // once, before any item finishes; the remaining time is 0, so the plain text is used.
        if (isBackup) {
            backupNotification = null;
        } else {
            restoreNotification = null;
        }
        showTaskRunningNotification(isBackup, 1, total, getRemainingMillis());
    }


    /**
     * @param isBackup true备份, false恢复
     * @param total    成功和失败数量加在一起展示
     * @param sc       成功数量
     * @param fc       失败数量
     */
    public void updateProgress(boolean isBackup, int total, int sc, int fc) {
        // Progress is RangeUtils.clampSum over the success and failure counts with the total, and
        // the notice is rebuilt only when that value changes. E.g. at step 4, counts that give 4
        // again do nothing, while 5 reposts.
        int progress = RangeUtils.clampSum(sc, fc, total);
        if (lastProgressStep != progress) {
            lastProgressStep = progress;
            // getInstance returns this same singleton once it exists.
            getInstance(context).showTaskRunningNotification(isBackup, progress, total, getRemainingMillis());
        }
    }

    /**
     * @param isBackup    true备份, false恢复
     * @param total       总数量
     * @param sc          成功数量
     * @param fc          失败数量
     * @param cc          取消数量
     * @param taskExitErr 任务终止标识位, 任务终止后可以有备份结束/wifi非标准/移动网络非标准/电量非标准/空间不足这此状态
     */
    public void handleGroupEnd(boolean isBackup, int total, int sc, int fc, int cc, int taskExitErr) {
        // Waiting notices use this clamped value, while the result notices below receive the raw
        // counts.
        final int clamp_sc_fc = RangeUtils.clampSum(sc, fc, total);
        // Codes 4, 3 and 5 show the wifi, network and battery waiting messages. Code 8 shows the
        // result, and 14 shows the space warning for backup only. Code 6 cancels the running
        // notice and, for backup, posts the result. Any other code changes nothing.
        switch (taskExitErr) {
            case 4:
                // update progress text;
                LogUtils.logDebug(LogModule.restore, "handleGroupEnd -> wait for wifi isBackup: " + isBackup);
                showWaitingNotification(isBackup, R.string.photostrim_tag_notification_wait_for_wifi, clamp_sc_fc, total);
                break;
            case 3:
                LogUtils.logDebug(LogModule.restore, "handleGroupEnd -> wait for net isBackup: " + isBackup);
                showWaitingNotification(isBackup, R.string.photostrim_tag_notification_wait_for_net, clamp_sc_fc, total);
                break;
            case 5:
                LogUtils.logDebug(LogModule.restore, "handleGroupEnd -> wait for battery isBackup: " + isBackup);
                showWaitingNotification(isBackup, R.string.photostrim_tag_notification_wait_for_battery, clamp_sc_fc, total);
                break;
            case 8:
                showTaskResultNotification(isBackup, sc, fc, cc);
                break;
            case 14:
                // Restore has no space warning, so code 14 does nothing for it.
                if (isBackup) {
                    showInsufficientSpaceNotification();
                }
                break;
            case 6:
                // For backup the cancel runs first and resets the counters; then the result is
                // posted, or nothing if all counts are 0. Restore is only cancelled.
                if (isBackup) {
                    cancelTaskNotification();
                    backupNotification = null;
                    showTaskResultNotification(isBackup, sc, fc, cc);
                } else {
                    cancelRestoreNotification();
                    restoreNotification = null;
                }
                break;
            default:
                break;
        }
    }

    public String getRemainingText(boolean isBackup, long timeInMillis) {
        String text = isBackup ? context.getResources().getString(R.string.photostrim_tag_remain_will_backup) :
                context.getResources().getString(R.string.photostrim_tag_remain_will_restore);
        // A time of 0 returns the plain "will back up/restore" string; any other value is
        // formatted by RemainTimeFormatter and placed in the estimated-time string.
        if (timeInMillis == 0) {
            return text;
        }

        String st = RemainTimeFormatter.formatRemainTime(context, timeInMillis);
        return isBackup ? context.getResources().getString(R.string.photostrim_tag_notification_estimated_time_backup, st) :
                context.getResources().getString(R.string.photostrim_tag_notification_estimated_time_restore, st);
    }

    /**
     * Cancels the manual-backup id, which the running, waiting and result backup notices all
     * share.
     */
    public void cancelTaskNotification() {
        if (notificationManager != null) {
            cancelNotification(NOTIFICATION_ID_MANAUL_BACKUP);
        }
    }

    public void showFirstTimeBackupNotification() {
        LogUtils.logDebug(LogModule.backup, "showAutoBackupDailyNotiIfNeedByFirstTime ");
        if (!CloudSettings.getInstance().isNotificationFirstShow()) {
            return;
        }
        // The first-show flag is cleared before the remaining checks, so this runs at most once,
        // even when auto backup is off or nothing has been backed up yet.
        CloudSettings.getInstance().setNotificationFirstShow(false);

        if (!TaskPrefs.getInstance().isBackupSwitch()) {
            return;
        }
        int allBackupedCnt = PhotoTrimState.getAutoBackupSuccessCount();
        LogUtils.logDebug(LogModule.backup, " allBackupedCnt = " + allBackupedCnt);
        // Nothing is posted when no photo has been auto-backed up.
        if (allBackupedCnt > 0) {
            showAutoBackupDailyNotification(allBackupedCnt, true);
        }
    }

    /**
     * 判断是否需要显示自动备份的每日通报，每天只推送一次
     */
    public void showDailyBackupNotificationIfNeeded() {

        // Skipped entirely while auto backup is off.
        if (!TaskPrefs.getInstance().isBackupSwitch()) {
            return;
        }

        // 判断是否需要显示
        int lastDay = CloudSettings.getInstance().getDailyReportLastDay();
        // Days are compared by day-of-year (1 to 366), and PictureQuery.shouldPromptCleanup must
        // also be true. The day is stored only after a summary is posted, so a day with no records
        // is checked again on later calls.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastDay == today || !PictureQuery.getInstance().shouldPromptCleanup()) {
            return;
        }
        long total = PictureQuery.getInstance().countRecords();
        // With no records the summary is removed rather than posted, and today is not recorded.
        if (total <= 0) {
            cancelNotification(NOTIFICATION_ID_AUTO_BACKUP);
        } else {
            showAutoBackupDailyNotification(total, false);
            CloudSettings.getInstance().setDailyReportLastDay(today);
        }
    }

    /**
     * 推送通知活动
     */
    public void showOnionLiveNotification(Context context, int testId) {
        // The notification and its PendingIntent use the stored context, the inflater uses the
        // context argument, and the intent is built with the context from QuickApp.
        Notification noti = createNotification(this.context);
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        OnionLiveConfig onionLiveConfig = OnionLiveConfig.getInstance();
        // The url, title and share content are all looked up from OnionLiveConfig by testId.
        String webUrl = onionLiveConfig.getWebviewUrl(testId);
        String webTitle = onionLiveConfig.getWebviewTestTitle(testId);
        String onionShareUrl = onionLiveConfig.getShareContent(testId);
        LogUtils.logInfo(LogModule.alone, "getOnionLiveActiveWebViewUrl:" + webUrl + "|webtitle:" + webTitle + "|testId:" + testId + "|shareUrl:" + onionShareUrl);
        Intent intent = WebViewActivity.createIntent(QuickApp.getContext(), testId, webUrl, webTitle, onionShareUrl);
        // When createIntent returns null, nothing is posted or reported.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int unqueInt = (int) SystemClock.uptimeMillis();
            PendingIntent pi = PendingIntent.getActivity(this.context, unqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            noti.contentIntent = pi;

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.notification_layout_01, null);

            noti.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_layout_01);
            // Unlike the other notices, this one also fills the right-arrow image in the shared
            // layout.
            noti.contentView.setImageViewResource(R.id.iv_right_arrow, R.drawable.onionlive_active_notify_arrow);
            noti.contentView.setImageViewResource(R.id.push_notif_logo_iv, R.drawable.icon);
            String title = OnionLiveConfig.getInstance().getNotifyTitle(testId);
            noti.contentView.setTextViewText(R.id.push_notify_content_title, title);
            String sub_title = OnionLiveConfig.getInstance().getNotifyContent(testId);
            noti.contentView.setTextViewText(R.id.push_notify_content_text, sub_title);

            // Uses its own fixed id, separate from the backup, restore and auto-backup ids, so it
            // does not replace those notices.
            postNotification(16432, noti);

            // The report is sent only after the notice has been posted.
            OnionLiveReport.report((byte) 1, (byte) 0, (byte) 1);
        }
    }
}

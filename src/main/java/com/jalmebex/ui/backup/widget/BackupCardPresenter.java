/*
 * Drives a backup status card from the state of the cloud task engine. startPolling schedules a
 * java.util.Timer task every 2 s, first after 100 ms, on the Timer's background thread. timerTick
 * then reads task summaries from BackupTaskManager in a fixed priority: restore first, then manual
 * backup, then auto backup when the backup switch is on, else it hides the card. Every card change
 * is posted through hostActivity.runOnUiThread as a small Runnable that checks cardView for null.
 * Clicks on the card lead to stop, no-network or remind dialogs. The constructor registers a
 * broadcast receiver, attachCardView loads a first summary, and onDestroy must be called to stop
 * the timer, drop delayed callbacks, unregister the receiver and close the dialogs.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.cmbackup.task.TaskStatusUtils;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.autobackup.RemindDialog;
import com.jalmebex.ui.backup.storagetips.NetworkPolicy;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.engine.backup.CheckBindTask;
import com.cmcm.cloud.engine.backup.PhotoTrimState;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.quickpic.report.CloudEventReport;

import info.photo.gallery.R;

import java.util.Timer;

/**
 * Acts as the card's click listener; attachCardView registers this instance on the card so clicks
 * reach onCardClick.
 */
public class BackupCardPresenter implements CardClickListener {
    /**
     * Set by startDelayed before startRunnable is posted; while true, startDelayed returns early
     * and isRestoring reports true, so a click during the 3 s wait takes the stop-dialog path. It
     * is not cleared in this class.
     */
    boolean startPending = false;

    private final PhotoCloudTimeLineActivity timeLineActivity;
    BackupStatusCard cardView;
    /**
     * pollTask and pollTimer are always created together in startPolling and cancelled together in
     * startPolling and stopPolling.
     */
    private AutoRefreshTask pollTask = null;
    private Timer pollTimer = null;
    /**
     * Guards startPolling so repeated calls do not start a second Timer; only stopPolling clears
     * it.
     */
    boolean polling = false;
    /**
     * handleSummary stores the auto backup undone count (failed plus waiting) here and the total
     * count in progressValue.
     */
    int taskCount = 0;
    int progressValue = 0;

    Activity hostActivity;
    /**
     * Result of hasBackupTask on the previous tick, kept so timerTick can spot the change from
     * active to inactive and dismiss the card once.
     */
    private boolean hadBackupTask = false;
    private TrimDialog stopDialog;
    private TrimDialog noNetDialog;
    private RemindDialog autoBackupHelper;

    /**
     * startDelayed posts startRunnable on this handler; cancelDelayed removes both that runnable
     * and any queued message with what 1.
     */
    Handler handler = new PollHandler(this);
    private Runnable startRunnable = new SendWhatOneRunnable(this);
    /**
     * While true, timerTick only handles an active restore and skips the backup, auto backup and
     * hide branches; it is not set in this class.
     */
    boolean paused = false;

    /**
     * Opens the trim settings page for the given type, with 0 as the third argument.
     */
    void startTrimSetting(int type) {
        PhotoTrimSettingActivity.startFromPage(hostActivity, type, 0);
    }

    /**
     * Can be called from any thread; ProgressRunnable carries current and total to the UI thread,
     * where the card shows them as the restore result.
     */
    void postProgress(int current, int total) {
        hostActivity.runOnUiThread(new ProgressRunnable(this, current, total));
    }

    /**
     * Handles the auto backup summary. Null does nothing. waitForScan shows scanning plus the
     * running detail. Otherwise the counts are stored, then idle or partError clears the card,
     * waitForRetry shows the error detail, a handled pause shows the pause detail, and any other
     * status posts the running count, with the detail only when running.
     */
    void handleSummary(BaseTaskSummaryInfo info) {
        if (info != null) {
            if (info.getStatus() == TaskSummaryStatus.waitForScan) {
                showScanning();
                handleDetail(BackupTaskManager.getInstance(QuickApp.getApp()).getAutoBackupDetail());
            } else {
                // Undone items; e.g. failedCount 2 and waitingCount 3 give index 5, stored as
                // taskCount, with totalCount 10 stored as progressValue.
                int index = info.getFailedCount() + info.getWaitingCount();//undone
                int total = info.getTotalCount();//total task count
                taskCount = index;
                progressValue = total;
                // The order matters: handleWaitForRetry and handlePauseStatus post their own UI
                // changes and return true only for their statuses, so each status gets exactly one
                // card update.
                if (info.getStatus() == TaskSummaryStatus.idle
                        || info.getStatus() == TaskSummaryStatus.partError) {
                    refreshCard();
                } else if (handleWaitForRetry(info)) {
                    handleDetail(BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupErrorDetail());
                    //wait for retry
                } else if (handlePauseStatus(info)) {
                    handleDetail(BackupTaskManager.getInstance(QuickApp.getInstance()).getAutoBackupPauseDetail());
                    //wait
                } else {
                    hostActivity.runOnUiThread(new AutoBackupRunningRunnable(this, index));
                    if (info.getStatus() == TaskSummaryStatus.running) {
                        handleDetail(BackupTaskManager.getInstance(QuickApp.getApp()).getAutoBackupDetail());
                    }
                }
            }
        }
    }

    /**
     * A null detail is skipped, so the card keeps the picture and progress it showed before.
     */
    private void handleDetail(TaskDetail detail) {
        if (detail != null) {
            hostActivity.runOnUiThread(new DetailRunnable(this, detail));
        }
    }

    /**
     * The status argument is not read. The remind dialog is shown only when NetworkPolicy reports
     * a usable network, and any earlier one is dismissed first so only one is on screen.
     */
    private void startAutoBackup(TaskSummaryStatus status) {
        if (NetworkPolicy.isNetworkUsable(hostActivity)) {
            dismissAutoBackup();
            autoBackupHelper = new RemindDialog(hostActivity);
            autoBackupHelper.setListener(new BackupActionListener(this));
            autoBackupHelper.show();
        }
    }

    /**
     * Left button continues and right button stops; the manual variant recolours the right button.
     * StopConfirmListener receives the same flag, so it can tell which task type to stop.
     */
    private void showStopDialog(boolean manualBackup) {
        dismissStopDialog();
        stopDialog = createStopDialog(manualBackup);
        stopDialog.setLeftButtonText(hostActivity.getString(R.string.photostrim_tag_dialog_btn_continue));
        if (manualBackup) {
            stopDialog.setRightButtonTextColor(Color.parseColor("#ff7881"));
        }
        stopDialog.setRightButtonText(hostActivity.getString(R.string.photostrim_tag_btn_stop));
        stopDialog.setButtonListener(new StopConfirmListener(this, manualBackup));
        stopDialog.show();
    }

    private TrimDialog createStopDialog(boolean manualBackup) {
        return manualBackup ? createManualStopDialog() : createRestoreStopDialog();
    }

    /**
     * Maps the detail's local id to a Picture. A non-numeric or null id makes Long.valueOf throw
     * NumberFormatException, which is swallowed, so engine.findPicture gets -1; a null detail
     * returns null without a lookup.
     */
    Picture findPicture(TaskDetail detail) {

        if (detail == null) {
            return null;
        } else {
            String id = detail.getLocalId();
            long localId = -1L;
            try {
                localId = Long.valueOf(id);
            } catch (NumberFormatException e) {

            }
            return engine.findPicture(localId);
        }
    }

    /**
     * timerTick calls this with the manual backup summary. Null, idle and partError do nothing. A
     * pause handled by handleRestorePause shows the backup pause detail. Otherwise the count is
     * posted, plus the running detail when the status is running.
     */
    private void handleRestoreSummary(BaseTaskSummaryInfo info) {
        if (info != null
                && info.getStatus() != TaskSummaryStatus.idle
                && info.getStatus() != TaskSummaryStatus.partError) {
            if (handleRestorePause(info)) {
                handleDetail(BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupPauseDetail());
                //wait
            } else {
                hostActivity.runOnUiThread(new BackupCountRunnable(this, info));
                if (info.getStatus() == TaskSummaryStatus.running) {
                    handleDetail(BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupDetail());
                }

            }
        }
    }

    /**
     * Gives 0 for a null detail, so DetailRunnable can always set a progress.
     */
    float getProgress(TaskDetail detail) {
        return detail == null ? 0 : detail.getProgress();
    }

    /**
     * For manual backup this counts only failed items of the backup summary, e.g. 3 failed and 5
     * waiting give 3; otherwise countRunning gives restore failed plus waiting. No summary gives
     * 0.
     */
    int getTaskCount(boolean manualBack) {
        int count = 0;
        if (manualBack) {
            BaseTaskSummaryInfo info = BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupSummary();
            if (info != null) {
                count = info.getFailedCount();
            }
        } else {
            count = countRunning();
        }
        return count;
    }

    /**
     * timerTick calls this with the restore summary. It has the same shape as
     * handleRestoreSummary, but it uses handleBackupPause, the restore pause detail and
     * CountRunnable.
     */
    void handleBackupSummary(BaseTaskSummaryInfo info) {
        if (info != null
                && info.getStatus() != TaskSummaryStatus.idle
                && info.getStatus() != TaskSummaryStatus.partError) {
            if (handleBackupPause(info)) {
                handleDetail(BackupTaskManager.getInstance(QuickApp.getInstance()).getRestorePauseDetail());
            } else {
                hostActivity.runOnUiThread(new CountRunnable(this, info));
                if (info.getStatus() == TaskSummaryStatus.running) {
                    handleDetail(BackupTaskManager.getInstance(QuickApp.getApp()).getRestoreDetail());
                }
            }

        }

    }

    /**
     * The first run comes after 100 ms, then one every 2000 ms. A cancelled Timer or TimerTask
     * cannot be scheduled again, so fresh instances are made each time, and any leftovers are
     * cancelled first so at most one Timer thread polls.
     */
    final void startPolling() {
        if (!polling) {
            polling = true;
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            pollTimer = new Timer();
            pollTask = new AutoRefreshTask(this);
            pollTimer.schedule(pollTask, 100, 2000);
        }
    }

    /**
     * Manual mode reads the backup summary and restore mode reads the restore summary. The stop
     * dialog appears only for running, waitForRetry and the four pause statuses listed. Any other
     * status, such as idle or pauseByCloudSpaceNotEnough, or a null summary, leaves the click with
     * no effect.
     */
    private void checkStopDialog(boolean manualBackup) {
        BaseTaskSummaryInfo info = null;
        if (manualBackup) {
            info = BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupSummary();
        } else {
            info = BackupTaskManager.getInstance(QuickApp.getApp()).getRestoreSummary();
        }
        if (info != null) {
            final TaskSummaryStatus status = info.getStatus();
            switch (status) {
                case running:
                case waitForRetry:
                case pauseByNoNet:
                case pauseByNoWifi:
                case pauseByBatteryLow:
                case pauseByNoCharging:
                    showStopDialog(manualBackup);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns true only when the status is waitForRetry and a card is attached. The retry count is
     * posted unless the card already reports 11. With no card this returns false, so handleSummary
     * goes on to the pause checks.
     */
    private boolean handleWaitForRetry(BaseTaskSummaryInfo info) {
        if (info != null) {
            TaskSummaryStatus status = info.getStatus();
            int index = info.getFailedCount() + info.getWaitingCount();//undone
            if (cardView != null) {
                int cardStatus = cardView.getCurrentStatus();
                if (status == TaskSummaryStatus.waitForRetry) {
                    if (cardStatus == 11) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new RunningCountRunnable(this, index));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clearing the flag first lets a later startPolling build a new timer.
     */
    private void stopPolling() {
        polling = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Handles five pause statuses for auto backup. Each one is paired with a card code (6, 8, 7,
     * 9, 10); when the card already reports that code, nothing is posted. Every matched status
     * returns true. An unmatched status or a missing card returns false.
     */
    private boolean handlePauseStatus(BaseTaskSummaryInfo info) {
        if (info != null) {
            TaskSummaryStatus status = info.getStatus();
            int index = info.getFailedCount() + info.getWaitingCount();//undone
            if (cardView != null) {
                int cardStatus = cardView.getCurrentStatus();
                if (status == TaskSummaryStatus.pauseByNoWifi) {
                    if (cardStatus == 6) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new PausedCountRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByCloudSpaceNotEnough) {
                    if (cardStatus == 8) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new AutoBackupNoSpaceRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByNoNet) {
                    if (cardStatus == 7) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new AutoBackupNoNetRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByBatteryLow) {
                    if (cardStatus == 9) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new AutoBackupLowBatteryRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByNoCharging) {
                    if (cardStatus == 10) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new AutoBackupNoChargingRunnable(this, index));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Chooses which summary drives the card on each tick. An active restore always wins, even
     * while paused. After that comes an active manual backup, then auto backup if the switch is
     * on; with the switch off, the card is hidden.
     */
    final void timerTick() {
        LogUtils.logInfo(LogModule.alone, "timerTaskLogic");
        BaseTaskSummaryInfo info = BackupTaskManager.getInstance(QuickApp.getApp()).getRestoreSummary();
        if (TaskStatusUtils.isActive(info)) {
            handleBackupSummary(info);
        } else if (!paused) {
            // Dismisses only on the tick where a backup was active last time and is not now, so
            // the dismiss is posted once per transition.
            if (hadBackupTask && !hasBackupTask() && cardView != null) {
                hostActivity.runOnUiThread(new DismissCallbackRunnable(this));
            }
            hadBackupTask = hasBackupTask();
            BaseTaskSummaryInfo tmp = BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupSummary();
            if (TaskStatusUtils.isActive(tmp)) {
                handleRestoreSummary(tmp);
            } else {
                if (!TaskPrefs.getInstance().isBackupSwitch()){
                    updateStatus();
                }else {
                    handleSummary(BackupTaskManager.getInstance(QuickApp.getApp()).getAutoBackupSummary());
                }
            }
        }
    }

    /**
     * Handles four pause statuses for the manual backup summary, paired with card codes 19, 18, 21
     * and 20. pauseByNoCharging has no branch here, so it returns false and handleRestoreSummary
     * posts the normal count for it.
     */
    private boolean handleRestorePause(BaseTaskSummaryInfo info) {
        if (info != null) {
            TaskSummaryStatus status = info.getStatus();
            int index = info.getFailedCount() + info.getWaitingCount();//undone
            if (cardView != null) {
                int cardStatus = cardView.getCurrentStatus();
                if (status == TaskSummaryStatus.pauseByNoNet) {
                    if (cardStatus == 19) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new ManualBackupNoNetRunnable(this, index));
                        return true;
                    }

                } else if (status == TaskSummaryStatus.pauseByNoWifi) {
                    if (cardStatus == 18) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new ManualBackupNoWifiRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByBatteryLow) {
                    if (cardStatus == 21) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new ManualBackupLowBatteryRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByCloudSpaceNotEnough) {
                    if (cardStatus == 20) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new ManualBackupNoSpaceRunnable(this, index));
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Posts a hide when no card is attached or when the card reports a status other than 1; when
     * it already reports 1, nothing is posted.
     */
    final void updateStatus() {
        if (cardView == null) {
            hostActivity.runOnUiThread(new HideCallbackRunnable(this));
        } else if (cardView.getCurrentStatus() != 1) {
            hostActivity.runOnUiThread(new HideCallbackRunnable(this));
        }
    }

    /**
     * Handles three pause statuses for the restore summary, paired with card codes 14, 13 and 15.
     * Any other status, such as pauseByCloudSpaceNotEnough or pauseByNoCharging, returns false and
     * takes the count path in handleBackupSummary.
     */
    private boolean handleBackupPause(BaseTaskSummaryInfo info) {
        if (info != null) {
            TaskSummaryStatus status = info.getStatus();
            int index = info.getFailedCount() + info.getWaitingCount();//undone
            if (cardView != null) {
                int cardStatus = cardView.getCurrentStatus();
                if (status == TaskSummaryStatus.pauseByNoNet) {
                    if (cardStatus == 14) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new RestoreNoNetRunnable(this, index));
                        return true;
                    }

                } else if (status == TaskSummaryStatus.pauseByNoWifi) {
                    if (cardStatus == 13) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new RestoreNoWifiRunnable(this, index));
                        return true;
                    }
                } else if (status == TaskSummaryStatus.pauseByBatteryLow) {
                    if (cardStatus == 15) {
                        return true;
                    } else {
                        hostActivity.runOnUiThread(new RestoreLowBatteryRunnable(this, index));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void refreshCard() {
        if (cardView != null) {
            hostActivity.runOnUiThread(new ClearCallbackRunnable(this));
        }
    }

    private void showScanning() {
        hostActivity.runOnUiThread(new ToggleCallbackRunnable(this));
    }

    /**
     * Both branches can run in one call. A loading large viewer is closed and pictures reloaded,
     * and an active manual backup is stopped; each branch also calls cancelDelete. Nothing happens
     * without a timeline activity.
     */
    final void stopTasks() {
        if (timeLineActivity != null) {
            timeLineActivity.reloadTags();
            if (timeLineActivity.isLargeViewerShown()) {
                if (timeLineActivity.largePhotoView != null && timeLineActivity.largePhotoView.isLoading()) {
                    timeLineActivity.largePhotoView.dismissLoading();
                    timeLineActivity.largePhotoView.hide();
                    timeLineActivity.reloadPictures();
                    BackupTaskManager.getInstance(QuickApp.getApp()).cancelDelete();
                }
            }

            if (timeLineActivity.isManualBackupActive()) {
                timeLineActivity.stopBackupTask();
                timeLineActivity.reloadPictures();
                BackupTaskManager.getInstance(QuickApp.getApp()).cancelDelete();
            }
        }
    }

    /**
     * Acts on the auto backup summary only. A pause for Wi-Fi, battery or charging shows the
     * no-network dialog when offline, and the remind dialog otherwise. pauseByNoNet always shows
     * the no-network dialog. waitForRetry restarts auto backup at once. Any other status is
     * ignored.
     */
    private void onArrowClick() {
        LogUtils.logInfo(LogModule.alone, "onClickArrowBtnWhenAutoBackup");
        BaseTaskSummaryInfo info = BackupTaskManager.getInstance(QuickApp.getApp()).getAutoBackupSummary();
        if (info != null) {
            TaskSummaryStatus status = info.getStatus();
            if (status == TaskSummaryStatus.pauseByNoWifi
                    || status == TaskSummaryStatus.pauseByBatteryLow
                    || status == TaskSummaryStatus.pauseByNoCharging) {
                if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
                    showNoNetDialog();
                } else {
                    startAutoBackup(status);
                }
            } else if (status == TaskSummaryStatus.pauseByNoNet) {
                showNoNetDialog();
            } else if (status == TaskSummaryStatus.waitForRetry) {
                BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
            }
        }

    }

    /**
     * A one-button notice; the earlier instance is dismissed first so dialogs do not stack.
     */
    private void showNoNetDialog() {
        dismissNoNetDialog();
        noNetDialog = new TrimDialog(hostActivity);
        noNetDialog.setTitle(hostActivity.getString(R.string.photostrim_tag_auto_backup_running_dialog_no_net_title));
        String content = hostActivity.getString(R.string.photostrim_tag_auto_backup_running_dialog_no_net_content);
        noNetDialog.setContentTopText(content);
        noNetDialog.setRightButtonText(hostActivity.getString(R.string.photostrim_tag_dialog_btn_got_it));
        noNetDialog.setLeftButtonVisibility(View.GONE);
        noNetDialog.setContentBottomVisibility(View.GONE);
        noNetDialog.setButtonListener(new EmptyViewListener(this));
        noNetDialog.show();
    }

    private void dismissNoNetDialog() {
        if (noNetDialog != null) {
            noNetDialog.dismiss();
        }
    }

    private void dismissAutoBackup() {
        if (autoBackupHelper != null) {
            autoBackupHelper.dismissDialog();
        }
    }

    /**
     * Undoes startDelayed, so the delayed start cannot fire after onDestroy.
     */
    private void cancelDelayed() {
        if (handler != null) {
            handler.removeCallbacks(startRunnable);
            handler.removeMessages(1);
        }
    }

    /**
     * The count is the failed count of the backup summary. Above 1 it picks the plural string, so
     * 3 gives the plural text with 3, while 0 or 1 use the singular. The formatted text is parsed
     * as HTML.
     */
    private TrimDialog createManualStopDialog() {
        // only manual backup
        TrimDialog dialog = new TrimDialog(hostActivity);
        dialog.setTitle(hostActivity.getString(R.string.photostrim_tag_manual_backup_stop_dialog_title));
        int count = getTaskCount(true);
        int resId = R.string.photostrim_tag_manual_backup_stop_dialog_content;
        if (count > 1) {
            resId = R.string.photostrim_tag_manual_backup_stop_dialog_content_plural;
        }
        String content = hostActivity.getString(resId, count);
        dialog.setContentTopText(Html.fromHtml(content));
        dialog.setContentBottomVisibility(View.GONE);
        return dialog;
    }

    /**
     * The title is built by formatting one string into another. The bottom warning appears only
     * when countRunning is above 0, with 1 giving the singular text and 4 the plural; at 0 the
     * bottom section is hidden.
     */
    private TrimDialog createRestoreStopDialog() {
        // only restore
        TrimDialog dialog = new TrimDialog(hostActivity);
        final String restore = hostActivity.getString(R.string.photostrim_tag_dialog_stop_content_task_type_restoring);
        String title = hostActivity.getString(R.string.photostrim_tag_dialog_stop_title_task_type_restoring);
        String topTitle = hostActivity.getString(R.string.photostrim_tag_dialog_stop_title, title);
        dialog.setTitle(topTitle);
        dialog.setContentTopText(hostActivity.getString(R.string.photostrim_tag_dialog_stop_content, restore));
        int count = countRunning();
        if (count > 0) {
            int resId = R.string.photostrim_tag_dialog_stop_restore_warning_tips_singular;
            if (count > 1) {
                resId = R.string.photostrim_tag_dialog_stop_restore_warning_tips_plural;
            }
            dialog.setContentBottomText(Html.fromHtml(hostActivity.getString(resId, count)));
        } else {
            dialog.setContentBottomVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Failed plus waiting items of the restore summary, e.g. 2 and 1 give 3; a null summary gives
     * 0.
     */
    private int countRunning() {
        int restoring = 0;
        final BaseTaskSummaryInfo info = BackupTaskManager.getInstance(QuickApp.getApp()).getRestoreSummary();
        if (info != null) {
            final int failed = info.getFailedCount();
            final int notRestored = info.getWaitingCount();
            restoring = failed + notRestored;
        }
        return restoring;
    }

    private void dismissStopDialog() {
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
    }

    /**
     * Unregisters first so the same receiver is never registered twice. The receiver is created
     * once and reused. Failures are printed and not thrown.
     */
    private void registerStatusReceiver() {
        try {
            unregisterStatusReceiver();
            // register receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BatteryNetworkReceiver.getTaskAction());
            if (receiver == null) {
                receiver = new TaskStatusReceiver(this);
            }
            hostActivity.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android throws IllegalArgumentException when an unregistered receiver is removed; any
     * exception is swallowed. The reference is kept, so a later register reuses the same receiver.
     */
    private void unregisterStatusReceiver() {
        try {
            if (receiver != null) {
                hostActivity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // never throw
        }

    }

    private boolean isManualBackup() {

        BaseTaskSummaryInfo backupInfo = BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupSummary();
        return TaskStatusUtils.isActive(backupInfo);

    }

    /**
     * Also true while startPending is set, so the card treats a pending delayed start as a
     * restore.
     */
    private boolean isRestoring() {

        BaseTaskSummaryInfo restoreInfo = BackupTaskManager.getInstance(QuickApp.getApp()).getRestoreSummary();

        return TaskStatusUtils.isActive(restoreInfo) || startPending;

    }

    /**
     * True when either the auto backup or the manual backup summary is active; timerTick compares
     * it across ticks.
     */
    private boolean hasBackupTask() {

        LogUtils.logInfo(LogModule.alone, "hasBackupTask");
        return TaskStatusUtils.isActive(BackupTaskManager.getInstance(QuickApp.getApp()).getAutoBackupSummary())
                || TaskStatusUtils.isActive(BackupTaskManager.getInstance(QuickApp.getInstance()).getBackupSummary());


    }

    TaskStatusReceiver receiver;

    /**
     * Does nothing during a restore or while a start is already pending, so repeated calls within
     * the 3000 ms wait do not stack runnables.
     */
    public void startDelayed() {
        if (PhotoTrimState.isRestoring() || startPending) {
            return;
        } else {
            if (cardView != null) {
            }
            startPending = true;
            handler.postDelayed(startRunnable, 3000);
        }
    }

    /**
     * engine is set before the receiver is registered, because a broadcast can arrive at once and
     * lead to findPicture.
     */
    public BackupCardPresenter(Activity hostActivity, PhotoCloudTimeLineActivity timeLineActivity) {
        this.timeLineActivity = timeLineActivity;
        this.hostActivity = hostActivity;
        engine = PictureQuery.getInstance();
        registerStatusReceiver();
    }

    protected PictureQuery engine;


    /**
     * The container and arrow clicks share one path. If a restore is active and no manual backup
     * is, isManualBackup is false and the restore stop dialog appears. If both are active, the
     * manual one is chosen. Unknown ids are ignored.
     */
    @Override
    public void onCardClick(View v, int position) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.container:
                case R.id.iv_arrow:
                    if (isRestoring() || isManualBackup()) {
                        checkStopDialog(isManualBackup());
                    } else {
                        onArrowClick();
                    }
                    break;
                case R.id.tv_enable_btn:
                    CloudEventReport.report(CloudEventReport.PAGE_2, CloudEventReport.ACTION_1, CloudEventReport.STATUS_1);
                    LogUtils.logInfo(LogModule.backup, "CloudGalleryStatusHeaderViewHelper -> onCardViewClick(): enable auto backup");
                    if (timeLineActivity != null) {
                        timeLineActivity.onEnableBackup();
                    }
                    break;
            }
        }
    }

    /**
     * Only the first card is kept; a later call does not replace it but registers the listener on
     * the kept card again and reloads the summary.
     */
    public void attachCardView(BackupStatusCard card) {
        if (cardView == null) {
            cardView = card;
        }
        if (cardView != null) {
            cardView.setOnCardViewClickListener(this);
        }
        LogUtils.logInfo(LogModule.alone, "init 2");
        loadSummary();
    }

    public void attach(BackupStatusCard card) {
        attachCardView(card);
    }

    /**
     * Each call starts a new CheckBindTask, and its result goes to TaskSummaryListener.
     */
    public void loadSummary() {
        TaskSummaryListener listener = new TaskSummaryListener(this);
        new CheckBindTask(listener).execute(new Void[0]);
    }

    /**
     * Stops the timer first so no tick posts UI work while the receiver and dialogs are being torn
     * down.
     */
    public void onDestroy() {
        stopPolling();
        cancelDelayed();
        unregisterStatusReceiver();
        dismissStopDialog();
        dismissNoNetDialog();
        dismissAutoBackup();
    }
}

/*
 * Background engine for one account. The constructor builds the account service and the
 * per-category sync modules, then puts three repeating tasks on one Timer: a previous-task report
 * check, an hourly auto-scan and a half-hourly auto-backup check. start() runs initialize on a
 * separate thread; it initializes the account service, enables the controller and sends a photo
 * statistics report at most once a day. The tasks call back into package-private checks here,
 * which read the shared TaskPrefs and the UiState held by UiStateHolder. Account callbacks and UI
 * requests go to the EngineController, and release cancels the tasks and the timer.
 */
package com.cmcm.cloud.engine;

import android.content.Context;
import android.util.SparseArray;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.datastore.CloudPictureFilter;
import com.cmcm.cloud.core.datastore.DefaultFilter;
import com.cmcm.cloud.core.datastore.PictureStatusFilter;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.engine.provider.UiState;
import com.cmcm.cloud.engine.provider.UiStateHolder;
import com.cmcm.cloud.infoc.PhotoAutoTaskReport;
import com.cmcm.cloud.infoc.UserPhotosSpaceReport;
import com.cmcm.cloud.user.UserAccountService;
import com.cmcm.cloud.user.UserCallbacks;
import com.cmcm.cloud.user.UserManagerImpl;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CloudMonitorEngine implements UserCallbacks {
    private EngineController controller;
    private Timer timer;
    private TimerTask autoScanTimer;
    private TimerTask previousTaskCheck;
    private TimerTask autoBackupCheck;
    Context context = null;
    public static boolean active = false;
    private Thread initThread = null;
    private UserAccountService accountManager;

    public void start() {
        // initialize runs on a new thread named engine_init, so start returns before login and
        // controller enabling finish; the constructor has already scheduled the timers.
        initThread = new MonitorEngineInitThread(this, "engine_init");
        this.initThread.start();
    }

    @Override
    public int onLoginResult(int status) {
        // Only status 0 reaches the controller, and the getProgress result is discarded; the
        // callback returns 0 for every status.
        if (status == 0) {
            this.controller.getProgress(status);
        }
        return 0;
    }

    public void updateAutoBackupDirs(List dirs) {
        UiState state = UiStateHolder.getUiState();
        // Without a UiState the directories are dropped after a warning.
        if (state == null) {
            LogUtils.logWarn(LogModule.task, "updateAutoBackupDir CMPermanentServiceBridge uninitialized");
        } else {
            // Marking the state busy before handing over the directories makes
            // isPermanentServiceRunning return true, so AutoBackupCheckTask skips its attempt
            // while the flag holds.
            state.setBusy(true);
            controller.setAutoBackupDirs(dirs);
        }
    }

    public void release() {
        releaseEngine();
    }

    @Override
    public void onRefreshResult(int category) {}

    public CloudMonitorEngine(Context context) {
        accountManager = new UserManagerImpl(context, this, true);
        SparseArray syncModules = SyncCoreFactory.createAll(context);
        controller = new MonitorManager(syncModules);
        // context is assigned before scheduleTimers, so the tasks, which read engine.context, see
        // the constructor argument.
        this.context = context;
        scheduleTimers();
    }

    final void initialize() {
        LogUtils.logInfo(LogModule.alone, "KMonitorEngine initilize");
        // Login initialization and isLoggedIn both depend on this same constant; with any other
        // value the account is treated as logged out.
        if (Constants.VALUE == 2) {
            this.accountManager.initialize();
        }
        controller.setEnabled(true);
        reportStatistics();
    }

    private boolean isReportDue() {
        long lastReportTime = TaskPrefs.getInstance().getLastReportUserPhotosTime();
        // A stored time of 0 means no report has been sent yet. Example: after a report at T, a
        // check at T + 86400000 ms (24 hours) is due, but a check at T + 86399999 is not.
        return lastReportTime == 0 || System.currentTimeMillis() - lastReportTime >= 86400000;
    }

    // Reports local, backed-up and cloud photo counts and sizes at most once a day.
    private void reportStatistics() {
        if (!isLoggedIn()) {
            return;
        }
        if (!isReportDue()) {
            LogUtils.logDebug(LogModule.task, "未到一天, 不能上报");
            return;
        }
        // Category 12's store supplies all six figures: DefaultFilter gives the totals,
        // TimeRangeFilter the backed-up counts, and PictureStatusFilter with status 3 the third
        // pair.
        PictureStore store = SyncCoreFactory.getProvider(this.context, 12).getStore();
        DefaultFilter localFilter = new DefaultFilter();
        TimeRangeFilter backupTimeFilter = new TimeRangeFilter();
        PictureStatusFilter backupStatusFilter = new PictureStatusFilter().setStatus(3);
        int totalImgCount = store.count(localFilter);
        int backupImgCount = store.count(backupTimeFilter);
        long backupAlbumSize = store.queryTotal(backupTimeFilter);
        long totalAlbumSize = store.queryTotal(localFilter);
        int backupResultCount = store.count(backupStatusFilter);
        long backupResultSize = store.queryTotal(backupStatusFilter);
        UserPhotosSpaceReport userPhotosSpaceReport = new UserPhotosSpaceReport();
        userPhotosSpaceReport.setBackupPhotoNum(backupImgCount).setBackupPhotoSize(backupAlbumSize).setKsPhotoNum(backupResultCount).setKsPhotoSize(backupResultSize).setPhotoNum(totalImgCount).setPhotoSize(totalAlbumSize).report();
        // If report throws, no time is saved, and the early returns above leave it unchanged too,
        // so the next initialize tries again.
        TaskPrefs.getInstance().setLastReportUserPhotosTime(System.currentTimeMillis());
    }

    private void releaseEngine() {
        LogUtils.logInfo(LogModule.alone, "KMonitorEngine release");
        if (Constants.VALUE == 2) {
            this.accountManager.shutdown();
        }
        this.controller.release();
        // The single tasks are cancelled first, then the Timer; Timer.cancel also discards the
        // auto-scan task, which has no cancel call of its own.
        if (this.previousTaskCheck != null) {
            this.previousTaskCheck.cancel();
        }
        if (this.autoBackupCheck != null) {
            this.autoBackupCheck.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    private void scheduleTimers() {
        this.timer = new Timer();
        this.previousTaskCheck = new PreviousTaskCheckTask(this);
        try {
            // First run one minute after construction, then every 28800000 ms (8 hours). An
            // IllegalArgumentException from schedule is swallowed, which leaves this task
            // unscheduled while the others are still scheduled.
            this.timer.schedule(this.previousTaskCheck, TimeUnit.MINUTES.toMillis(1), 28800000);
        } catch (IllegalArgumentException e1) {
        }
        scheduleAutoScan();
        scheduleAutoBackupCheck();
    }

    private void scheduleAutoScan() {
        LogUtils.logDebug(LogModule.scan, "startAutoScanCloudTimerTask");
        autoScanTimer = new AutoScanTimerTask(this);
        try {
            timer.schedule(autoScanTimer, 3600000, 3600000);
        } catch (IllegalArgumentException e1) {
        }
    }

    final boolean isAutoBackupEnabled() {
        return TaskPrefs.getInstance().isBackupSwitch() && isLoggedIn();
    }

    final boolean isPermanentServiceRunning() {
        boolean isBusy;
        UiState state = UiStateHolder.getUiState();
        // A missing UiState counts as not busy, so AutoBackupCheckTask goes on to its next check.
        if (state == null) {
            LogUtils.logWarn(LogModule.task, "CMPermanentServiceBridge uninitialized");
            isBusy = false;
        } else {
            isBusy = state.isBusy();
        }
        return isBusy;
    }

    private long getPendingBackupCount() {
        // Counts category 12 items matching CloudPictureFilter, the filter CloudEngineImpl uses
        // for the AutoBackupable type.
        return SyncCoreFactory.getProvider(context, 12).getStore().count(new CloudPictureFilter());
    }

    final boolean hasPendingBackup() {
        return getPendingBackupCount() > 0;
    }

    public boolean isLoggedIn() {
        if (Constants.VALUE == 2) {
            return this.accountManager.isLoggedIn();
        }
        return false;
    }

    final void attemptAutoBackup() {
        LogUtils.logDebug(LogModule.task, "attemptToStartAutoBackup");
        UiState state = UiStateHolder.getUiState();
        if (state == null) {
            LogUtils.logWarn(LogModule.task, "CMPermanentServiceBridge uninitialized");
        } else {
            // The only effect of an attempt is to mark the UI state not visible; without a UiState
            // only a warning is logged.
            state.setVisible(false);
        }
    }

    private void scheduleAutoBackupCheck() {
        this.autoBackupCheck = new AutoBackupCheckTask(this);
        try {
            // First run after one minute, then every 1800000 ms (30 minutes).
            this.timer.schedule(this.autoBackupCheck, TimeUnit.MINUTES.toMillis(1), 1800000);
        } catch (IllegalArgumentException e1) {
        }
    }

    final void checkPreviousTask() {
        long currentTimeInMillis = System.currentTimeMillis();
        TaskPrefs taskPrefs = TaskPrefs.getInstance();
        // Limits reporting to once per 86400000 ms (24 hours); a stored time of 0 always passes
        // this check.
        if (currentTimeInMillis - taskPrefs.getLastTaskInfoReportTime() < 86400000) {
            LogUtils.logVerbose(LogModule.task, "上次任务情况 不到一天");
        } else if (!hasPreviousTask()) {
            LogUtils.logVerbose(LogModule.task, "上次任务情况 没有");
        } else {
            reportPreviousTask();
            // The report time only advances when something was reported, so an empty period is
            // checked again on the next 8-hour run.
            taskPrefs.setLastTaskInfoReportTime(currentTimeInMillis);
        }
    }

    private boolean hasPreviousTask() {
        TaskPrefs taskPrefs = TaskPrefs.getInstance();
        // Example: 3 successes and 1 failure give 4, which counts as a previous task; both counts
        // at zero means there is none.
        return taskPrefs.getInfocSuccess() + taskPrefs.getNfocFail() > 0;
    }

    private void reportPreviousTask() {
        TaskPrefs taskPrefs = TaskPrefs.getInstance();
        PhotoAutoTaskReport photoAutoTaskReport = new PhotoAutoTaskReport();
        photoAutoTaskReport.setTotal(taskPrefs.getInfocSuccess() + taskPrefs.getNfocFail());
        photoAutoTaskReport.setSuccess(taskPrefs.getInfocSuccess());
        photoAutoTaskReport.setFail(taskPrefs.getNfocFail());
        photoAutoTaskReport.setCode(taskPrefs.getInfocCode());
        photoAutoTaskReport.setNetStatus(taskPrefs.getInfocNetStatus());
        photoAutoTaskReport.setNetType(taskPrefs.getInfocNetType());
        photoAutoTaskReport.setCategory(12);
        photoAutoTaskReport.setOperate(6);
        photoAutoTaskReport.report();
        LogUtils.logVerbose(LogModule.task, "上次任务情况 一天一次");
        taskPrefs.resetInfocStats();
    }

    public void removeAutoBackupDirsFromEngine(List dirs) {
        controller.removeAutoBackupDirs(dirs);
    }

    public List getPendingItems() {
        return controller.getAutoBackupDirs();
    }

    public List filterAutoBackupDirs(List dirs) {
        return controller.filterDirs(dirs);
    }

    @Override
    public int onLogout() {
        // Logout pauses all controller work and an account switch resumes it; both return 0
        // whatever the controller returns.
        controller.pauseAll();
        return 0;
    }

    @Override
    public int onAccountSwitch() {
        controller.resumeAll();
        return 0;
    }

    public void enable() {
        active = true;
    }

    public void startCategory(int categoryId) {
        controller.startCategory(categoryId);
    }

    public void disable() {
        active = false;
    }

    public void stopCategory(int categoryId) {
        controller.stopCategory(categoryId);
    }

    public ScanController getScanner() {
        return controller.getScanner();
    }

    public UserAccountService getAccountManager() {
        return accountManager;
    }
}

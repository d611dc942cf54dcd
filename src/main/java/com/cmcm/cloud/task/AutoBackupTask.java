/*
 * Runs automatic photo backup as a paged upload loop. startBackup decides whether to run, wait for
 * a scan or pause, and hasWork reports whether the status is running. Each runOnce call takes one
 * waiting detail from detailQueue, loading up to 50 at a time from dataStore, and uploads it
 * through the sync controller. It then updates summaryInfo and the queue, and either finishes,
 * pauses for retry or pauses on an unmet network, battery or charging condition. The battery,
 * network and retry listeners that init registers call back into startBackup or setSummaryStatus.
 * An end report guarded by reportLock collects uploaded bytes and counts between startExecution
 * and reportTaskEnd.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.broadcast.BatteryListener;
import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.broadcast.NetworkListener;
import com.cmcm.cloud.common.context.AppContext;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncController;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.infoc.AutoBackupStartupReport;
import com.cmcm.cloud.infoc.AutoBackupTaskEndReport;
import com.cmcm.cloud.infoc.SingleTaskReport;
import com.cmcm.cloud.task.manager.TaskDetailManager;
import com.cmcm.cloud.task.manager.TaskDetailUtils;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.prefs.TaskInfoStore;
import com.cmcm.cloud.task.retry.AutoBackupRetryManager;
import com.cmcm.cloud.task.retry.RetryListener;
import com.cmcm.cloud.task.worker.AutoBackupHelper;
import com.cmcm.cloud.task.worker.BaseTask;
import com.cmcm.cloud.task.worker.ScanManagerHolder;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.List;

public class AutoBackupTask extends BaseTask {

    private final TaskDetailManager successStore;//保存备份成功的详细信息，以供相册展示
    private final TransferCallback spaceInfo;
    private final SyncController taskRunner;
    /**
     * Paging position into dataStore for loadTaskPage. It moves forward after each fetched page
     * and is reset to 0 when a new run starts or the task is cancelled.
     */
    private long pageCursor = 0;
    boolean waitingForScan = false;//是否在等待扫描中
    final AutoBackupRetryManager summaryNotifier;
    /**
     * Set to true when the retry callback started the run; while it is true, reportProgress sends
     * nothing. It is cleared on finish, on cancel, in resetState, and by the retry callback once
     * everything is done.
     */
    boolean autoTriggered = false;

    public AutoBackupTask(Context context, TaskHandlerGroup handlerGroup) {
        // The pair 12 and 6 is passed to the stores, fetchTasks, the broadcasts and
        // SingleTaskReport throughout the class. Changing it in one place alone would split the
        // data. spaceInfo is bound to detailQueue and handed to every submitTask call.
        super(context, 12, 6, 1, handlerGroup);
        successStore = new TaskDetailManager(context, 12, 6);
        spaceInfo = createTransferCallback(detailQueue);
        taskRunner = SyncCoreFactory.getProvider(context, 12).getController();
        summaryNotifier = AutoBackupRetryManager.getInstance(context);
    }
    
    /**
     * Entry point for every start and restart. It first records whether the retry callback
     * triggered the call. It exits early if auto backup is off, or marks waitForScan while a scan
     * runs. Otherwise it recounts undone work and takes one of three branches: with nothing left
     * it goes idle. If already running, it rechecks pause conditions and reactivates the pipeline.
     * For a new run, it resets paging, marks every queued detail wait, opens a new end report and
     * activates the pipeline.
     */
    final void startBackup(boolean autoTriggered, int cause) {//开始自动备份
    	this.autoTriggered = autoTriggered;
        LogUtils.logInfo(LogModule.task, "开始自动备份");
        if (!AutoBackupHelper.isAutoBackupEnabled()) {//是否触发备份
            LogUtils.logInfo(LogModule.task, "自动备份未开启");
            return;
        }
        // The running check lets a task that is already uploading carry on through a scan instead
        // of dropping into waitForScan.
        if (ScanManagerHolder.isScanning() && summaryInfo.getSummaryStatus() != TaskSummaryStatus.running) {//是否正在扫描
            LogUtils.logInfo(LogModule.task, "正在扫描");
            waitingForScan = true;
            updateSummaryStatus(TaskSummaryStatus.waitForScan);
            return;
        }
        // Recounted before the idle check so the decision uses current pending counts from
        // dataStore, minus paused details.
        refreshUndoneCount();
        if (summaryInfo.isAllDone()) {
            updateSummaryStatus(TaskSummaryStatus.idle);
            LogUtils.logInfo(LogModule.task, "没有自动备份任务");
        } else if (summaryInfo.getSummaryStatus() == TaskSummaryStatus.running) {
            // Even an active run switches to the matching pause status here if, for example, the
            // network has gone.
            updateSummaryStatus(checkPauseStatus(TaskSummaryStatus.running));
            LogUtils.logInfo(LogModule.task, "已经运行自动备份");
            pipeline.activate();//激活管道
        } else {
            pageCursor = 0;
            TaskSummaryStatus status = checkPauseStatus(TaskSummaryStatus.running);
            updateSummaryStatus(status);
            // If any condition fails, such as no Wi-Fi in Wi-Fi-only mode, only the pause status
            // is recorded. No end report is opened and the pipeline is not activated.
            if (status != TaskSummaryStatus.running) {//是否被暂停
                LogUtils.logInfo(LogModule.task, "暂停自动备份 " + status);
                return;
            }
            detailQueue.setAllStatus(TaskDetailStatus.wait);//执行管道所有wait状态的详细信息
            startExecution(cause);
            new AutoBackupStartupReport().setCause(cause).markStartTime().send();
            pipeline.activate();
        }
    }

    /**
     * Adds a detail's size to summaryInfo's running figures before upload. In runOnce each call is
     * paired with exactly one markSuccess or markError, which end the same size.
     */
    private void markRunning(TaskDetail detail) {
        long size = detail.getSize();
        summaryInfo.startRunning(size);
        summaryInfo.setRunningSize(size);
        // 更新同步展示信息
        detail.setStatus(TaskDetailStatus.running);
    }
    
    private void markSuccess(TaskDetail detail) {
        long size = detail.getSize();
        summaryInfo.endRunning(size);
        summaryInfo.addSuccess(size);
        // 更新同步展示信息
        detail.setStatus(TaskDetailStatus.success);
    }
    
    private void markError(TaskDetail detail) {
        long size = detail.getSize();
        summaryInfo.endRunning(size);
        summaryInfo.addUndone(size);
        // 更新同步展示信息
        detail.setStatus(TaskDetailStatus.error);
    }

    /**
     * Maps server error codes to pause handling. -300107 pauses for lack of cloud space, and
     * -300105 or -300106 pause for a token error. Any other code, including 0, does nothing. It
     * runs last in runOnce, so it can override a status set earlier in the same pass.
     */
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
        case -300107://空间不足
            onSpaceNotEnough();
            break;
        case -300105://token失效
        case -300106:
            onTokenError();
            break;
        default:
            break;
        }
    }

    /**
     * Returns the first unmet condition in a fixed order: no network, then no Wi-Fi, low battery,
     * not charging. If all are met it returns the given status unchanged. The Wi-Fi, battery and
     * charging checks can each be switched off by their TaskPrefs ignore flag. Example: on Wi-Fi
     * with battery required and level 19, the result is pauseByBatteryLow; level 20 passes.
     */
    private TaskSummaryStatus checkPauseStatus(TaskSummaryStatus status) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtils.logWarn(LogModule.task, "无网");
            return TaskSummaryStatus.pauseByNoNet;
        }
        TaskPrefs appSharedPreference = TaskPrefs.getInstance();
        if (!appSharedPreference.isIgnoreNet() && config.isOnlyWifi() && !NetworkUtil.hasWifi(context)) {
            LogUtils.logWarn(LogModule.task, "无wifi");
            return TaskSummaryStatus.pauseByNoWifi;
        }
        if (!appSharedPreference.isIgnoreBattery() && config.isBatteryRequired()
                && BatteryNetworkReceiver.batteryLevel < 20) {
            LogUtils.logWarn(LogModule.task, "电量低,当前电量=" + BatteryNetworkReceiver.batteryLevel);
            return TaskSummaryStatus.pauseByBatteryLow;
        }
        if (!appSharedPreference.isIgnoreCharge() && config.isChargingRequired() && !BatteryNetworkReceiver.charging) {
            LogUtils.logWarn(LogModule.task, "没充电");
            return TaskSummaryStatus.pauseByNoCharging;
        }
        return status;
    }

    private int uploadDetail(TaskDetail taskDetail) {
        return taskRunner.submitTask(taskDetail.getKey(), 6, spaceInfo);
    }

    private void stopEngine() {
        TaskPrefs.getInstance().setHasTokenError(true);
    }

    /**
     * setSummaryStatus pauses the queue and deactivates the pipeline, the token-error flag is
     * saved, and resetState cancels any scheduled retry. A token failure therefore stops both the
     * loop and automatic retries; onSpaceNotEnough does the same apart from the flag.
     */
    private void onTokenError() {
        LogUtils.logWarn(LogModule.task, "token失效");
        setSummaryStatus(TaskSummaryStatus.pauseByTokenError);
        stopEngine();
        resetState();
    }

    private void onSpaceNotEnough() {
        LogUtils.logWarn(LogModule.task, "空间不足");
        setSummaryStatus(TaskSummaryStatus.pauseByCloudSpaceNotEnough);
        resetState();
    }
    /**
     * Cancels pending retries and clears autoTriggered, so later progress reports are sent again.
     */
    public void resetState() {
        summaryNotifier.cancelRetry();
        autoTriggered = false;
    }

    /**
     * Subtracts an uploaded file's size from the cached free space and clamps the result between 0
     * and the quota. Example: left 100 and file 150 gives -50, stored as 0. Left 700 with quota
     * 500 and file 100 gives 600, stored as 500.
     */
    private void updateTotalSize(TaskDetail task) {
        UserInfoManager infoManager = UserInfoManager.getInstance(context);
        long leftSize = infoManager.getLeftSize();
        long totalSize = infoManager.loadSpaceQuota();
        LogUtils.logDebug(LogModule.task, "before total size " + totalSize + " left size " + leftSize);
        leftSize -= task.getSize();
        if (leftSize < 0) {
            leftSize = 0;
        }
        if (leftSize > totalSize) {
            leftSize = totalSize;
        }
        infoManager.setLeftSize(leftSize);
        LogUtils.logDebug(LogModule.task, "updated total size " + totalSize + " left size " + leftSize);
    }

    private RetryListener createTaskCallback() {
        return new RetryTriggerCallback(this);
    }

    private ScanControllerListener createEngineCallback() {
        return new TaskScanListener(this);
    }

    /**
     * Only the running status counts as work; every pause, wait or idle status returns false.
     */
    @Override
    public boolean hasWork() {
        return summaryInfo.getSummaryStatus() == TaskSummaryStatus.running;
    }

    /**
     * Handles one detail per call. It takes the next waiting detail, marks it running, uploads it
     * and classifies the result. It then stores the new status in the queue, recounts undone work,
     * decides between finishing, pausing for retry or pausing on a failed condition, and finally
     * reacts to specific error codes.
     */
    @Override
    public void runOnce() {
        TaskDetail taskDetail = nextDetail();
        // No waiting detail even after a page load: the task goes idle if everything is done,
        // otherwise to waitForRetry. Either way hasWork then returns false.
        if (taskDetail == null) {
            LogUtils.logDebug(LogModule.task, "detail=null");
            if (summaryInfo.isAllDone() )
                updateSummaryStatus(TaskSummaryStatus.idle);
            else
                updateSummaryStatus(TaskSummaryStatus.waitForRetry);
            return;
        }

        markRunning(taskDetail);

        int errorCode = uploadDetail(taskDetail);//上传文件
        boolean result;

        // Both 0 and -2200014 count as success. Only code 0 updates free space, the group report
        // counts and the uploadedBytes and uploadedCount totals that reportTaskEnd sends.
        if ((errorCode == 0 || errorCode == -2200014)) {
            result = true;
        } else {
            result = false;
        }
        LogUtils.logInfo(LogModule.task, "自动备份结果 " + result + " key " + taskDetail.getKey());
        if (result) {
        	TaskPrefs.getInstance().setInfocSuccess(TaskPrefs.getInstance().getInfocSuccess() + 1);
            markSuccess(taskDetail);
            successStore.removeDetail(taskDetail);//若备份成功，将详细信息存入数据库
            if (errorCode == 0) {
                updateTotalSize(taskDetail);
                
                AutoBackupTaskEndReport.addGroupSuccessCount(1);
                AutoBackupTaskEndReport.addGroupSuccessSize(taskDetail.getSize());
                uploadedBytes += taskDetail.getSize();
                uploadedCount += 1;
            }//更新UserInfoManager
            notifyDetail(taskDetail);
        } else {
            markError(taskDetail);//若出错,只记录状态
        }

        // Runs after markSuccess or markError has set the detail's status, so the queue's status
        // counts reflect this upload.
        detailQueue.updateStatus(taskDetail.getCategory(), taskDetail.getOperate(), taskDetail.getKey(), taskDetail.getStatus());

        // The recount comes after the queue update because it subtracts the queue's paused items
        // from dataStore's pending figures.
        refreshUndoneCount();

        if (this.summaryInfo.isAllDone()) {//是否正常结束
            this.finishTask();
        } else {
            // If every undone item is an error in the queue, for example 3 undone and 3 errors,
            // the run pauses and schedules a retry. The greater-than-zero test keeps an empty
            // count from pausing.
            if (this.detailQueue.countByStatus(TaskDetailStatus.error) == summaryInfo.getUndoneCount() && summaryInfo.getUndoneCount() > 0) {
                pauseTask();
            }//全部失败
            // Even after a success, a lost network or a battery drop mid-run switches to the
            // matching pause status before the next detail. A running result changes nothing.
            TaskSummaryStatus status = checkPauseStatus(TaskSummaryStatus.running);//检查暂停原因
            LogUtils.logDebug(LogModule.task,"check task summary status, " +status);
            if (status != TaskSummaryStatus.running ) {
                setSummaryStatus(status);
            }
        }

        handleErrorCode(errorCode);


    }

    /**
     * Ends a run with nothing undone. It saves stats, goes idle, empties the queue and config,
     * broadcasts to the UI and cancels retries. It then reports progress, sends end code 7 and
     * clears autoTriggered. Progress is reported before autoTriggered is cleared, so a
     * retry-triggered run still sends no progress report.
     */
    private void finishTask() {
        updateEngineState();//更新完成状态
        updateStats();//更新备份结果
        updateSummaryStatus(TaskSummaryStatus.idle);
        detailQueue.clear();
        config.reset();
        BatteryNetworkReceiver.sendTaskBroadcast(this.context, 12, 6);
        summaryNotifier.cancelRetry();
        reportProgress();
        reportTaskEnd(7);
        autoTriggered = false;
    }

    /**
     * Used when every undone item has failed. It saves stats, reports progress and sets
     * waitForRetry, then marks queued details paused if that status counts as paused. It sends end
     * code 6 and schedules a retry through summaryNotifier.
     */
    private void pauseTask() {
        updateEngineState();
        reportProgress();
        updateSummaryStatus(TaskSummaryStatus.waitForRetry);
        if (TaskSummaryStatus.isPaused(summaryInfo.getSummaryStatus()))
            detailQueue.setAllStatus(TaskDetailStatus.pause);
        reportTaskEnd(6);
        summaryNotifier.scheduleRetry();
    }

    /**
     * Saves the failure count. While failures remain it also saves the current network type and
     * availability; with none it saves the fixed values -1 and 1.
     */
    private void updateEngineState() {
        TaskPrefs appSharedPreference = TaskPrefs.getInstance();
        appSharedPreference.setNfocFail(summaryInfo.getUndoneCount());
        if (summaryInfo.getUndoneCount() > 0) {
            appSharedPreference.setInfocNetType(NetworkUtil.getNetworkType(AppContext.getContext()));
            appSharedPreference.setInfocNetStatus(NetUtil.isNetworkAvailable() ? 1 : 0);
        } else {
            appSharedPreference.setInfocNetType(-1);
            appSharedPreference.setInfocNetStatus(1);
        }
    }

    /**
     * Writes the run's totals to TaskInfoStore, with paused and errored items both counted as
     * failures and pending as the remainder. Example: total 10 items and 100 MB, with 6 successes
     * (60 MB), 1 paused (10 MB) and 2 errors (20 MB). That gives pending 1 item and 10 MB, and
     * failures 3 items and 30 MB.
     */
    private void updateStats() {
        TaskInfoStore infoStore = TaskInfoStore.getInstance();

        long errorSize = detailQueue.sizeByStatus(TaskDetailStatus.error);
        int errorCount = detailQueue.countByStatus(TaskDetailStatus.error);

        long pauseSize = detailQueue.totalSizeByStatus(TaskDetailStatus.pause);
        int pauseCount = detailQueue.countByStatus(TaskDetailStatus.pause);

        long successSize = summaryInfo.getSuccessSize();
        int successCount = summaryInfo.getSuccessCount();

        long taskSize = summaryInfo.getTotalSize();
        long pendingSize = taskSize - successSize - pauseSize - errorSize;

        infoStore.setPendingCount(12, 6, (summaryInfo.getTotalCount() - successCount  - pauseCount - errorCount));
        infoStore.setPendingSize(12, 6, pendingSize);
        infoStore.setErrorCount(12, 6, (errorCount + pauseCount));
        infoStore.setFailSize(12, 6, (errorSize + pauseSize));
        infoStore.setSuccessCount(12, 6, successCount);
        infoStore.setSuccessSize(12, 6, successSize);
    }

    /**
     * Undone work is dataStore's pending count and size for type 6 minus what is paused in the
     * queue, each clamped at 0. Example: 40 pending with 5 paused gives 35; 3 pending with 5
     * paused gives -2, stored as 0.
     */
    final void refreshUndoneCount() {
        int count = dataStore.getPendingCount(6)//待备份图片数
                - detailQueue.countByStatus(TaskDetailStatus.pause);
        if (count < 0) {
            count = 0;
        }
        LogUtils.logDebug(LogModule.task, "undoneCount=" + count);
        summaryInfo.setUndoneCount(count);
        long remainingBytes = dataStore.getPendingSize(6)//待备份文件总大小
                - detailQueue.totalSizeByStatus(TaskDetailStatus.pause);
        if (remainingBytes < 0) {
            remainingBytes = 0;
        }
        summaryInfo.setUndoneSize(remainingBytes);
    }

    /**
     * Applies a pause-type status. If nothing is undone it goes idle instead. Otherwise it marks
     * every queued detail paused, deactivates the pipeline and reports progress. When the run had
     * any items, it also sends an end report whose code comes from reportSummaryStatus.
     */
    @Override
    public void setSummaryStatus(TaskSummaryStatus status) {
        LogUtils.logInfo(LogModule.task, "暂停自动备份 " + status);
        if (summaryInfo.isAllDone()) {
            updateSummaryStatus(TaskSummaryStatus.idle);
            return;
        }
        updateSummaryStatus(status);
        detailQueue.setAllStatus(TaskDetailStatus.pause);
        pipeline.deactivate();//取消管道激活状态
        reportProgress();
        if ( summaryInfo.getTotalCount() > 0 ) {
            reportSummaryStatus(status);
        }
    }

    /**
     * A page is loaded only when the queue is completely empty. A queue holding only paused or
     * error details therefore yields null without fetching more.
     */
    private TaskDetail nextDetail() {
        ensureLoaded();
        return detailQueue.firstByStatus(TaskDetailStatus.wait);
    }

    private void ensureLoaded() {
        if (detailQueue.size() == 0) {//该任务队列是否为空
            loadTaskPage();
        }
    }

    /**
     * Fetches up to 50 details from pageCursor and moves the cursor using maxProgress over them.
     * It hands their ids to the controller and appends them to the queue.
     */
    private void loadTaskPage() {
        int limit = 50;
        List<TaskDetail> taskDetails = fetchTasks(dataStore, 12, 6, pageCursor, limit);
        pageCursor = TaskDetailUtils.maxProgress(taskDetails, pageCursor);
        taskRunner.submitTasks(collectIds(taskDetails));
        detailQueue.addNew(taskDetails);//向detailQueue添加多个TaskDetail
    }

    /**
     * Sends the end report at most once per startExecution, because the report is set to null and
     * the counters zeroed after sending. A second call before a new run only logs a warning. The
     * lock pairs with startExecution so creating and sending the report cannot interleave.
     */
    private void reportTaskEnd(int cause) {
        synchronized (reportLock) {
            if (backupReport != null) {
                backupReport.setSuccessSize(uploadedBytes).setSuccessCount(uploadedCount)
                        .setFailCount(summaryInfo.getUndoneCount()).setRetCode(cause).send();
                backupReport = null;
                uploadedBytes = 0;
                uploadedCount = 0;
            } else {
                LogUtils.logWarn(LogModule.backup, "AutoBackupExecuteManager : reportTaskEnd, null object");
            }
        }
    }

    /**
     * Skipped for retry-triggered runs and when the run had no items. Failures are the undone
     * count plus the paused details in the queue.
     */
    private void reportProgress() {
        if (autoTriggered)
            return;
        if( summaryInfo.getTotalCount() == 0 ) {
            return;
        }
        new SingleTaskReport().setCategory(12).
            setTaskType(6).
            setCode((long) TaskPrefs.getInstance().getInfocCode()).
            setSuccess(summaryInfo.getSuccessCount()).
            setTotalCount(summaryInfo.getTotalCount()).
            setFail(summaryInfo.getUndoneCount() + detailQueue.countByStatus(TaskDetailStatus.pause)).send();
    }

    /**
     * Turns a summary status into an end-report code; for example, pauseByNoWifi sends 3. A status
     * not listed, such as running, keeps 0, the same code as finish.
     */
    private void reportSummaryStatus(TaskSummaryStatus status) {
        int reason = 0;

        if (status == TaskSummaryStatus.idle) {
            reason = 16;
        } else if (status == TaskSummaryStatus.finish) {
            reason = 0;
        } else if (status == TaskSummaryStatus.partError) {
            reason = 13;
        } else if (status == TaskSummaryStatus.waitForScan) {
            reason = 15;
        } else if (status == TaskSummaryStatus.waitForRetry) {
            reason = 6;
        } else if (status == TaskSummaryStatus.pauseByNoNet) {
            reason = 2;
        } else if (status == TaskSummaryStatus.pauseByNoWifi) {
            reason = 3;
        } else if (status == TaskSummaryStatus.pauseByBatteryLow) {
            reason = 4;
        } else if (status == TaskSummaryStatus.pauseByNoCharging) {
            reason = 9;
        } else if (status == TaskSummaryStatus.pauseByTokenError) {
            reason = 11;
        } else if (status == TaskSummaryStatus.pauseByExitCloudGallery) {
            reason = 8;
        } else if (status == TaskSummaryStatus.pauseByCloudSpaceNotEnough) {
            reason = 12;
        }

        reportTaskEnd(reason);
    }

    /**
     * Starts the pipeline, subscribes to network and battery changes, and installs the scan and
     * retry callbacks, each holding this task.
     */
    @Override
    public void init() {
        LogUtils.logInfo(LogModule.task, "init");
        pipeline.startAll();
        BatteryNetworkReceiver.addNetworkListener(networkListener);
        BatteryNetworkReceiver.addBatteryListener(batteryListener);
        ScanManagerHolder.setManager(createEngineCallback());
        summaryNotifier.setListener(createTaskCallback());
    }

    /**
     * Tears the task down. It resets counters, shuts the pipeline, empties the queue and the
     * success store, and unsubscribes from network and battery events.
     */
    @Override
    public void pause() {
        LogUtils.logInfo(LogModule.task, "release");
        this.summaryInfo.reset();
        pipeline.shutdown();
        detailQueue.clear();
        successStore.clearAll();
        BatteryNetworkReceiver.removeNetworkListener(networkListener);
        BatteryNetworkReceiver.removeBatteryListener(batteryListener);
    }

    /**
     * hasHappened, progress and stats are all taken before summaryInfo.reset, so they describe the
     * run being cancelled. The method ends by sending end code 1.
     */
    @Override
    public void cancel() {
        LogUtils.logInfo(LogModule.task, "取消自动备份");
        boolean hasHappened = summaryInfo.getTotalCount() > 0;
        reportProgress();
        updateStats();
        summaryInfo.reset();
        detailQueue.clear();
        successStore.clearDetails();
        pipeline.deactivate();//取消激活状态
        pageCursor = 0;
        config.reset();
        summaryNotifier.cancelRetry();//关闭重试管理器
        autoTriggered = false;
        if ( hasHappened ) {
            BatteryNetworkReceiver.sendTaskBroadcast(this.context, 12, 6);//通知界面
        }
        reportTaskEnd(1);
    }

    /**
     * Same as cancel, then also clears the success history.
     */
    @Override
    public void resume() {
        cancel();
        successStore.clearHistory();
    }

    /**
     * Stops only the sync controller; the queue, pipeline and listeners are left as they are.
     */
    @Override
    public void stop() {
        LogUtils.logInfo(LogModule.task, "onThreadStop");
        taskRunner.stop();
    }

    /**
     * Opens a fresh end report and zeroes the upload counters under reportLock. Only the new-run
     * branch of startBackup calls it, so a restart of a running task keeps adding to the same
     * report.
     */
    private void startExecution (int cause) {
        synchronized (reportLock) {
            backupReport = new AutoBackupTaskEndReport();
            backupReport.setCategory(6).markStartTime().setCause(cause);
            AutoBackupTaskEndReport.initGroupStartTime();
            uploadedBytes = 0;
            uploadedCount = 0;
        }
    }

    /**
     * Non-null between startExecution and the next reportTaskEnd. The two counters below hold the
     * totals that go into it.
     */
    private AutoBackupTaskEndReport backupReport;
    private final Object reportLock = new Object();
    private long uploadedBytes = 0;
    private int  uploadedCount = 0;
	/**
	 * Created once per instance so that init registers and pause removes the same listener
	 * objects.
	 */
	private NetworkListener networkListener = new NetworkChangeListener(this);
	private BatteryListener batteryListener = new BatteryChangeListener(this);

    /**
     * Serves from the in-memory queue first and falls back only when that slice is empty. Success
     * then comes from successStore, while error, pause and wait come from dataStore rows labelled
     * with the requested status. Running returns the empty list.
     */
    @Override
    public List getTasks(TaskDetailStatus status, int offset, int limit) {//获取指定状态的task详细信息列表
        List localDetails = detailQueue.listByStatusRange(status, offset, limit);
        if (localDetails.size() <= 0) {
            switch (status) {
                case success:
                    return successStore.listPendingIds(offset, limit);
                case error:
                case pause:
                case wait:
                    return buildDetails(dataStore.queryDetails(6, offset, limit), 12, 6, status);
                case running:
                default:
                    return localDetails;
            }  
        }
        return localDetails;
    }

 	@Override
 	public void setTaskLimit(int cause) {
 		startBackup(false, cause);
        summaryNotifier.cancelRetry();
 	}
}

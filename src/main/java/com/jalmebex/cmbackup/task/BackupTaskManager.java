/*
 * Keeps one manager per process that routes backup, auto-backup, restore and delete requests to
 * controllers looked up from EngineEntry. Each action is wrapped in a ReadyTask that holds this
 * manager and is handed to runWhenReady. runWhenReady runs the task at once if the core service is
 * bound. Otherwise it passes the task to BindHelper inside a ReadyCallbackListener, which runs it
 * only when the service reports state 1. Query methods also call runWhenReady(null), then read the
 * controller straight away instead of waiting, so they can return null. The only shared state is
 * the singleton; controllers are fetched again on every call, and the auto-backup switch lives in
 * TaskPrefs.
 */
package com.jalmebex.cmbackup.task;

import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.AutoBackupController;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.facade.DeleteController;
import com.cmcm.cloud.engine.facade.RestoreController;
import com.cmcm.cloud.engine.facade.ScanController;
import com.cmcm.cloud.engine.facade.TaskController;
import com.cmcm.cloud.engine.login.scan.ScanCallback;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetail;

/**
 * Singleton front for the core service's controllers. Work passed to runWhenReady runs only once
 * the core service is bound.
 */
public class BackupTaskManager {
    /**
     * Set lazily by getInstance under the class lock and never reset, so one manager lives for the
     * whole process.
     */
    private static BackupTaskManager instance = null;

    /**
     * The context is not kept. Construction only starts binding the core service.
     */
    private BackupTaskManager(Context context) {
        initTasks();
    }

    /**
     * Synchronized so two threads can't both see null and build two managers, each starting its
     * own bind. Only the first caller's context reaches the constructor; later contexts are
     * ignored.
     */
    public static synchronized BackupTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackupTaskManager(context);
        }
        return instance;
    }

    private void initTasks() {
        LogUtils.logInfo(LogModule.backup, "init");
        // A null task makes this call only start binding if the core is not bound. If it is
        // already bound, nothing happens.
        this.runWhenReady(null);
    }

    /**
     * These getters return null when the lookup throws, so every caller must null-check.
     */
    final ScanController getBackupEngine() {
        ScanController engine = null;
        try {
            // Nothing is cached, so a controller that becomes available after binding is picked up
            // on the next call.
            engine = EngineEntry.getScanService();
        } catch (Exception e) {
        }
        return engine;
    }

    final TaskController getAutoBackupEngine() {
        TaskController engine = null;
        try {
            engine = EngineEntry.getCoreHandler();
        } catch (Exception e) {
        }
        return engine;
    }

    final RestoreController getRestoreEngine() {
        RestoreController engine = null;
        try {
            engine = EngineEntry.getTaskService();
        } catch (Exception e) {
        }
        return engine;
    }

    final DeleteController getDeleteEngine() {
        DeleteController engine = null;
        try {
            engine = EngineEntry.getFileService();
        } catch (Exception e) {
        }

        return engine;
    }

    public void startBackup() {
        LogUtils.logInfo(LogModule.backup, "startBackupTask");
        // The task looks up the scan controller when it runs, not now. That way a start queued
        // before binding still finds the controller once the service is ready.
        this.runWhenReady(new StartBackupTask(this));
    }

    /**
     * Returns early when the switch already has the requested value, so no sync or broadcast is
     * repeated. With a null ctx the preference is still saved and synced, but no broadcast is
     * sent.
     */
    public void setAutoBackupEnabled(Context ctx, boolean enable) {
        boolean isOpen = TaskPrefs.getInstance().isBackupSwitch();
        // Example: the switch is stored as true and enable is true, so the method returns here and
        // no sync or broadcast happens. If enable is false, the three steps below run.
        if ((isOpen == enable)) {
            return;
        }

        // The new value is written to TaskPrefs before the sync and the broadcast. A receiver that
        // reads TaskPrefs after the broadcast therefore sees the new state.
        TaskPrefs.getInstance().setBackupSwitch(enable);

        AutoBackupController.syncAutoBackupSwitch();
        if (ctx != null) {
            // The intent carries no extras, so receivers must read the new state from elsewhere.
            ctx.sendBroadcast(new Intent(
                    "phototrim_autobackup_switch_change_action"));
        }

    }

    public void setAutoBackup(Context ctx, boolean enable) {
        // Alias that adds nothing beyond setAutoBackupEnabled.
        setAutoBackupEnabled(ctx, enable);
    }

    // runs the task at once when the core service is bound, otherwise after binding
    public void runWhenReady(ReadyTask callback) {
        // Exceptions from the bound check or from binding are swallowed, and the task is then not
        // run. A null callback only triggers binding.
        try {
            // When bound, the task runs synchronously on the caller's thread, before runWhenReady
            // returns.
            if (EngineEntry.isCoreBound()) {
                if (null != callback) {
                    callback.run();
                }
            } else {
                // Each unbound call builds its own ReadyCallbackListener, so several queued tasks
                // each get a separate listener. onBound on that listener runs nothing; the task
                // waits for state 1.
                BindHelper.bindCoreService(new ReadyCallbackListener(this, callback));
            }
        } catch (Exception e) {

        }
    }

    public void setAutoBackupDataListener(final ScanCallback callback) {
        LogUtils.logInfo(LogModule.backup, "setAutoBackupDataChangeListener");
        // The callback is captured now but set on the controller only when the task runs. A clear
        // call made before binding completes can therefore be followed by this set.
        runWhenReady(new SetAutoBackupListenerTask(this, callback));
    }

    public void addSyncCallback(final ScanCallback callback) {
        // Alias for setAutoBackupDataListener.
        setAutoBackupDataListener(callback);
    }

    /**
     * runWhenReady(null) starts binding but does not wait. If the core is not bound yet, the
     * controller below is null and the config is not applied.
     */
    public void setAutoBackupConfig(TaskConfig config) {
        LogUtils.logInfo(LogModule.backup, "init");
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            // Reached only when the core was already bound before this call, since the lookup
            // happens right after binding starts.
            controler.startTask(config);
        }
    }

    public void startAutoBackup() {
        LogUtils.logInfo(LogModule.backup, "startAutoBackupTask");
        runWhenReady(new StartAutoBackupTask(this));
    }

    public void checkBackup() {
        // Alias for startAutoBackup; it queues the same StartAutoBackupTask.
        startAutoBackup();
    }

    public void setBackupDataListener(final ScanCallback callback) {
        LogUtils.logInfo(LogModule.backup, "setBackupDataChangeListener");
        // Same deferral as the auto-backup listener, but the task targets the scan controller from
        // getBackupEngine.
        runWhenReady(new SetBackupListenerTask(this, callback));

    }

    public void addScanCallback(final ScanCallback callback) {
        setBackupDataListener(callback);
    }

    public void startRestore() {
        LogUtils.logInfo(LogModule.backup, "startRestoreTask");
        runWhenReady(new StartRestoreTask(this));
    }

    public void onRestoreStarted() {
        // Alias for startRestore.
        startRestore();
    }

    public void startDelete() {
        LogUtils.logInfo(LogModule.backup, "startDeleteTask");
        // StartDeleteTask calls deleteAll on the delete controller when it runs, so there is no
        // way to pass a subset here.
        runWhenReady(new StartDeleteTask(this));
    }

    public void cancelRestore() {
        LogUtils.logInfo(LogModule.backup, "cancelRestoreTask");
        runWhenReady(new CancelRestoreTask(this));
    }

    public void cancelDelete() {
        LogUtils.logInfo(LogModule.backup, "cancelDeleteTask");
        runWhenReady(new CancelDeleteTask(this));
    }

    public void cancelManual() {
        LogUtils.logInfo(LogModule.backup, "cancelManualTask");
        // CancelManualTask calls pauseScan on the backup scan controller, the same controller used
        // by startBackup.
        runWhenReady(new CancelManualTask(this));
    }

    public void cancelAutoBackup() {
        LogUtils.logInfo(LogModule.backup, "cancelAutoBackupTask");
        // CancelAutoBackupTask calls pauseTask, so the auto-backup task is paused and not
        // cancelled.
        runWhenReady(new CancelAutoBackupTask(this));
    }

    /**
     * All the getters below follow one pattern: start binding if needed, then query at once. They
     * return null when the controller is unavailable.
     */
    public BaseTaskSummaryInfo getAutoBackupSummary() {
        LogUtils.logInfo(LogModule.backup, "getAutobackupTaskSummaryInfo");
        // Binding is started before the lookup, so a later call can succeed. Example: the first
        // call before binding returns null. After the service reports state 1, the same call
        // returns the controller's summary.
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            return controler.getSummary();
        }
        return null;

    }

    public BaseTaskSummaryInfo getBackupSummary() {
        LogUtils.logInfo(LogModule.backup, "getBackupTaskSummaryInfo");
        this.runWhenReady(null);
        ScanController engine = this.getBackupEngine();
        if (engine != null) {
            return engine.getSummary();
        }

        return null;
    }

    public BaseTaskSummaryInfo getTaskSummary() {
        // Alias for getBackupSummary, which reads the scan controller.
        return getBackupSummary();
    }

    public BaseTaskSummaryInfo getRestoreSummary() {
        LogUtils.logInfo(LogModule.backup, "getRestoreTaskSummaryInfo");
        this.runWhenReady(null);
        RestoreController engine = this.getRestoreEngine();
        if (engine != null) {
            return engine.getSummary();

        }
        return null;
    }

    public TaskDetail getAutoBackupDetail() {
        LogUtils.logInfo(LogModule.backup, "getAutobackupRunningDetail");
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            return controler.getRunningTask();
        }
        return null;
    }

    public TaskDetail getBackupDetail() {
        LogUtils.logInfo(LogModule.backup, "getBackupRunningDetail");
        this.runWhenReady(null);
        ScanController engine = this.getBackupEngine();
        if (engine != null) {
            return engine.getRunningTask();
        }

        return null;

    }

    public TaskDetail getRestoreDetail() {
        LogUtils.logInfo(LogModule.backup, "getRestoreRunningDetail");
        this.runWhenReady(null);
        RestoreController engine = this.getRestoreEngine();
        if (engine != null) {
            return engine.getRunningTask();
        }
        return null;
    }

    public TaskDetail getAutoBackupErrorDetail() {
        LogUtils.logInfo(LogModule.backup, "getAutobackupErrorDetail");
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            return controler.getErrorTask();
        }

        return null;
    }

    public TaskDetail getRestorePauseDetail() {
        LogUtils.logInfo(LogModule.backup, "getRestorePauseDetail");
        this.runWhenReady(null);
        RestoreController engine = this.getRestoreEngine();
        if (engine != null) {
            // Reads the restore controller from getRestoreEngine, which uses
            // EngineEntry.getTaskService, unlike the auto-backup getters that use getCoreHandler.
            return engine.getPausedTask();
        }
        return null;
    }

    public TaskDetail getAutoBackupPauseDetail() {
        LogUtils.logInfo(LogModule.backup, "getAutobackupPauseDetail");
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            return controler.getPausedTask();
        }
        return null;
    }

    public TaskDetail getBackupPauseDetail() {
        LogUtils.logInfo(LogModule.backup, "getBackupPauseDetail");
        this.runWhenReady(null);
        ScanController engine = this.getBackupEngine();
        if (engine != null) {
            return engine.getPausedTask();
        }
        return null;
    }

    public TaskConfig getAutoBackupConfig() {
        LogUtils.logInfo(LogModule.backup, "getAutobackupTaskConfig");
        this.runWhenReady(null);
        TaskController controler = this.getAutoBackupEngine();
        if (controler != null) {
            // Returns the controller's current config; setAutoBackupConfig is the matching write
            // path through startTask.
            return controler.getConfig();

        }

        return null;

    }

    /**
     * Does not wait for binding. If the controller is unavailable or the call throws, nothing is
     * cleared.
     */
    public void clearAutoBackupListener() {
        TaskController engine = getAutoBackupEngine();
        if (engine != null) {
            try {
                // Detaches the listener that setAutoBackupDataListener or addSyncCallback
                // installed on the auto-backup controller.
                engine.setListener((ScanCallback) null);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does not wait for binding. If the controller is unavailable or the call throws, nothing is
     * cleared.
     */
    public void clearBackupListener() {
        ScanController engine = getBackupEngine();
        if (engine != null) {
            try {
                // Detaches the listener that setBackupDataListener or addScanCallback installed on
                // the scan controller.
                engine.setListener(null);
            } catch (Exception e) {

            }
        }

    }

}

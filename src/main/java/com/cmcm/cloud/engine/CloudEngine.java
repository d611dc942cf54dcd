/*
 * Wires the user manager, task manager and a battery/network receiver together, and relays engine
 * and task state to the StatusProvider from StatusProviderHolder, skipping the call whenever the
 * holder returns null. The constructor only builds collaborators. startInitThread runs initialize
 * on a background thread, and shutdown joins that thread before pausing tasks and releasing the
 * receiver and user manager. Task events reach onTaskEvent once initialize has registered this
 * object with BatteryNetworkReceiver.
 */
package com.cmcm.cloud.engine;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.cmcm.cloud.cache.ControlServerConfig;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.broadcast.TaskListener;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.engine.provider.StatusProvider;
import com.cmcm.cloud.engine.provider.StatusProviderHolder;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.task.TaskManager;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.user.UserAccountService;
import com.cmcm.cloud.user.UserCallbacks;
import com.cmcm.cloud.user.UserManagerImpl;

/**
 * 备份引擎管理核心类。
 */
public class CloudEngine implements TaskListener, UserCallbacks {
    /**
     * Static, so it is shared by every instance; it is passed to the provider on release and when
     * all tasks finish.
     */
    public static boolean running = false;
    private Thread initThread = null;
    /**
     * 所有同步核心。
     */
    private SparseArray cores;
    /**
     * 用户管理。
     */
    private UserAccountService userManager;
    /**
     * 任务管理器。
     */
    private TaskManager taskManager;
    /**
     * 上下文。
     */
    private Context context = null;

    /**
     * Non-null only while registered, so unregisterEngineReceiver skips the call when registration
     * failed or already ran.
     */
    private BatteryNetworkReceiver engineReceiver = null;

    /**
     * 构造函数。
     *
     * @param context 上下文。
     */
    public CloudEngine(Context context) {
        this.context = context;
        cores = SyncCoreFactory.createAll(context);
        userManager = new UserManagerImpl(context, this, false);
        taskManager = new TaskManager(context);
    }

    public void startInitThread() {
        initThread = new EngineInitThread(this, "engine_init");
        initThread.start();
    }

    public void waitForInit() {
        if (initThread != null) {
            try {
                // An interrupt ends the wait early and is only logged, so shutdown continues
                // anyway.
                initThread.join();
            } catch (InterruptedException e) {
                LogUtils.logWarn(LogModule.network, String.format("waitEngineThread %s", LogUtils.formatException(e)));
            }
        }
    }

    private void registerEngineReceiver(Context ctx) {
        try {
            BatteryNetworkReceiver.updateBatteryInfo(ctx);

            engineReceiver = new BatteryNetworkReceiver();
            IntentFilter filter = BatteryNetworkReceiver.createFilter();
            ctx.registerReceiver(engineReceiver, filter);
            // Added only after registerReceiver succeeds; any exception leaves the engine without
            // task events.
            BatteryNetworkReceiver.addTaskListener(this);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.network, String.format("initEngineBroadcastReceiver %s", LogUtils.formatException(e)));
        }
    }

    private void unregisterEngineReceiver(Context ctx) {
        if (engineReceiver != null) {
            try {
                ctx.unregisterReceiver(engineReceiver);
                // Cleared only if unregisterReceiver does not throw.
                engineReceiver = null;
                BatteryNetworkReceiver.removeTaskListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 账号切换。
     */
    @Override
    public int onAccountSwitch() {
        // Unlike onLogout, this neither stops running tasks nor forces a server list reload.
        taskManager.clear();
        //添加设置自动备份标识
        TaskPrefs.getInstance().setBackupSwitch(false);
        disableEngineSync();
        return 0;
    }

    @Override
    public int onLoginResult(int code) {
        // 登录成功后重新初始化服务器地址。
        if (code == 0 & ControlServerConfig.getInstance().isNeedInitUrl()) {
            BackupEndpoints.initUrls();
            ControlServerConfig.getInstance().setNeedInitUrl(false);
        }
        return 0;
    }

    @Override
    public void onRefreshResult(int code) {

    }

    @Override
    public int onLogout() {
        taskManager.clear();
        taskManager.stopTasks();
        //添加设置自动备份标识
        TaskPrefs.getInstance().setBackupSwitch(false);
        disableEngineSync();
        //设置下次登录重新获取服务器列表
        ControlServerConfig.getInstance().setNeedInitUrl(true);
        return 0;
    }

    /**
     * Ordered so the task listener is registered before taskManager.start; the user manager is
     * skipped when Constants.VALUE is 1.
     */
    final void initialize() {
        LogUtils.logInfo(LogModule.alone, "KCloudEngine initilize");
        if (Constants.VALUE != 1) {
            userManager.initialize();
        }
        startEngineCore();
        registerEngineReceiver(context);
        taskManager.start();
    }

    private void startEngineCore() {
        StatusProvider provider = StatusProviderHolder.getStatusProvider();
        if (provider != null) {
            // The returned count is ignored; the call only signals that init reached this point.
            provider.getTotalCount();
        }
    }

    private void releaseEngine() {
        LogUtils.logInfo(LogModule.alone, "KCloudEngine release");
        unregisterEngineReceiver(context);
        if (Constants.VALUE != 1) {
            userManager.shutdown();
        }
        notifyEngineState();
    }

    private void notifyEngineState() {
        StatusProvider provider = StatusProviderHolder.getStatusProvider();
        if (provider != null) {
            // With EngineStatusListener as provider, a true third value (tasks still running)
            // restarts the service.
            provider.getCountForFlags(running, isSyncing(), isTaskRunning());
        }
    }

    /**
     * 开启备份。
     */
    public void enable() {
        running = true;
    }

    private void disableEngineSync() {
        TaskPrefs.getInstance().setHasTokenError(false);
    }

    /**
     * 关闭备份引擎。
     */
    public void disable() {
        running = false;
        // With EngineStatusListener, a false isSyncing() here stops the engine service.
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        StatusProvider provider = StatusProviderHolder.getStatusProvider();
        if (provider != null) {
            provider.getCountForFlag(isSyncing());
        }
    }

    /**
     * 等待初始化结束，暂停任务并释放引擎。
     */
    public void shutdown() {
        // Joining first lets initialize finish before the tasks and receiver it started are paused
        // and removed.
        waitForInit();
        taskManager.pause();
        releaseEngine();
    }

    /**
     * 获取用户账号管理。
     */
    public UserAccountService getUserManager() {
        return userManager;
    }

    public boolean isTaskRunning() {
        return taskManager.isRunning();
    }

    public boolean isSyncing() {
        // Returns the paused state, which the provider receives as its sync flag.
        return taskManager.isPaused();
    }

    /**
     * Listen task event
     */
    @Override
    public void onTaskEvent(int preStatus, int category, TaskSummaryStatus action) {
        // Only running sends a start notice; the listed states count as stopped, and any other
        // TaskSummaryStatus is ignored.
        switch (action) {
            case running:
                notifyTaskRunning(category);
                break;
            case idle:
            case finish:
            case partError:
            case waitForRetry:
            case pauseByNoNet:
            case pauseByNoWifi:
            case pauseByBatteryLow:
            case pauseByNoCharging:
            case pauseByTokenError:
            case pauseByExitCloudGallery:
            case pauseByCloudSpaceNotEnough:
                notifyTaskStopped(category);
                break;
        }
    }

    private void notifyTaskRunning(int category) {
        if (!taskManager.isRunning()) {
            return;
        }

        StatusProvider provider = StatusProviderHolder.getStatusProvider();
        if (provider != null) {
            provider.getCountForCategory(category);
        }
    }

    private void notifyTaskStopped(int category) {
        // Reported only once every task has finished, so one category stopping while others run
        // sends nothing.
        if (!taskManager.isAllFinished()) {
            return;
        }

        StatusProvider provider = StatusProviderHolder.getStatusProvider();
        if (provider != null) {
            provider.getCountForFlagAndCategory(running, category);
        }
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }
}

/*
 * Static entry point that brings up, hands out and tears down access to two bound services: a
 * monitor service held by ServiceHolder (paths, scanning, user info) and a core service held by
 * CloudServiceConnector (backup, auto-backup, restore and cloud-delete tasks). start runs a
 * one-time bootstrap, binds whichever services are not yet connected and starts a shared
 * EngineUiFacade, while stop undoes this, dropping cached wrappers before each unbind. Most
 * getters lazily wrap the current binder in a controller and cache it in a static field under the
 * class lock, so a wrapper must be released when its binding goes away or it keeps a stale binder.
 * The binder-backed getters throw EngineUnavailableException while their service is not connected
 * and return null, without caching, when the binder itself is missing.
 */
package com.cmcm.cloud.engine.binding;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcm.cloud.CloudBootstrap;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.engine.PictureSource;
import com.cmcm.cloud.engine.facade.DeleteController;
import com.cmcm.cloud.engine.facade.PictureDataOperator;
import com.cmcm.cloud.engine.facade.RestoreController;
import com.cmcm.cloud.engine.facade.ScanBridge;
import com.cmcm.cloud.engine.facade.ScanController;
import com.cmcm.cloud.engine.facade.TaskController;
import com.cmcm.cloud.engine.facade.TaskCounter;
import com.cmcm.cloud.engine.facade.UserOperator;
import com.cmcm.cloud.engine.ipc.IMonitorEngine;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.ipc.IUserInfoManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.service.QuickPicService;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.Collections;
import java.util.List;

/**
 * 該類提供所有對引擎操作的入口。
 */
public class EngineEntry {

    /**
     * Wraps the monitor service's user-info binder; it is built by getLocalStore and dropped
     * together with scanHandle by releaseScanEngine.
     */
    private static UserOperator backupStore;
    /**
     * Wraps the monitor service's scan manager; releaseScanEngine clears its scan listener and
     * drops it.
     */
    private static ScanBridge scanHandle;
    /**
     * This field and the three below wrap core-service task binders; each is created by its getter
     * on first use and dropped by releaseServices after its listener is cleared.
     */
    private static ScanController fileHandle;
    private static TaskController taskHandle;
    private static RestoreController queryHandle;
    private static DeleteController cloudHandle;
    /**
     * Built from the UI facade's engines rather than from a binder, and dropped only by
     * clearQueryService.
     */
    private static PictureDataOperator queryControl;

    /**
     * init sets this flag to true and stop sets it to false. stop reads it again later to see
     * whether init ran in between.
     */
    private static boolean initialized = false;
    /**
     * Set once and never reset, so CloudBootstrap.initAll runs at most once per process.
     */
    private static boolean initDone = false;

    /**
     * The shared facade, created lazily by getCoreListener and cleared by stop when no re-init has
     * happened.
     */
    private static EngineUiFacade listener = null;
    /**
     * Built on the application context and cleared by no release method, so one instance lives for
     * the process.
     */
    private static TaskCounter backupService;

    /**
     * Returns the monitor engine's paths. When the monitor is not connected or the remote call
     * fails it returns the empty list, never null.
     */
    public static List getAllEngineItems() {
        try {
            final IMonitorEngine engine = getEngineBinder();
            if (engine != null) {
                return engine.getPaths();
            }
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(e));
        }
        // Collections.EMPTY_LIST is immutable, so callers must copy it before adding to it.
        return Collections.EMPTY_LIST;
    }

    /**
     * Goes through getQueryService, which checks no binding, so this never throws
     * EngineUnavailableException.
     */
    public static List getCloudList() {
        return getQueryService().getAllPictures();
    }

    /**
     * The class lock makes concurrent start calls bootstrap only once. Because the flag is set
     * before initAll, an initAll that throws is not run again.
     */
    private static void initOnce() {
        synchronized (EngineEntry.class) {
            if (!initDone) {
                initDone = true;
                CloudBootstrap.initAll(AppContext.getContext());
            }
        }
    }

    /**
     * 引擎初始化
     */
    public static void start() {
        // init(false) binds the core service only when it is already running, and binds the
        // monitor service whenever it is not connected.
        initOnce();
        init(false);
    }

    public static void bindCoreService(ServiceCallback callback) {
        LogUtils.logDebug(LogModule.alone, "bindCoreService");
        CloudServiceConnector.getInstance().bindCoreService(callback);
    }

    /**
     * Passes the list to the monitor engine's removePaths. It does nothing when the monitor is not
     * connected, and a remote failure is only logged.
     */
    public static void addItems(List paths) {
        try {
            final IMonitorEngine engine = getEngineBinder();
            if (engine != null) {
                engine.removePaths(paths);
            }
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(e));
        }
    }

    /**
     * 引擎反初始化。
     */
    public static void stop(boolean kill) {
        // The flag is cleared first, so a concurrent init that sets it back to true is seen by the
        // checks that follow, and teardown is then skipped.
        synchronized (EngineEntry.class) {
            initialized = false;
        }
        LogUtils.logDebug(LogModule.alone, "KEngineOperatorEntry uninit");
        // The facade is captured before the field may be nulled, so the old instance can still be
        // stopped.
        final EngineUiFacade previousListener = listener;
        synchronized (EngineEntry.class) {
            if (!initialized) {
                listener = null;
            }
        }
        // The query service holds this facade's engines, so it is dropped before the facade is
        // stopped.
        if (previousListener != null) {
            clearQueryService();
            previousListener.stop();
        }
        if (initialized) {
            LogUtils.logInfo(LogModule.alone, "init again");
        } else {
            // Teardown order for the core service: disconnect its tasks, release the cached
            // controllers, then unbind.
            if (isCoreBound()) {
                LogUtils.logInfo(LogModule.alone, "stop core service");
                CloudServiceConnector.getInstance().disconnectTasks();
                releaseServices();
                CloudServiceConnector.getInstance().unbind();
            } else {
                LogUtils.logDebug(LogModule.alone, "service has not been binded");
            }
            // Without kill, the monitor stays bound and only has its remote cache cleared through
            // disconnectEngine.
            if (isMonitorBound()) {
                LogUtils.logInfo(LogModule.alone, "stop monitor service");
                ServiceHolder.getInstance().disconnectEngine();
                // Only a full stop also unbinds and shuts down the monitor service.
                if (kill) {
                    releaseScanEngine();
                    ServiceHolder.getInstance().unbindServices();
                    QuickPicService.shutdown(AppContext.getContext());
                }
            }
        }
    }

    /**
     * Synchronized on the same class lock as the other getters, so concurrent callers share one
     * facade.
     */
    public synchronized static EngineUiFacade getCoreListener() {
        if (listener == null) {
            listener = new EngineUiFacade();
        }
        return listener;
    }

    public static void bindMonitorService(ServiceCallback callback) {
        LogUtils.logDebug(LogModule.alone, "bindMonitorService");
        ServiceHolder.getInstance().bindCoreService(callback);
    }

    /**
     * With force true the core service is bound unconditionally. Otherwise it is bound only when
     * it is not connected and CloudServiceConnector reports the engine available. An existing
     * facade is reused and started again.
     */
    private static void init(boolean force) {
        synchronized (EngineEntry.class) {
            initialized = true;
        }
        LogUtils.logDebug(LogModule.alone, "KEngineOperatorEntry init");
        if (force) {
            bindCoreService((ServiceCallback) null);
        } else {
            if (!isCoreBound() && isServiceAvailable()) {
                bindCoreService((ServiceCallback) null);
                LogUtils.logInfo(LogModule.alone, "try to bind service when service running");
            }
        }
        if (!isMonitorBound()) {
            bindMonitorService(null);
        }
        listener = getCoreListener();
        listener.start();
    }

    /**
     * Add a path into the monitor engine.
     *
     */
    public static boolean pushItems(List paths) {
        try {
            // A null list is sent as empty. The method returns true only when the remote addPaths
            // call completed.
            if (paths == null) {
                paths = Collections.EMPTY_LIST;
            }
            final IMonitorEngine engine = getEngineBinder();
            if (engine != null) {
                engine.addPaths(paths);
                return true;
            }
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(e));
        }
        return false;
    }

    /**
     * Throws with code 0 while the monitor service is not connected. The wrapper is built on the
     * monitor's user-info binder once and kept until releaseScanEngine.
     */
    public static synchronized UserOperator getLocalStore() throws EngineUnavailableException {
        if (!ServiceHolder.getInstance().isConnected()) {
            throw new EngineUnavailableException(0);
        }
        if (backupStore == null) {
            backupStore = new UserOperator(ServiceHolder.getInstance().getUserInfoManager());
        }
        return backupStore;
    }

    /**
     * Query the items specified.
     *
     */
    public static List queryItems(List udids) {
        // Unlike getAllEngineItems, this returns null rather than an empty list when the engine is
        // unavailable or the call fails.
        try {
            final IMonitorEngine engine = getEngineBinder();
            if (engine != null) {
                return engine.queryPictures(udids);
            }
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(e));
        }
        return null;
    }

    /**
     * 获取扫描操作接口。
     */
    public static synchronized ScanBridge getScanEngine() throws EngineUnavailableException {
        // Uses code 1, although it checks the monitor service, not the core one.
        if (!ServiceHolder.getInstance().isConnected()) {
            throw new EngineUnavailableException(1);
        }

        if (scanHandle == null) {
            IScanManager scanBinder = fetchEngineSource();
            // A missing scan binder is not cached, so the next call tries again.
            if (scanBinder == null) {
                return null;
            }

            scanHandle = new ScanBridge(scanBinder);
        }
        return scanHandle;
    }

    /**
     * Throws with code 1 while the core service is not connected, and returns null without caching
     * when the backup task binder is missing.
     */
    public synchronized static ScanController getScanService() throws EngineUnavailableException {
        if (!isCoreBound()) {
            throw new EngineUnavailableException(1);
        }
        if (fileHandle == null) {
            ITaskManager taskEngine = getCoreBinderService();
            if (taskEngine == null) {
                return null;
            }
            fileHandle = new ScanController(taskEngine);
        }
        return fileHandle;
    }


    /**
     * Same pattern as getScanService, but wraps the auto-backup task binder in a TaskController.
     */
    public synchronized static TaskController getCoreHandler() throws EngineUnavailableException {
        if (!isCoreBound()) {
            throw new EngineUnavailableException(1);
        }
        if (taskHandle == null) {
            ITaskManager taskEngine = getCoreQueryBinder();
            if (taskEngine == null) {
                return null;
            }
            taskHandle = new TaskController(taskEngine);
        }
        return taskHandle;
    }

    /**
     * Same pattern, wrapping the restore task binder in a RestoreController.
     */
    public synchronized static RestoreController getTaskService() throws EngineUnavailableException {
        if (!isCoreBound()) {
            throw new EngineUnavailableException(1);
        }
        if (queryHandle == null) {
            ITaskManager taskEngine = getCoreTaskBinder();
            if (taskEngine == null) {
                return null;
            }
            queryHandle = new RestoreController(taskEngine);
        }
        return queryHandle;
    }

    /**
     * Same pattern, wrapping the cloud-delete task binder in a DeleteController.
     */
    public synchronized static DeleteController getFileService()
            throws EngineUnavailableException {
        if (!isCoreBound()) {
            throw new EngineUnavailableException(1);
        }

        if (cloudHandle == null) {
            ITaskManager engineBinder = getCoreFileBinder();
            if (engineBinder == null) {
                return null;
            }

            cloudHandle = new DeleteController(engineBinder);
        }

        return cloudHandle;
    }

    /**
     * Checks no binding. Once cached, it keeps the engines of the facade that existed when it was
     * built, until clearQueryService.
     */
    public synchronized static PictureDataOperator getQueryService() {
        if (queryControl == null) {
            queryControl = new PictureDataOperator(getCoreListener().getTaskEngine(), getCoreListener().getScanEngine());
        }
        return queryControl;
    }

    /**
     * Nothing is cached here; each call reads the current facade's scan engine.
     */
    public synchronized static PictureSource getScanControl() {
        return getCoreListener().getScanEngine();
    }

    public synchronized static TaskCounter getBackupService() {
        if (backupService == null) {
            backupService = new TaskCounter(AppContext.getContext());
        }
        return backupService;
    }

    /**
     * 释放所有的服务接口类。
     */
    public static synchronized void releaseServices() {
        // Each controller has its listener cleared before its reference is dropped, so the next
        // getter builds a fresh one on the current binder.
        if (fileHandle != null) {
            fileHandle.clearListener();
            fileHandle = null;
        }

        if (taskHandle != null) {
            taskHandle.clearListener();
            taskHandle = null;
        }

        if (queryHandle != null) {
            queryHandle.clearListener();
            queryHandle = null;
        }

        if (cloudHandle != null) {
            cloudHandle.clearListener();
            cloudHandle = null;
        }
    }

    /**
     * Also drops backupStore, because both wrap monitor binders. It is called on monitor
     * disconnect and by stop with kill.
     */
    public static synchronized void releaseScanEngine() {
        if (scanHandle != null) {
            scanHandle.clearScanListener();
        }
        scanHandle = null;
        backupStore = null;
    }

    public static synchronized void clearQueryService() {
        queryControl = null;
    }

    /**
     * Binder accessors that go to ServiceHolder return null while the monitor is not connected.
     */
    public static IScanManager fetchEngineSource() {
        return ServiceHolder.getInstance().getScanManager();
    }

    /**
     * Reads the core connector's user-info binder, while getMonitorCache reads the monitor's.
     */
    public static IUserInfoManager getCoreCache() {
        return CloudServiceConnector.getInstance().getUserInfoManager();
    }

    public static IUserInfoManager getMonitorCache() {
        return ServiceHolder.getInstance().getUserInfoManager();
    }

    public static IMonitorEngine getEngineBinder() {
        return ServiceHolder.getInstance().getEngine();
    }

    public static ITaskManager getCoreBinderService() {
        return CloudServiceConnector.getInstance().getBackupTask();
    }

    public static ITaskManager getCoreQueryBinder() {
        return CloudServiceConnector.getInstance().getAutoBackupTask();
    }

    public static ITaskManager getCoreTaskBinder() {
        return CloudServiceConnector.getInstance().getRestoreTask();
    }

    public static ITaskManager getCoreFileBinder() {
        return CloudServiceConnector.getInstance().getCloudDeleteTask();
    }

    /**
     * A static check on the connector, which init uses to bind the core service only when the
     * service is running.
     */
    public static boolean isServiceAvailable() {
        return CloudServiceConnector.isEngineAvailable();
    }

    public static boolean isCoreBound() {
        return CloudServiceConnector.getInstance().isConnected();
    }

    /**
     * Alias of isCoreBound. isBound and isEngineBound below are aliases of isMonitorBound.
     */
    public static boolean isServiceBound() {
        return isCoreBound();
    }

    public static boolean isMonitorBound() {
        return ServiceHolder.getInstance().isConnected();
    }

    public static boolean isBound() {
        return isMonitorBound();
    }

    public static boolean isEngineBound() {
        return isMonitorBound();
    }

    /**
     * Returns 0 when the account has no user id or token, or when getLocalStore throws. Otherwise
     * it returns the loginCheck result.
     */
    public static int getUserCloudCount(){
        int size = 0;
        final com.cmcm.cloud.user.api.parser.LoginResult loginResult = UserInfoManager.getInstance(AppContext.getContext()).toAccountInfo();
        if(loginResult != null && !TextUtils.isEmpty(loginResult.getUserId()) && !TextUtils.isEmpty(loginResult.getToken())){
            try {
                size = getLocalStore().loginCheck(loginResult.getUserId(), loginResult.getToken());
            } catch (EngineUnavailableException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
}

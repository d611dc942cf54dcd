/*
 * Coordinates cloud and local scans over a set of SyncModule scanners keyed by category, keeping
 * one InnerScanStatus per key whose counters are restored from and persisted to TaskPrefs.
 * Whole-set requests are queued as runnables on a scheduling executor. The synchronous
 * scanLocalAllSync and scanCloudAllSync submit one task per category to a pool created with a
 * bound of four, block on the collected futures, and report one combined code to listeners.
 * Per-category scans update and persist status counters. setPaused(true) either starts a full scan
 * now or arms a 15-second timer. cancelScan shuts both executors down for good, since neither
 * field is ever reassigned.
 */
package com.cmcm.cloud.engine;

import android.content.Intent;
import android.util.SparseArray;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.core.SyncModule;
import com.cmcm.cloud.core.SyncObserver;
import com.cmcm.cloud.core.picture.PictureModule;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.version.VersionInfoManager;
import com.cmcm.cloud.engine.model.InnerScanStatus;
import com.cmcm.cloud.engine.model.ScanStatus;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.media.ThreadPoolFactory;
import com.cmcm.cloud.task.worker.AutoBackupHelper;
import com.cmcm.cloud.user.session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanManager implements ScanController {
    /**
     * Keyed by category (coreType) with values cast to SyncModule; the same keys index
     * scanStatuses.
     */
    private SparseArray scanners;

    /**
     * Holds exactly the scanner keys, filled in the constructor; methods that read a key here with
     * no null check need that key to exist.
     */
    SparseArray scanStatuses;
    /**
     * Listeners get every callback in the order they were added by addListener.
     */
    List listeners;

    /**
     * Delayed local-scan timer armed by setPaused; it is cancelled and replaced there, and
     * cancelled in cancelScan.
     */
    private Timer timer = null;
    private ScheduledExecutorService scheduleExecutor = ThreadPoolFactory.newScheduledPool("scan_schedule_thread");
    /**
     * Per-category work runs here. The cast needs the factory to return a ThreadPoolExecutor,
     * otherwise construction fails with ClassCastException.
     */
    private ThreadPoolExecutor asyncExecutor = (ThreadPoolExecutor) ThreadPoolFactory.newBoundedPool(4, "scan_async_thread");

    /**
     * Collects the futures from the fan-out loops; waitFutures drains it.
     */
    private List futures = new ArrayList();
    private VersionInfoManager coreCache = null;
    /**
     * cloudScanning and localScanning are true only while the matching synchronous all-scan runs.
     */
    private boolean cloudScanning = false;

    private boolean localScanning = false;


    /**
     * Set when a whole-set scan is queued and cleared once the matching synchronous scan begins.
     */
    private boolean waitingCloudScan = false;
    private boolean waitingLocalScan = false;

    /**
     * One observer instance, registered on every scanner in the constructor.
     */
    private SyncObserver coreListener = new ScanListener(this);

    public ScanManager(SparseArray scanners) {
        this.scanners = scanners;
        scanStatuses = new SparseArray();
        coreCache = VersionInfoManager.getInstance(AppContext.getContext());

        listeners = new ArrayList();

        for (int i = 0; i < this.scanners.size(); ++i) {
            ((SyncModule) this.scanners.valueAt(i)).registerObserver(coreListener);
            InnerScanStatus status = new InnerScanStatus();

            // The cloud count goes into fileCount and the local count into matchedCount, each
            // stored under a per-category key; category 12 reads lastScanCloudCount_12 and
            // lastScanLocalCount_12, with a default of 0.
            status.fileCount = TaskPrefs.getInstance().getInt("com.cmcm.cloud.ScanManager.lastScanCloudCount_" + this.scanners.keyAt(i), 0);
            status.matchedCount = TaskPrefs.getInstance().getInt("com.cmcm.cloud.ScanManager.lastScanLocalCount_" + this.scanners.keyAt(i), 0);
            LogUtils.logDebug(LogModule.scan, "KScanManager init : cloudScanCount " + status.fileCount + " , localScanCount " + status.matchedCount);
            scanStatuses.put(this.scanners.keyAt(i), status);
        }
    }

    /**
     * handleResult only forwards to this method, so both reach listeners through onItemFound.
     */
    void notifyProgress(int category, int type, int progress) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ScanControllerListener listener = (ScanControllerListener) it.next();
            listener.onItemFound(category, type, progress);
        }
    }

    void handleResult(int category, int type, int progress) {
        notifyProgress(category, type, progress);
    }

    /**
     * Copies and clears the list under the manager lock, so a task is waited on only once, then
     * blocks until each unfinished future completes. The parameter shadows the field, and both
     * callers pass the field.
     */
    private void waitFutures(List futures) {
        List copy = new ArrayList();
        synchronized (this) {
            copy.addAll(futures);
            futures.clear();
        }
        // Walks backwards so that remove(i) never shifts entries not yet visited.
        for (int i = copy.size() - 1; i >= 0; --i) {
            Future future = (Future) copy.get(i);
            if (future.isDone()) {
                copy.remove(i);
                continue;
            }
            // get blocks with no timeout. Any exception it throws is swallowed, so a failed or
            // cancelled category does not stop the wait for the others.
            try {
                future.get();
            } catch (Exception ex) {

            }
            copy.remove(i);
        }
    }

    /**
     * Rejects empty item lists and missing credentials. Callers pass their coreType as type, so
     * the backup-switch check applies only when that value is 1.
     */
    private boolean checkScanPreconditions(int type, List items) {
        if (ListUtils.isEmpty(items)) {
            LogUtils.logInfo(LogModule.scan, "items is empty");
            return false;
        }
        if (!TaskPrefs.getInstance().isBackupSwitch()) {
            if (type == 1) {
                LogUtils.logInfo(LogModule.scan, "没有打开自动备份");
                return false;
            }
        }
        if (!UserSession.getInstance().hasCredentials()) {
            LogUtils.logInfo(LogModule.scan, "没有登陆");
            return false;
        }
        return true;
    }

    /**
     * Only op 12 is handled and yields picture ids. Any other value logs a warning and returns
     * null, which callers treat as empty and stop.
     */
    private ArrayList collectIds(int coreType, List items) {
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        switch (coreType) {
            case 12:
                return collectPictureIds(items);
            default:
                LogUtils.logWarn(LogModule.scan, "coreType 错误 无法获取key");
                return null;
        }
    }

    /**
     * Casts every item to Picture, so a non-Picture item throws ClassCastException.
     */
    private ArrayList collectPictureIds(List items) {
        ArrayList idList = new ArrayList();
        for (Object item : items) {
            Picture picture = (Picture) item;
            idList.add(picture.getId());
        }
        return idList;
    }

    /**
     * Marks a local scan as pending before the runnable is queued; scanLocalAllSync clears the
     * mark.
     */
    void scheduleLocalScanAsync(boolean startAutobackup) {
        waitingLocalScan = true;
        scheduleExecutor.submit(new FlagRunnable(this, startAutobackup));
    }


    /**
     * coreType must be a key given to the constructor. Without a login this returns
     * SCAN_ERROR_NO_LOGIN and leaves the status untouched.
     */
    int scanCloudCategory(int coreType) {
        InnerScanStatus status = (InnerScanStatus) scanStatuses.get(coreType);
        if (!UserSession.getInstance().hasCredentials()) {
            LogUtils.logWarn(LogModule.scan, "Not login, stop scanning cloud data, category:" + coreType);
            return SCAN_ERROR_NO_LOGIN;
        }
        // The scanning flag brackets the getRetryLimit call, whose value is the result code.
        status.setScanning(true);

        int resultCode = ((SyncModule) scanners.get(coreType)).getRetryLimit();

        // Only code 0 counts as success: for category 12 a fileCount of 3 becomes 4, and 4 is
        // stored under lastScanCloudCount_12.
        if (resultCode == 0) {
            status.fileCount++;
            TaskPrefs.getInstance().putInt("com.cmcm.cloud.ScanManager.lastScanCloudCount_" + coreType, status.fileCount);
        }
        status.setScanning(false);

        // The last code is kept even on failure; getCount returns it for TYPE_CLOUD.
        status.errorCount = resultCode;

        return resultCode;
    }

    /**
     * Runs on the calling thread. The paused flag brackets the getBatchSize call, and a zero
     * result counts as success: matchedCount is incremented and persisted, and auto-backup is
     * optionally started. The raw value becomes scannedCount, which getCount returns for
     * TYPE_LOCAL.
     */
    int scanLocalCategory(int coreType, boolean startAutobackup) {
        InnerScanStatus status = (InnerScanStatus) scanStatuses.get(coreType);
        status.setPaused(true);

        int scannedCount = ((SyncModule) scanners.get(coreType)).getBatchSize();

        if (scannedCount == 0) {
            status.matchedCount++;
            TaskPrefs.getInstance().putInt("com.cmcm.cloud.ScanManager.lastScanLocalCount_" + coreType, status.matchedCount);
            if (startAutobackup) {
                LogUtils.logInfo(LogModule.scan, "start autobackup after scan");
                AutoBackupHelper.checkAndStart(CloudMonitorEngine.active);
            }
        }

        status.setPaused(false);
        status.scannedCount = scannedCount;

        return scannedCount;
    }

    /**
     * Plain alias for scanLocalCategory.
     */
    int setCategoryFlag(int coreType, boolean startAutobackup) {
        return scanLocalCategory(coreType, startAutobackup);
    }


    /**
     * Works like collectIds but extracts picture names. Only op 12 is supported, and other values
     * return null.
     */
    private ArrayList collectKeys(int coreType, List items) {
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        switch (coreType) {
            case 12:
                return collectPictureKeys(items);
            default:
                LogUtils.logWarn(LogModule.scan, "coreType 错误 无法获取key");
                return null;
        }
    }

    private ArrayList collectPictureKeys(List items) {
        ArrayList keyList = new ArrayList();
        for (Object item : items) {
            Picture picture = (Picture) item;
            keyList.add(picture.getName());
        }
        return keyList;
    }

    /**
     * Blocks the caller until every category task has finished. errorCount is a one-element array
     * handed to every CountRunnable, so all of them share one mutable counter.
     */
    void scanLocalAllSync(boolean startAutobackup) {
        waitingLocalScan = false;
        localScanning = true;

        LogUtils.logDebug(LogModule.scan, "scan manager : scanLocalAllSync");

        notifyStart(TYPE_LOCAL);
        int errorCount[] = new int[]{0};
        for (int i = 0; i < scanners.size(); ++i) {
            int category = scanners.keyAt(i);
            futures.add(asyncExecutor.submit(new CountRunnable(this, category, errorCount)));
        }
        waitFutures(futures);

        // Recorded after the wait even when some categories failed.
        TaskPrefs.getInstance().setLastScanTime(System.currentTimeMillis());

        if (startAutobackup) {
            LogUtils.logInfo(LogModule.scan, "try to start autobackup after all scan");
            AutoBackupHelper.checkAndStart(CloudMonitorEngine.active);
        }
        localScanning = false;
        // The shared count is mapped as a success count. With 3 scanners, 3 gives SCAN_ERROR_OK, 1
        // gives SCAN_ERROR_PARTIAL and 0 gives SCAN_ERROR_GENERIC; with no scanners, 0 == 0 gives
        // SCAN_ERROR_OK.
        notifyEnd(TYPE_LOCAL, (errorCount[0] == scanners.size()) ? SCAN_ERROR_OK : ((errorCount[0] > 0) ? SCAN_ERROR_PARTIAL : SCAN_ERROR_GENERIC));
    }


    /**
     * coreType drives the precondition check and op picks the key extractor. The keys are only
     * checked for being non-empty, and listeners receive the original items.
     */
    protected void onItemsScanned(int coreType, int op, List items) {
        if (!checkScanPreconditions(coreType, items)) {
            return;
        }

        ArrayList keyList = collectKeys(op, items);
        if (ListUtils.isEmpty(keyList)) {
            LogUtils.logInfo(LogModule.scan, "获取keyList is empty");
            return;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ScanControllerListener) it.next()).onBatchFound(coreType, op, items);
        }
    }


    /**
     * Mirrors onItemsScanned but checks ids and reports through onBatchDone after logging the id
     * count.
     */
    protected void notifyItemsDeleted(int coreType, int op, List items) {
        if (!checkScanPreconditions(coreType, items)) {
            return;
        }

        ArrayList idList = collectIds(op, items);
        if (ListUtils.isEmpty(idList)) {
            LogUtils.logInfo(LogModule.scan, "idList is empty");
            return;
        }

        LogUtils.logInfo(LogModule.scan, "本地删除 " + op + " " + idList.size());
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ScanControllerListener) it.next()).onBatchDone(coreType, op, items);
        }
    }

    /**
     * Supplies the reference time for the 15-second window in setPaused.
     */
    private long getLastScanTime() {
        return TaskPrefs.getInstance().getLastScanLocalScanAll();
    }

    private void notifyStart(int type) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ScanControllerListener) it.next()).onStart(type);
        }


    }

    /**
     * Listeners get the final combined code through onProgress.
     */
    private void notifyEnd(int type, int returncode) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ScanControllerListener) it.next()).onProgress(type, returncode);
        }
    }

    final void notifyResult(int coreType, int scannedCount) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ScanControllerListener) it.next()).onComplete(coreType, scannedCount);
        }
    }

    /**
     * The skip flag is consulted only when Constants.VALUE is 1. A logged-in user clears it first,
     * so the scan proceeds; otherwise a set flag is consumed once, making only the next call
     * return false.
     */
    private boolean canScanLocal() {
        if (Constants.VALUE == 1) {
            if (UserSession.getInstance().hasCredentials()) {
                TaskPrefs.getInstance().setSkipNextScan(false);
            }
            if (TaskPrefs.getInstance().isSkipNextScan()) {
                TaskPrefs.getInstance().setSkipNextScan(false);
                return false;
            }
        }
        return true;
    }

    /**
     * Marks both scans as pending and queues a RefreshRunnable.
     */
    private void scanAllAsync() {
        LogUtils.logDebug(LogModule.scan, "scanAllAsync mIsWaitingCloudScan set true mOperationThreadExecutors:" + scheduleExecutor);
        waitingCloudScan = true;
        waitingLocalScan = true;

        scheduleExecutor.submit(new RefreshRunnable(this));
    }

    /**
     * Sends status 12 for end, while the start variant sends 11. The "type" extra carries the
     * scannedCount argument, and failures are logged rather than thrown.
     */
    static void sendScanEndBroadcast(int coreType, int scannedCount) {
        try {
            Intent intent = new Intent("com.cmcm.cloud.intent.action.scan");
            intent.putExtra("category", coreType);
            intent.putExtra("type", scannedCount);
            intent.putExtra("status", 12);
            AppContext.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.scan, "sendScanEndBroadcast," + LogUtils.formatStackTrace(e));
        }
    }

    /**
     * Marks only the cloud scan as pending and queues a StopRunnable.
     */
    private void scanCloudAllAsync() {
        LogUtils.logDebug(LogModule.scan, "scanCloudAllAsync mIsWaitingCloudScan set true mOperationThreadExecutors:" + scheduleExecutor);
        waitingCloudScan = true;
        scheduleExecutor.submit(new StopRunnable(this));
    }

    static void sendScanStartBroadcast(int coreType, int scannedCount) {
        try {
            Intent intent = new Intent("com.cmcm.cloud.intent.action.scan");
            intent.putExtra("category", coreType);
            intent.putExtra("type", scannedCount);
            intent.putExtra("status", 11);
            AppContext.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.scan, "sendScanEndBroadcast," + LogUtils.formatStackTrace(e));
        }
    }

    /**
     * Runs the whole local scan on the calling thread without auto-backup.
     */
    final void scanLocalAllNow() {
        scanLocalAllSync(false);
    }

    /**
     * Blocks until every category finishes. Without credentials, listeners still get onStart
     * followed at once by SCAN_ERROR_NO_LOGIN.
     */
    final void scanCloudAllSync() {
        LogUtils.logDebug(LogModule.scan, "scanAllAsync mIsWaitingCloudScan set false mOperationThreadExecutors:" + scheduleExecutor);
        waitingCloudScan = false;
        cloudScanning = true;
        LogUtils.logDebug(LogModule.scan, "scan manager : scanCloudAllSync");
        notifyStart(TYPE_CLOUD);
        if (!UserSession.getInstance().hasCredentials()) {
            LogUtils.logWarn(LogModule.scan, "Not login, stop scanning all cloud data");
            cloudScanning = false;
            notifyEnd(TYPE_CLOUD, SCAN_ERROR_NO_LOGIN);
            return;
        }

        // Each StoreResultRunnable gets its own index into this array.
        int[] result = new int[scanners.size()];
        for (int i = 0; i < scanners.size(); i++) {
            final int position = i;
            int category = scanners.keyAt(i);
            futures.add(asyncExecutor.submit(new StoreResultRunnable(this, result, position, category)));
        }
        waitFutures(futures);
        // Stays generic when there are no scanners, or when codes differ and none succeeded.
        int returnCode = SCAN_ERROR_GENERIC;
        cloudScanning = false;
        if (scanners.size() > 0) {
            // -2201002 is treated like success
            int errno = result[0];
            if (errno == -2201002) {
                errno = 0;
            }
            // Compares each normalized code with the first. {0, -2201002, 0} becomes all 0 and
            // returns 0; {-5, -5} returns -5; {0, -5} has one success and returns
            // SCAN_ERROR_PARTIAL; {-5, -7} stays SCAN_ERROR_GENERIC.
            boolean allSame = true;
            int success = 0;
            for (int j = 0; j < result.length; ++j) {
                if (result[j] == -2201002) {
                    result[j] = 0;
                }
                if (allSame && result[j] != errno) {
                    allSame = false;
                }
                if (result[j] == 0) {
                    ++success;
                }
            }
            if (allSame) {
                returnCode = errno;
            } else {
                if (success == scanners.size()) {
                    returnCode = SCAN_ERROR_OK;
                } else {
                    if (success > 0) {
                        returnCode = SCAN_ERROR_PARTIAL;
                    }
                }
            }
            LogUtils.logDebug(LogModule.scan, "scan manager : scanCloudAllSync return code  " + returnCode);
        }

        notifyEnd(TYPE_CLOUD, returnCode);
    }

    /**
     * Always returns 0, whether the scan was started or skipped. An unknown key leaves both
     * lookups null, but the short-circuit on scanner keeps status from being dereferenced.
     */
    public int scanCloudAsync(int coreType) {
        SyncModule scanner = (SyncModule) scanners.get(coreType);
        ScanStatus status = (ScanStatus) scanStatuses.get(coreType);
        if (scanner == null || status.isScanningInProgress()) {
            return 0;
        }
        status.setScanning(true);

        asyncExecutor.submit(new StatusRunnable(this, coreType));
        return 0;
    }


    @Override
    public int getCount(int category, int type) {
        if (type == TYPE_CLOUD) {
            return ((InnerScanStatus) scanStatuses.get(category)).errorCount;
        }
        if (type == TYPE_LOCAL) {
            return ((InnerScanStatus) scanStatuses.get(category)).scannedCount;
        }
        return 0;
    }

    @Override
    public int getCountFiltered(int category, int type, boolean param) {
        int count = 0;
        if (type == TYPE_CLOUD) {
            count = scanCloudAsync(category);
        } else if (type == TYPE_LOCAL) {
            scanLocalAsync(category, param);
        }
        return count;
    }

    @Override
    public int startScan(int type, boolean param) {
        LogUtils.logDebug(LogModule.scan, "scan manager : scan , type is " + type);
        if (type == TYPE_CLOUD) {
            scanCloudAllAsync();
        } else if (type == TYPE_LOCAL) {
            scheduleLocalScanAsync(param);
        }
        return 0;
    }

    @Override
    public String getDisplayName(String param) {
        return ((PictureModule) scanners.get(12)).resolvePath(param);
    }

    @Override
    public void cancelScan() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        try {
            scheduleExecutor.shutdown();
            scheduleExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
        }

        try {
            this.asyncExecutor.shutdown();
            this.asyncExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
        }
    }

    @Override
    public void addListener(ScanControllerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPaused(boolean paused) {
        if (!paused) {
            return;
        }

        long lastScanTime = getLastScanTime();
        if (Math.abs(System.currentTimeMillis() - lastScanTime) > 15000) {
            if (canScanLocal()) {
                LogUtils.logInfo(LogModule.scan, "Scanning local and cloud data when ScanManager initing");
                scanAllAsync();
            } else {
                LogUtils.logInfo(LogModule.scan, "No need to start all scan");
            }
        } else {
            LogUtils.logDebug(LogModule.scan, "scan manager init, within half hour");
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new LocalScanTimerTask(this), 15000);
        }
    }

    /**
     * Runs synchronously on the calling thread, with auto-backup off.
     */
    public int scanLocalCategoryAsync(int coreType) {
        return scanLocalCategory(coreType, false);
    }

    /**
     * Marks the status paused before queuing LocalScanRunnable, and returns 0 whether or not a
     * scan was queued.
     */
    public int scanLocalAsync(int coreType, boolean startAutobackup) {
        SyncModule scanner = (SyncModule) scanners.get(coreType);
        ScanStatus status = (ScanStatus) scanStatuses.get(coreType);

        if (scanner == null || status.isScanning()) {
            return 0;
        }
        status.setPaused(true);

        asyncExecutor.submit(new LocalScanRunnable(this, coreType, startAutobackup));
        return 0;
    }

    @Override
    public void resetScan() {
        for (int i = 0; i < scanStatuses.size(); ++i) {
            ((InnerScanStatus) scanStatuses.valueAt(i)).fileCount = 0;
            TaskPrefs.getInstance().putInt("com.cmcm.cloud.ScanManager.lastScanCloudCount_" + scanners.keyAt(i), 0);
        }
        coreCache.removeSyncKeys();
    }

    @Override
    public ScanStatus getScanStatus() {
        return (ScanStatus) scanStatuses.get(12);
    }

    /**
     * SCAN_ERROR_NO_LOGIN is also what scanCloudCategory returns without a login.
     */
    private static final int SCAN_ERROR_OK = 0;
    private static final int SCAN_ERROR_GENERIC = -1;
    private static final int SCAN_ERROR_PARTIAL = -2;
    private static final int SCAN_ERROR_NO_LOGIN = -100109;

    /**
     * These values select local or cloud handling in startScan, getCount, getCountFiltered and the
     * listener callbacks.
     */
    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_CLOUD = 2;

}

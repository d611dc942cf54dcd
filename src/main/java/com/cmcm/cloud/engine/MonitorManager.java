/*
 * Coordinates picture monitoring and scanning: the constructor builds a category data store and a
 * scan manager from the same listener array, registers a ScanEndListener on the scanner, and wires
 * an ObserverManager to a DataChangeListener. Auto-backup directory edits go through
 * AutoBackupDirHelper under one lock, and when they change anything they restart scan 1. When no
 * backup directory is configured, a default list is built by joining each SD card root with each
 * camera directory and cached in scanDirCache.
 */
package com.cmcm.cloud.engine;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.AutoBackupDirHelper;
import com.cmcm.cloud.core.picture.PictureClassifier;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.filemonitor.EventFilter;
import com.cmcm.cloud.filemonitor.ObserverManager;
import com.cmcm.cloud.infoc.AutoBackupFolderReport;
import com.cmcm.cloud.media.PictureQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部监控控制器
 */
public class MonitorManager implements EngineController {

    /**
     * Created during field initialisation with this, then registered on the scanner in the
     * constructor.
     */
    private ScanControllerListener scanEndListener = new ScanEndListener(this);

    // 底层的存实现类
    private CategoryDataEngine dataStore;

    // 对应扫描的类的获取器
    ScanController scanner;

    private EventFilter dataChangeListener;
    private ObserverManager observer;
    /**
     * Default scan directories from buildScanDirs, guarded by lock. They are reused only while
     * non-empty and set to null by getAutoBackupDirs and removeAutoBackupDirs, so the next build
     * starts fresh.
     */
    private List scanDirCache ;
    /**
     * Set by setEnabled; getProgress(0) starts scans only while this is true.
     */
    private boolean enabled = false;
    /**
     * Guards scanDirCache and the backup-directory updates made through AutoBackupDirHelper.
     */
    private final Object lock = new Object();

    public MonitorManager(SparseArray scanlisteners) {
        dataStore = new CloudEngineImpl(scanlisteners);
        scanner = new ScanManager(scanlisteners);
        scanner.addListener(scanEndListener);
        dataChangeListener = new DataChangeListener(this);
        observer = new ObserverManager(AppContext.getContext(), dataChangeListener);
    }


    /**
     * Returns the configured backup directories, falling back to the default SD card camera
     * directories when none are set.
     */
    private List getScanPaths() {
        if (!AutoBackupDirHelper.getInstance().hasAnyDir()) {
            return buildScanDirs();
        } else {
            return AutoBackupDirHelper.getInstance().getBackupDirs();
        }
    }

    /**
     * Replaces category 12's items with the current backup directories, then starts scan 1; called
     * after setAutoBackupDirs has changed the set.
     */
    private void refreshPictures() {
        dataStore.resetCategory(12);
        dataStore.addItems(12, AutoBackupDirHelper.getInstance().getBackupDirs());
        scanner.startScan(1, false);
    }

    /**
     * 构建扫描目录，并缓存结果
     */
    final List buildScanDirs() {
        // The lock is reentrant, so callers already holding it, such as getAutoBackupDirs through
        // getScanPaths and removeAutoBackupDirs, can call this.
        synchronized (lock) {
            if (scanDirCache != null && scanDirCache.size() > 0) {
                return scanDirCache;
            } else {
                // Pairs are joined by plain string concatenation, with the camera directory in the
                // outer loop: roots "/a" and "/b" with a camera entry "/X" give "/a/X", then
                // "/b/X".
                scanDirCache = new ArrayList();
                List sdcardRoots = PictureUtil.listSdCardDirs();
                for (String cameraDir : PictureClassifier.cameraDirs) {
                    for (String rootDir : (List<String>) sdcardRoots) {
                        scanDirCache.add(rootDir + cameraDir);
                    }
                }

                return scanDirCache;
            }
        }
    }
    /**
     * 清楚扫描状态
     */
    final void resetScanState() {
        // Stores -1 for both the last system image max id and count; ScanEndListener calls this
        // before restarting scan 1.
        TaskPrefs.getInstance().setLastScanSystemImageMaxId(-1L);
        TaskPrefs.getInstance().setLastScanSystemImageCount(-1);
    }


    @Override
    public void release() {
        observer.stop();
        scanner.cancelScan();
    }

    @Override
    public void startCategory(int categoryid) {
        int i = observer.mapEventType(categoryid);
        observer.dispatchEvent(i);
    }

    @Override
    public void setAutoBackupDirs(List paths) {
        synchronized (lock) {
            LogUtils.logInfo(LogModule.backup, "monitor manager, reset auto backup dir, " + paths);
            // The previous list is read first so the change report can compare old and new
            // directories.
            List prefPaths = getAutoBackupDirs();
            // addBackupDirs returns whether the stored set changed; only then is the change
            // reported and the picture data refreshed.
            boolean update = AutoBackupDirHelper.getInstance().addBackupDirs(paths);
            if (update) {
                AutoBackupFolderReport.reportDirsChanged(prefPaths, AutoBackupDirHelper.getInstance().getBackupDirs());
                refreshPictures();
            } else {
                LogUtils.logWarn(LogModule.backup, "monitor manager, reset auto backup dir, failed");
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        scanner.setPaused(enabled);

        observer.start();

        AutoBackupFolderReport.reportDirs(getAutoBackupDirs());
    }

    @Override
    public ScanController getScanner() {
        return this.scanner;
    }

    @Override
    public void stopCategory(int categoryid) {
        int i = observer.mapEventType(categoryid);
        observer.postEvent(i);
    }



    @Override
    public boolean removeAutoBackupDirs(List paths) {
        boolean update = false;
        synchronized (lock) {
            LogUtils.logInfo(LogModule.backup, "monitor manager, add scan dir, " + paths);
            // Each path goes to addScanDir, and update becomes true if any call reports a change.
            for (String path : (List<String>) paths) {
                boolean auto = AutoBackupDirHelper.getInstance().addScanDir(path);
                update = update || auto;
            }

            if (update) {
                // If no backup directory exists after the change, the default camera directories
                // are stored as backup directories, and the cache is then dropped so later builds
                // recompute it.
                if (AutoBackupDirHelper.getInstance().getBackupDirs().size() == 0) {
                    List p = buildScanDirs();
                    AutoBackupDirHelper.getInstance().addBackupDirs(p);
                    scanDirCache = null;
                }

                scanner.startScan(1, false);
            }

            return update;
        }
    }

    @Override
    public int pauseAll() {
        return 0;
    }

    @Override
    public int getProgress(int categoryId) {
        // Category 0 with the manager enabled starts scans 1 and 2; every call returns 0.
        if (categoryId == 0) {
            if (enabled) {
                LogUtils.logInfo(LogModule.login, "start scan when login finished");
                scanner.startScan(1, false);
                scanner.startScan(2, false);
            }

        }
        return 0;
    }


    @Override
    public List filterDirs(List paths) {
        List pictures = PictureQuery.queryPictures(paths);
        if (pictures != null && !pictures.isEmpty()) {
            // The display name is looked up from the first path only and written as the checksum
            // of every returned picture; an empty name leaves the pictures unchanged.
            String displayName = scanner.getDisplayName((String)paths.get(0));
            if (!TextUtils.isEmpty(displayName)) {
                int i = 0;
                while (i < pictures.size()) {
                    Picture picture = (Picture) pictures.get(i);
                    picture.setChecksum(displayName);
                    i++;
                }
            }

            // Found pictures are removed from category 12 before being returned; a null or empty
            // query result returns null.
            dataStore.removeItems(12, pictures);
            return pictures;
        } else {
            LogUtils.logWarn(LogModule.task, "pictures is null,paths " + paths);
            return null;
        }
    }

    @Override
    public int resumeAll() {
        // Resets the scanner, clears category 12 and removes all directories from
        // AutoBackupDirHelper, always returning 0.
        scanner.resetScan();

        dataStore.clearCategory(12);
        AutoBackupDirHelper.getInstance().clearAll();
        return 0;
    }

    @Override
    public List getAutoBackupDirs() {
        synchronized (this.lock) {
            List paths = getScanPaths();
            // Dropping the cache means the list returned here is not reused by the next
            // buildScanDirs call, which builds a new one.
            scanDirCache = null;
            LogUtils.logInfo(LogModule.backup, "monitor manager, get auto backup dir, " + paths);
            return paths;
        }
    }

}

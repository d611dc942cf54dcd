/*
 * Watches picture directories on the storage roots and turns file events into delayed media-store
 * updates. startWatching builds one FileEventObserver for each existing camera directory under
 * each root, keyed by path so each directory is watched once, and creates an executor. onFileEvent
 * posts a MediaFileRefreshTask on the handler 30 seconds later, and that task then moves the work
 * onto the executor. stopWatching stops every observer, drops the map and shuts the executor down,
 * and a later startWatching builds everything again. Watching is skipped on HTC devices and when
 * no storage root was found.
 */
package com.cmcm.cloud.filemonitor;

import android.content.Context;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;

import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.PictureClassifier;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.media.ThreadPoolFactory;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片文件监听工具类
 */
public class PictureFileWatcher {

    /**
     * Maps a directory path to its FileEventObserver; it is non-null while watching, which is how
     * canWatch refuses a second start.
     */
    Map watchers;

    /**
     * Storage roots, listed once in the constructor.
     */
    private List dirs = null;

    private Handler handler = null;
    ThreadPoolExecutor executor = null;
    Context context = null;

    /**
     * Path from the latest MOVED_FROM event, used to rebuild old paths when a directory is moved
     * in.
     */
    private String lastPath = "";

    private PictureFileFilter filter = null;
    /**
     * Passed unchanged to every FileEventObserver; it is 960 unless the three-argument constructor
     * is given another value.
     */
    int watchLimit;
    public PictureFileWatcher(Context context, Handler handler){
        this(context, handler, 960);
    }
    public PictureFileWatcher(Context context, Handler handler, int limit) {
        this.context = context;
        watchLimit = limit;
        this.handler = handler;
        dirs = PictureUtil.listSdCardDirs();
        filter = new PictureFileFilter(false);
    }

    /**
     * Non-image paths are ignored, and the create flag becomes the task's modified flag.
     */
    private void refreshFile(File file, boolean create) {
        if (PictureUtil.isImageFile(file.getPath())) {
            // 30秒后再扫描
            handler.postDelayed(new MediaFileRefreshTask(this, file, create), 30 * 1000);
        }
    }

    /**
     * No image check is needed here because the listing already went through the filter.
     */
    private void refreshDirectory(File[] files, boolean create) {
        for (File file : files) {
            if (file != null) {
                // 30秒后再扫描
                handler.postDelayed(new MediaFileRefreshTask(this, file, create), 30 * 1000);
            } else {
                LogUtils.logWarn(LogModule.scan, "refreshDirectory subFile is null");
            }
        }
    }

    /**
     * Example: after MOVED_FROM /a/old, a MOVED_TO /a/new whose listing holds x.jpg yields a task
     * for /a/old/x.jpg besides the one for /a/new/x.jpg.
     */
    private void refreshRenamedDirectory(File[] files, boolean create) {
        for (File file : files) {
            if (file != null) {
                // 根据path来算原文件名
                String oldName = file.getName();
                String oldPath = PathUtils.combine(lastPath, oldName);
                File oldFile = new File(oldPath);
                // 需要更新旧文件
                // 30秒后再扫描
                handler.postDelayed(new MediaFileRefreshTask(this, oldFile, create), 30 * 1000);
            } else {
                LogUtils.logWarn(LogModule.scan, "refreshRenamedDirectory subFile is null");
            }
        }
    }

    /**
     * 获取当前手机是否为htc手机
     *
     * @return
     */
    public static boolean isHtcDevice() {
        // MODEL is checked for "HTC" and PRODUCT for "htc" case-sensitively, and MANUFACTURER for
        // "HTC" ignoring case; any match gives true.
        boolean result = false;
        String modelName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String productName = Build.PRODUCT;
        // MODEL 字段包含HTC
        if (modelName != null && (modelName.contains("HTC"))) {
            result = true;
        }
        // 厂商字段为HTC
        else if (manufacturer != null && manufacturer.equalsIgnoreCase("HTC")) {
            result = true;
        }
        // 产品名包含htc
        else if (productName != null && productName.contains("htc")) {
            result = true;
        }
        return result;
    }

    public void onFileEvent(int event, String newPath) {
        if (handler == null) {
            return;
        }

        // 文件新增（创建或者复制）
        boolean doRefresh = (event & FileObserver.CREATE) == FileObserver.CREATE
                || (event & FileObserver.MOVED_TO) == FileObserver.MOVED_TO;
        // 文件重命名：记录原路径
        boolean renamed = (event & FileObserver.MOVED_FROM) == FileObserver.MOVED_FROM;
        if (renamed) {
            lastPath = newPath;
        }
        LogUtils.logInfo(LogModule.alone,
                "PictureFileObserver change, event=" + event + ", path=" + newPath);

        File dirFile = new File(newPath);
        // A deleted path no longer exists and so is not a directory. It takes the file branch and,
        // if its name passes the image check, gets a task that removes it from the store.
        if (dirFile.isDirectory())
        {
            File[] subFiles = dirFile.listFiles(filter);
            if (subFiles != null) {
                refreshDirectory(subFiles, doRefresh);
                // A moved-in directory also gets tasks for the same names under lastPath, which is
                // only right when the matching MOVED_FROM arrived just before.
                if ((event & FileObserver.MOVED_TO) == FileObserver.MOVED_TO) {
                    refreshRenamedDirectory(subFiles, doRefresh);
                }
            } else {
                LogUtils.logWarn(LogModule.scan, "PictureFileObserver subFiles is null");
            }
        } else {
            // 文件和路径要区别对待
            refreshFile(dirFile, doRefresh);
        }
    }

    /**
     * 是否可监听
     *
     * @return
     */
    public boolean canWatch() {
        // A non-null map means watching is already under way.
        if (watchers != null) {
            return false;
        }
        if (dirs == null || dirs.isEmpty()) {
            return false;
        }
        return true;
    }

    public synchronized void startWatching() {
        if (!canWatch()) {
            return;
        }
        if (isHtcDevice()) {
            return;
        }
        LogUtils.logInfo(LogModule.alone, "文件变化监控开始, startWatching");

        if (watchers != null) {
            watchers.clear();
        }
        watchers = null;
        watchers = new HashMap();

        // A fresh executor is made on each start, since stopWatching shuts the previous one down.
        executor = (ThreadPoolExecutor) ThreadPoolFactory.newBoundedPool(1, "picture_file_observer");
        registerWatchers();

        Collection<FileEventObserver> values = watchers.values();
        for (FileEventObserver obs : values) {
            if (obs != null) {
                obs.startWatching();
            }
        }

        LogUtils.logInfo(LogModule.alone, "文件变化监控结束, startWatching");
    }

    /**
     * Example: the root /storage/sdcard0 with the camera entry /DCIM/Camera gives
     * /storage/sdcard0/DCIM/Camera after PathUtils.normalize. The entry / stands for the root
     * itself, and // is skipped.
     */
    public void registerWatchers() {
        String tmpDir = null;
        String directDir = null;
        for (String cameraDir : PictureClassifier.cameraDirs) {
            if (cameraDir == null || cameraDir.compareTo("//") == 0) {
                continue;
            }

            Iterator iterator = dirs.iterator();
            while (iterator.hasNext()) {
                String sdRoot = (String) iterator.next();

                directDir = sdRoot;
                if (cameraDir.compareTo("/") != 0) {
                    tmpDir = sdRoot + cameraDir;
                    tmpDir = PathUtils.normalize(tmpDir);
                    directDir = tmpDir;
                }

                File directFile = new File(directDir);
                if (!directFile.exists()) {
                    continue;
                }

                // The containsKey check keeps one observer per path when different entries or
                // roots resolve to the same directory.
                if (watchers != null && !watchers.containsKey(directDir)) {
                    FileEventObserver observer = new FileEventObserver(this, directDir, watchLimit);
                    watchers.put(directDir, observer);
                }
            }
        }
    }

    public synchronized void stopWatching() {
        if (watchers != null) {
            Set<Map.Entry> entries = watchers.entrySet();
            for (Map.Entry entry : entries) {
                FileEventObserver fo = (FileEventObserver) entry.getValue();
                fo.stopWatching();
            }
            watchers.clear();
            watchers = null;
            try {
                if (this.executor != null) {
                    // shutdownNow interrupts a running refresh and drops queued ones, and the wait
                    // then has no practical limit. Delayed tasks still on the handler find
                    // executor null afterwards and do nothing.
                    this.executor.shutdownNow();
                    this.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
                    this.executor = null;
                }
            } catch (InterruptedException ex) {
                LogUtils.logWarn(LogModule.network, String.format("stopWatching %s", LogUtils.formatException(ex)));
            }
        }
    }
}

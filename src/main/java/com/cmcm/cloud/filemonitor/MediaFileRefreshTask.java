/*
 * Brings the media store in line with one file path after a delay, in two hops. The handler runs
 * the task first, and that run only submits the same instance to the watcher's executor. The
 * executor's run then queries or updates the store. Depending on the flag and on whether the file
 * exists, it inserts, rescans or deletes the entry.
 */
package com.cmcm.cloud.filemonitor;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.media.PictureQuery;

import java.io.File;

class MediaFileRefreshTask implements Runnable {
    final PictureFileWatcher watcher;
    private final File file;
    private final boolean modified;
    /**
     * False until the first run; it decides whether a run hands the task off or does the work.
     */
    private boolean started;

    public MediaFileRefreshTask(PictureFileWatcher watcher, File file, boolean modified) {
        this.watcher = watcher;
        this.file = file;
        this.modified = modified;
    }

    private void refreshFile() {
        // modified is true for create or move-in events, and then the path is scanned only when
        // the store does not already hold it; otherwise a missing file means a deletion and an
        // existing one means its contents changed.
        if (modified) {
            //  检查是否已在媒体库中，不在的话就插入
            if (!PictureQuery.hasPath(watcher.context, file.getAbsolutePath())) {
                LogUtils.logDebug(LogModule.scan, "发现文件新增：" + file.getAbsolutePath());
                PictureUtil.scanMediaFile(watcher.context, file);
            }
        } else {
            if (!file.exists()) {
                LogUtils.logDebug(LogModule.scan, "发现文件删除：" + file.getAbsolutePath());
                PictureQuery.deleteByPath(watcher.context, file.getAbsolutePath());
            } else {
                LogUtils.logDebug(LogModule.scan, "发现文件修改：" + file.getAbsolutePath());
                PictureUtil.scanMediaFile(watcher.context, file);
            }
        }
    }

    @Override
    public void run() {
        try {
            if (started) {
                refreshFile();
            } else {
                started = true;
                // Without an executor the task ends here and the file is not refreshed.
                if (watcher.executor != null) {
                    watcher.executor.submit(this);
                }
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, "MediaFileRefreshRunnable " + LogUtils.formatException(ex));
        }
    }
}

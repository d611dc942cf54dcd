/*
 * Detects changes to the external images collection of the media store by comparing it with three
 * baselines: the image count, the newest date_modified and the newest date_added. The constructor
 * seeds the baselines. Each content notification cancels any pending PictureCheckTask and posts it
 * again 2 seconds later, so a burst of notifications yields one check. That check queries the
 * store again, updates the baselines and, on a difference, reports event 8 to the listener. All
 * queries are skipped while storage is unavailable.
 */
package com.cmcm.cloud.filemonitor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.StorageState;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class PictureContentObserver extends ContentObserver {

    /**
     * The baselines are static, so every instance reads and updates the same values, and each new
     * instance seeds them again.
     */
    private static int lastModified = 0;
    private static long lastModifiedTime = 0;
    private static long lastAdded = 0;

    private Context context = null;
    private Handler handler = null;

    EventFilter listener = null;

    /**
     * One task instance per observer, so removeCallbacks in onChange can cancel the pending check.
     */
    private Runnable checkTask = new PictureCheckTask(this);

    /**
     * 构造方法
     *
     * @param iContext
     */
    public PictureContentObserver(Context iContext, Handler handler, EventFilter listener) {
        super(handler);
        this.context = iContext;
        this.handler = handler;
        this.listener = listener;
        initBaselines();
    }

    /*
     * 初始化图片变化基线
     */
    private void initBaselines() {
        // Without storage the baselines keep their earlier values, which start at zero.
        if (isStorageAvailable()) {
            initModifiedBaseline();
            initAddedBaseline();
        }
    }

    /*
     * 初始化图片变化基线
     * Picture: 图片数量+最新一张图片的修改时间
     */
    private void initModifiedBaseline() {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"date_modified"},
                    null, null, "date_modified DESC");
            if (cursor == null) {
                LogUtils.logWarn(LogModule.scan, "cursor is null");
                return;
            }

            // An empty store sets the count and the newest time to 0, so the first image added
            // later shows up as a count change.
            lastModified = cursor.getCount();
            if (lastModified > 0) {
                if (cursor.moveToFirst()) {
                    // 设置最后修改的picture
                    lastModifiedTime = cursor.getLong(0);
                }
            } else {
                // 如果一张图片没有
                lastModifiedTime = 0;
            }
        } catch (Exception ex) {
            LogUtils.logWarn
                    (LogModule.scan, "initPictureChange " + LogUtils.formatException(ex));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /*
     * 初始化图片变化基线
     * PictureDir: 最新一张图片的添加时间
     */
    private void initAddedBaseline() {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"date_added"}, null,
                    null, "date_added DESC");
            if (cursor == null) {
                LogUtils.logWarn(LogModule.scan, "cursor is null");
                return;
            }

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    lastAdded = cursor.getLong(0);
                }
            } else {
                // 如果一张图片没有
                lastAdded = 0;
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, "initPictureDirChange " + LogUtils.formatException(ex));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * 检查图片、目录是否发生变化
     *
     * @return
     */
    final boolean hasChanged() {
        // Returns false without storage, and the baselines stay untouched until storage returns.
        if (!isStorageAvailable()) {
            return false;
        }

        boolean changed = false;
        // Both checks always run, so each baseline stays current.
        if (checkModifiedChanged()) {
            changed = true;
        }
        if (checkAddedChanged()) {
            changed = true;
        }
        return changed;
    }

    /*
     * 检查图片变化
     * PictureStat: 图片数量+最新一张图片的修改时间
     */
    private boolean checkModifiedChanged() {
        boolean changed = false;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"date_modified"},
                    null, null, "date_modified DESC");
            // A null cursor or a query exception returns false and leaves the baselines as they
            // were.
            if (cursor == null) {
                LogUtils.logWarn(LogModule.scan, "cursor is null");
                return changed;
            }

            // Example: the baseline is 10 images with newest time 1000. Finding 11 images is a
            // count change, and 11 and the new newest time are stored. Finding 10 images with
            // newest 1200 fires only the time check below.
            int tempPictures = cursor.getCount();
            // A count change updates both the count and the newest modified time.
            if (lastModified != tempPictures) {
                lastModified = tempPictures;
                lastModifiedTime = (tempPictures > 0 && cursor.moveToFirst()) ? cursor.getLong(0) : 0;
                changed = true;
            }

            // Equal count and equal newest time report no change here. An example is one image
            // removed and another with an older modified time added; checkAddedChanged may still
            // catch that case through its date_added.
            if (!changed) {
                if (tempPictures > 0) {
                    long tempLastChangedAt = 0;
                    cursor.moveToFirst();

                    tempLastChangedAt = cursor.getLong(0);
                    if (tempLastChangedAt != lastModifiedTime) {
                        lastModifiedTime = tempLastChangedAt;
                        changed = true;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, "checkPictureChange " + LogUtils.formatException(ex));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return changed;
    }

    /*
     * 检查图片目录变化
     * PictureDir: 最新一张图片的添加时间
     */
    private boolean checkAddedChanged() {
        boolean changed = false;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"date_added"}, null,
                    null, "date_added DESC");
            if (cursor == null) {
                LogUtils.logWarn(LogModule.scan, "cursor is null");
                return changed;
            }

            long tempLastChangedAt = 0;
            // On an empty cursor moveToFirst returns false and the value stays 0. A store that has
            // been emptied while the baseline is nonzero therefore counts as a change and resets
            // the baseline to 0.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                tempLastChangedAt = cursor.getLong(0);
            }
            if (tempLastChangedAt != lastAdded) {
                lastAdded = tempLastChangedAt;
                changed = true;
            }

        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, "checkPictureDirChange " + LogUtils.formatException(ex));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return changed;
    }

    private boolean isStorageAvailable() {
        return StorageState.isAvailable();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Also called directly by ObserverManager.filterEvent to request another check.
        super.onChange(selfChange);
        // 取消之前未执行的任务
        handler.removeCallbacks(checkTask);
        // 延迟处理
        handler.postDelayed(checkTask, 2000);
    }
}

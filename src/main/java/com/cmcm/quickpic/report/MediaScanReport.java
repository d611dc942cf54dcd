/*
 * Sends cmqp_media_scan for one scanned directory: its name, its path with the storage prefix
 * removed, and its picture count. The inputs are checked, shortened and put into a fresh instance
 * before reporting, so buildParams adds nothing.
 */
package com.cmcm.quickpic.report;

import android.text.TextUtils;

import com.jalmebex.ui.cloud.FileUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;

/**
 * cmqp_media_scan
 * 目录名称、路径及目录图片个数
 */
public class MediaScanReport extends BaseReport {

    private MediaScanReport() {

        setEventName("cmqp_media_scan");
    }

    public static void report(String dirName, String fullPath, short picCount) {
        // TextUtils.isEmpty is true for null as well as for "", so a missing name or path is only
        // logged and nothing is sent.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fullPath)) {
            LogUtils.logWarn(LogModule.alone,"InfocMediaScan dirName " + dirName + ", path=" + fullPath);
            return;
        }
        MediaScanReport report = new MediaScanReport();
        // The prefix is removed before truncation, so the 128 limit applies to what remains of the
        // path.
        String path = FileUtil.stripStoragePrefix(fullPath);

        // The limits passed to TextUtil.truncate are 50 for the name and 128 for the path.
        dirName = TextUtil.truncate(dirName, 50);
        path = TextUtil.truncate(path, 128);

        report.put("dir_name", dirName);
        report.put("path", path);
        report.put("pic_count", picCount);
        report.report();
    }

    @Override
    protected void buildParams() {
    }

    @Override
    public void reset() {
        super.reset();

        put("dir_name", "");
        put("path", "");
        put("pic_count", 0);
    }
}

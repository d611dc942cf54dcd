/*
 * Collects quality figures for one photo upload as a report bound to its own table name. Each
 * setter keeps the value in a field and also puts it under its key right away. buildParams later
 * writes every key again from the fields and adds the time and the network state, so the fields
 * decide what a report finally carries. reset overwrites the stored keys with zeros and an empty
 * url but leaves the fields alone, so a reused instance reports its old values again unless the
 * setters are called first.
 */
package com.cmcm.cloud.infoc;

import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.BackupEndpoints;

/**
 * 单张图片上传的质量统计；
 */

public class CloudSinglePhotoReport extends BaseReport {
    private static final String tableName = CloudConstants.keyPrefix + "cloud_single_photo";
    private int code;
    private int size;
    private String url;
    private int times;
    /**
     * These stay -1 and 1 until buildParams sees a retryable code; after that the fields keep the
     * last measured values for later builds too.
     */
    private int netType = -1;
    private int netStatus = 1;
    /**
     * 重试次数；
     */
    private int retryCount = 0;

    public CloudSinglePhotoReport() {
        setTableName(tableName);
    }

    public static CloudSinglePhotoReport create() {
        return new CloudSinglePhotoReport();
    }

    public CloudSinglePhotoReport setCode(int code) {
        this.code = code;
        put("code", code);
        return this;
    }

    @Override
    protected void buildParams() {
        // Seconds since the epoch, cast to int.
        put("uptime2", (int) (System.currentTimeMillis() / 1000));
        put("bversion", 1);
        // Network type and availability are sampled only for codes that BackupEndpoints counts as
        // retryable, so a report with any other code carries the defaults or values from an
        // earlier build.
        if (BackupEndpoints.isRetryableError(code)) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetworkAvailable() ? 1 : 0;
        }
        put("code", code);
        put("size", size);
        put("url", url);
        put("times", times);
        put("net_type", netType);
        put("net_status", netStatus);
        put("retrycount", retryCount);

        LogUtils.logVerbose(LogModule.alone, "report " + this.toString());
    }

    public CloudSinglePhotoReport setSize(int size) {
        this.size = size;
        put("size", size);
        return this;
    }

    public CloudSinglePhotoReport setTimes(int times) {
        this.times = times;
        put("times", times);
        return this;
    }

    public CloudSinglePhotoReport setUrl(String url) {
        // A url longer than 512 characters is cut to its first 512, so a 600-character url keeps
        // characters 0 to 511; null and empty urls pass through unchanged.
        if (!TextUtils.isEmpty(url) && url.length() > 512) {
            url = url.substring(0, 512);
        }
        this.url = url;
        put("url", url);
        return this;
    }

    /**
     * Overwrites only the stored keys. The fields keep their values, and buildParams writes them
     * again on the next report.
     */
    @Override
    public void reset() {
        put("uptime2", (int) (System.currentTimeMillis() / 1000));
        put("code", 0);
        put("size", 0);
        put("url", "");
        put("times", 0);
        put("net_type", 0);
        put("net_status", 0);
        put("retrycount", 0);
    }

    public CloudSinglePhotoReport setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        put("retrycount", retryCount);
        return this;
    }

    @Override
    public String toString() {
        return "InfocCloudSinglePhoto " + "[code=" + code + "," + "size=" + size + "," + "url=" + url + "," + "times=" + times + "," + "net_type=" + netType + "," + "net_status=" + netStatus + "," + "retrycount=" + retryCount + "]";
    }
}

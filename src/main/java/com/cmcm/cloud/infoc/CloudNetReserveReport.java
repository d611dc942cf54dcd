/*
 * Builds an analytics row for a network operation: operation type, code, message, URL and retry
 * count, stamped with the current second and version 3. Network type and availability are sampled
 * only for codes that BackupEndpoints treats as retryable; otherwise -1 and 1 are sent.
 */
package com.cmcm.cloud.infoc;

import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.http.BackupEndpoints;

/**
 * Setters only store fields. Everything is put in buildParams, apart from the defaults written by
 * reset.
 */
public class CloudNetReserveReport extends BaseReport {

    private final static String tableName = CloudConstants.keyPrefix + "cloud_net_reserve";

    private int opType;

    private int code;

    private String msg;

    private int retryCount;

    private int netType = -1;

    private int netStatus = 1;

    private String url;

    public CloudNetReserveReport() {
        super();
        setTableName(tableName);
    }

    public static CloudNetReserveReport create() {
        return new CloudNetReserveReport();
    }

    public CloudNetReserveReport setOpType(int opType) {
        this.opType = opType;

        return this;
    }

    @Override
    protected void buildParams() {
        long nowMillis = System.currentTimeMillis();
        int currSec = (int) (nowMillis / 1000);

        put("uptime2", currSec);
        put("opttype", opType);
        put("bversion", 3);
        put("url", url);
        put("code", code);
        put("msg", msg);

        // Uses the stored absolute code, so a negative code from setCode is checked as positive.
        if (BackupEndpoints.isRetryableError(code)) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetAvailable() ? 1 : 0;
        }

        put("retrycount", retryCount);
        put("net_type", netType);
        put("net_status", netStatus);
    }

    public CloudNetReserveReport setCode(int code) {
        // Stores the absolute value, so -5 becomes 5.
        this.code = code < 0 ? (-code) : code;

        return this;
    }

    public CloudNetReserveReport setRetryCount(int retryCount) {
        this.retryCount = retryCount;

        return this;
    }

    public CloudNetReserveReport setUrl(String url) {
        // Keeps the first 128 characters; null or empty passes through unchanged.
        if (!TextUtils.isEmpty(url) && url.length() > 128) {
            url = url.substring(0, 128);
        }
        this.url = url;

        return this;
    }

    public CloudNetReserveReport setMsg(String msg) {
        // Keeps the first 250 characters; null or empty passes through unchanged.
        if (!TextUtils.isEmpty(msg) && msg.length() > 250) {
            msg = msg.substring(0, 250);
        }
        this.msg = msg;

        return this;
    }

    @Override
    public void reset() {
        // Puts default params, such as opttype 1 and bversion 0. buildParams overwrites every key
        // written here.
        long nowMillis = System.currentTimeMillis();
        int currSec = (int) (nowMillis / 1000);

        put("uptime2", currSec);
        put("opttype", 0x01);
        put("bversion", 0);
        put("url", "");
        put("retrycount", 0);
        put("net_type", 0);
        put("net_status", 0);
        put("code", 0);
        put("msg", "");
    }
}

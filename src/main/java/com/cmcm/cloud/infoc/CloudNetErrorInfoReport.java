/*
 * Builds a network-error analytics row: return code and message, URL, IP, retry count and a
 * function name. create is a plain factory. buildParams samples the network type and availability
 * only when BackupEndpoints treats the return code as retryable.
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
 * Setters here put their value into the params immediately as well as storing it. buildParams then
 * adds time, version and network state.
 */
public class CloudNetErrorInfoReport extends BaseReport {
    private final static String tableName =

    CloudConstants.keyPrefix + "cloud_net_error_info";

    private int retCode;

    private String retInfo;

    /**
     * Stays -1, and netStatus stays 1, unless buildParams samples them.
     */
    private int netType = -1;

    private int netStatus = 1;

    private String url;

    private String ip;

    private int retryCount;

    public CloudNetErrorInfoReport() {
        super();
        setTableName(tableName);
    }

    public static CloudNetErrorInfoReport create() {
        return new CloudNetErrorInfoReport();
    }

    public CloudNetErrorInfoReport setRetCode(int retCode) {
        this.retCode = retCode;
        put("ret_code", retCode);
        return this;
    }

    /**
     * url, ipaddr and retrycount are written again from the fields, but ret_code, ret_info and
     * fun_name keep whatever the setters or reset put.
     */
    @Override
    protected void buildParams() {
        put("uptime2", (int) (System.currentTimeMillis() / 1000));
        put("bversion", 8);

        if (BackupEndpoints.isRetryableError(retCode)) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetAvailable() ? 1 : 0;
        }
        put("net_type", netType);
        put("net_status", netStatus);
        put("url", url);
        put("ipaddr", ip);
        put("retrycount", retryCount);
        LogUtils.logVerbose(LogModule.alone, "report " + toString());
    }

    public CloudNetErrorInfoReport setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        put("retrycount", retryCount);
        return this;
    }

    /**
     * Kept only in the params and not in a field, so toString does not show it.
     */
    public CloudNetErrorInfoReport setFunName(String funName) {
        put("fun_name", funName);
        return this;
    }

    @Override
    public void reset() {
        // Writes default params, including a timestamp that buildParams later replaces with a
        // fresh one.
        put("uptime2", (int) (System.currentTimeMillis() / 1000));
        put("fun_name", "");
        put("ret_code", 0);
        put("ret_info", "");
        put("net_type", 0);
        put("net_status", 0);
        put("url", "");
        put("ipaddr", "");
        put("retrycount", 0);
    }

    public CloudNetErrorInfoReport setRetInfo(String retInfo) {
        // Keeps the first 250 characters, so a 300-character message loses its last 50; null
        // passes through unchanged.
        if (!TextUtils.isEmpty(retInfo) && retInfo.length() > 250) {
            retInfo = retInfo.substring(0, 250);
        }
        this.retInfo = retInfo;
        put("ret_info", retInfo);
        return this;
    }

    public CloudNetErrorInfoReport setUrl(String url) {
        // Keeps the first 128 characters; null or empty passes through.
        if (!TextUtils.isEmpty(url) && url.length() > 128) {
            url = url.substring(0, 128);
        }
        this.url = url;
        put("url", url);
        return this;
    }

    public CloudNetErrorInfoReport setIp(String ip) {
        this.ip = ip;
        put("ipaddr", ip);
        return this;
    }

    @Override
    public String toString() {
        // Lists only fields, so ret_info and fun_name are left out.
        return "InfocCloudNetErrorInfo [" + "ret_code=" + retCode + ","
                + "net_type=" + netType + ","
                + "net_status=" + netStatus + "," + "url=" + url + ","
                + "ip=" + ip + ","
                + "retrycount=" + retryCount + "]";
    }

}

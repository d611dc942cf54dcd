/*
 * Gathers the counts for one task (total, success, fail, category, operate and a result code) and
 * turns them into report keys for its table. The setters chain and only store fields. buildParams
 * writes all the keys at once, stamps the time and, for retryable codes, adds the current network
 * type and availability. setTotalCount and setTaskType are other names for setTotal and
 * setOperate.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.BackupEndpoints;

public class SingleTaskReport extends BaseReport {
    private static final String tableName = CloudConstants.keyPrefix + "tphoto_single_task";

    private int total;
    private int success;
    private int fail;
    private int category;
    private int operate;
    private long code;

    public SingleTaskReport() {
        setTableName(tableName);
    }

    /**
     * Setters only store the value. Nothing reaches the report until buildParams runs.
     */
    public SingleTaskReport setTotal(int total) {
        this.total = total;
        return this;
    }

    public SingleTaskReport setTotalCount(int total) {
        return setTotal(total);
    }

    @Override
    protected void buildParams() {
        int uptime2 = (int) (System.currentTimeMillis() / 1000);
        put("uptime2", uptime2);
        put("total", total);
        put("success", success);
        put("fail", fail);
        put("report_version", 1);
        put("category", category);
        put("operate", operate);

        // The long code is narrowed to int before it is reported and checked. A value outside the
        // int range wraps, so the code in the debug log and the reported one can then differ.
        int codeV = (int) code;
        put("code", codeV);
        // Unlike the other report classes, these are locals. Each build starts from -1 and 1, and
        // a non-retryable code never carries over network state from an earlier build.
        int netType = -1, netStatus = 1;
        if (BackupEndpoints.isRetryableError(codeV)) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetworkAvailable() ? 1 : 0;
        }
        put("net_type", netType);
        put("net_status", netStatus);
        LogUtils.logDebug(LogModule.task, "uptime2="+uptime2+", total="+total+", success="+
                success+", fail="+fail+", category="+category+", operate="+operate+", code="+
                code+", net_type="+netType+", net_status="+netStatus+", report_version=1");

    }

    public SingleTaskReport setSuccess(int success) {
        this.success = success;
        return this;
    }

    public SingleTaskReport setCode(long code) {
        this.code = code;
        return this;
    }

    public SingleTaskReport setFail(int fail) {
        this.fail = fail;
        return this;
    }

    public SingleTaskReport setCategory(int category) {
        this.category = category;
        return this;
    }

    public SingleTaskReport setOperate(int operate) {
        this.operate = operate;
        return this;
    }

    public SingleTaskReport setTaskType(int operate) {
        return setOperate(operate);
    }
}

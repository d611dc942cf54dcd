/*
 * Builds an error analytics row with operation type, error code, message, file path, category, and
 * a flag for whether a second storage path exists. Setters only store fields, and buildParams
 * writes them. For codes that BackupEndpoints.isRetryableError accepts, buildParams also samples
 * the current network type and availability; otherwise it sends the stored network defaults.
 */
package com.cmcm.cloud.infoc;

import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.common.util.StoragePathFinder;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.BackupEndpoints;

public class CloudErrorInfoReport extends BaseReport {

    private final static String tableName = CloudConstants.keyPrefix + "cloud_engine_error_info";

    private int opType;

    private int errCode;

    private String errInfo;

    private String filePath;

    private int category;

    private int netType = -1;

    private int netStatus = 1;

    /**
     * Shared cache: 0 means not yet checked, 1 means StoragePathFinder listed exactly two paths,
     * and 2 means any other count. It is computed once per process.
     */
    private static int extStorage = 0;

    public CloudErrorInfoReport() {
        super();
        setTableName(tableName);
    }

    private CloudErrorInfoReport detectExternalStorage() {
        if (extStorage == 0) {
            if (new StoragePathFinder().getStoragePaths().size() == 2) {
                extStorage = 1;
            } else {
                extStorage = 2;
            }
        }

        return this;
    }

    public CloudErrorInfoReport setOpType(int opType) {
        this.opType = opType;
        return this;
    }

    @Override
    protected void buildParams() {
        detectExternalStorage();

        long nowMillis = System.currentTimeMillis();
        int currSec = (int) (nowMillis / 1000);

        put("uptime2", currSec);
        put("optype", opType);
        put("err_code", errCode);
        // A null or empty message or path is sent as an empty string.
        put("err_info", TextUtils.isEmpty(errInfo) ? "" : errInfo);
        put("ext_storage", extStorage);
        put("file_path", TextUtils.isEmpty(filePath) ? "" : filePath);
        put("category", category);
        put("bversion", 7);

        if (BackupEndpoints.isRetryableError(errCode)) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetAvailable() ? 1 : 0;
        }

        put("net_type", netType);
        put("net_status", netStatus);

        LogUtils.logVerbose(LogModule.alone, "report " + toString());
    }

    public CloudErrorInfoReport setCategory(int category) {
        this.category = category;
        return this;
    }

    public CloudErrorInfoReport setErrCode(int errCode) {
        // Stores the absolute value, so -404 is sent as 404.
        this.errCode = errCode < 0 ? (-errCode) : errCode;
        return this;
    }

    public CloudErrorInfoReport setErrInfo(String errInfo) {
        this.errInfo = errInfo;
        return this;
    }

    public CloudErrorInfoReport setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Writes 0 for both network fields, unlike the field initializers -1 and 1.
     */
    @Override
    public void reset() {
        opType = 101;
        errCode = 0;
        errInfo = "";
        filePath = "";
        category = 201;
        netStatus = 0;
        netType = 0;
    }
}

/*
 * Summarizes a whole photo task for its report table: counts of total, successful, failed and
 * cancelled items, the category, the operation and why the task ended. Callers chain the setters
 * and one of the markReason methods. buildParams then adds the task's process status and elapsed
 * time from TaskPrefs, and the network state when anything failed. reset zeroes the counts and the
 * reason but not the network fields.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

public class TphotoTaskReport extends BaseReport {
    private static final String tableName = CloudConstants.keyPrefix + "tphoto_task";

    private int total;
    private int success;
    private int fail;
    private int cancel;
    private int reason;
    private int category;
    private int operate;
    private int netType = -1;
    private int netStatus = 1;

    public TphotoTaskReport() {
        setTableName(tableName);
    }

    /**
     * Ending reasons reported under "reason"; 0, the value after construction or reset, means no
     * mark method was called.
     */
    private final int REASON_NORMAL = 1;
    private final int REASON_ERROR = 2;
    private final int REASON_TIMEOUT = 3;

    private TphotoTaskReport setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public TphotoTaskReport setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    protected void buildParams() {
        int uptime2 = (int) (System.currentTimeMillis() / 1000);
        put("uptime2", uptime2);
        put("total", total);
        put("success", success);
        put("fail", fail);
        put("cancel", cancel);
        put("reason", reason);
        put("category", category);
        put("operate", operate);
        int processStatus = TaskPrefs.getInstance().getTaskProcessStatus();
        put("process", processStatus);
        // TaskPrefs holds the task start time in milliseconds, or 0 when none is recorded.
        long startTime = TaskPrefs.getInstance().getTaskAllTime();
        int allTime = 0;
        if (startTime != 0) {
            // Whole minutes since the start, rounded down, so a task started 150,000 ms ago
            // reports 2. The stored start is then cleared, so only the first build after a start
            // reports a nonzero time.
            allTime = (int) ((System.currentTimeMillis() - startTime) / 60000);
            TaskPrefs.getInstance().setTaskAllTime(0);
        }
        put("alltime", allTime);

        // Network state is sampled only when at least one item failed; otherwise the fields keep
        // -1 and 1, or whatever an earlier failing build left in them.
        if (fail > 0) {
            netType = NetworkUtil.getNetworkType(AppContext.getContext());
            netStatus = NetUtil.isNetworkAvailable() ? 1 : 0;
        }
        put("net_type", netType);
        put("net_status", netStatus);
        put("bversion", 1);
    }

    public TphotoTaskReport setSuccess(int success) {
        this.success = success;
        return this;
    }

    public TphotoTaskReport setFail(int fail) {
        this.fail = fail;
        return this;
    }

    @Override
    public void reset() {
        total = 0;
        success = 0;
        fail = 0;
        cancel = 0;
        reason = 0;
        category = 0;
        operate = 0;
    }

    public TphotoTaskReport setCancel(int cancel) {
        this.cancel = cancel;
        return this;
    }

    public TphotoTaskReport setCategory(int category) {
        this.category = category;
        return this;
    }

    public TphotoTaskReport setOperate(int operate) {
        this.operate = operate;
        return this;
    }

    public TphotoTaskReport markReasonNormal() {
        return setReason(REASON_NORMAL);
    }

    public TphotoTaskReport markReasonError() {
        return setReason(REASON_ERROR);
    }

    public TphotoTaskReport markReasonTimeout() {
        return setReason(REASON_TIMEOUT);
    }
}

/*
 * Gives per-category data operations over a CategoryDataEngine: subclasses supply the operation
 * type, and each size, count and filter call here passes it to the engine with a filter or a
 * selection list. Size and count queries log any exception and return -1, so callers must treat a
 * negative result as failure rather than as empty. The two readiness checks use the scan manager
 * fetched from EngineEntry and answer false when it is absent or the call fails.
 */
package com.cmcm.cloud.engine.facade;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.ParcelableIFilter;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.engine.CategoryDataEngine;
import com.cmcm.cloud.engine.DataSourceType;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.binding.EngineEntry;

import java.util.List;

/**
 * 数据操作基类
 *
 */

public abstract class BaseDataOperator {

    /**
     * Engine that the calls are forwarded to; set once by the constructor and also read by
     * subclasses such as PictureDataOperator.
     */
    protected CategoryDataEngine service;

    /**
     * Package-private, so only classes in this package can subclass.
     */
    BaseDataOperator(CategoryDataEngine service) {
        this.service = service;
    }

    /**
     * Category code passed to the engine calls below; PictureDataOperator returns 12.
     */
    public abstract int getOperationType();

    /**
     * isApply and refresh pass through untouched, and type goes in as a separate argument after
     * the operation type added here.
     */
    public void applyFilter(boolean isApply, int type, QueryFilter filter, boolean refresh) {
        service.queryCount(isApply, getOperationType(), type, filter, refresh);
    }

    /**
     * 获取需要扫描的数据的大小
     */
    public long restoreByFilter(QueryFilter queryFilter) {
        // Starts at -1 so a failed engine call is reported as -1 instead of 0.
        long totalSize = -1;
        int operationType = getOperationType();
        try {
            // The filter is wrapped in ParcelableIFilter here, unlike applyFilter, which hands it
            // over as is.
            totalSize = service.sumSize(operationType, new ParcelableIFilter(queryFilter));
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return totalSize;
    }

    public long querySize(QueryFilter queryFilter) {
        // Same result as restoreByFilter, including -1 on failure.
        return restoreByFilter(queryFilter);
    }

    /**
     * 获取选中扫描项的大小
     */
    public long restoreItems(List selections) {
        long totalSize = -1;
        int operationType = getOperationType();
        try {
            // Restorable source; deleteItems makes the same call with CloudDeletable to size the
            // selection for deletion instead.
            totalSize = service.getTotalSize(operationType, DataSourceType.Restorable, selections);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return totalSize;
    }

    public long deleteItems(List selections) {
        long totalSize = -1;
        int operationType = getOperationType();
        try {
            totalSize = service.getTotalSize(operationType, DataSourceType.CloudDeletable, selections);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return totalSize;
    }

    /**
     * 获取选中文件项的个数
     */
    public int restoreItemCount(List selections) {
        int count = -1;
        int operationType = getOperationType();
        try {
            // count stays -1 when the engine throws; an empty selection is passed on without a
            // check.
            count = service.countByType(operationType, DataSourceType.Restorable, selections);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return count;
    }

    /**
     * 获取需要删除的数据的大小
     */
    public long deleteByFilter(QueryFilter queryFilter) {
        long totalSize = -1;
        int operationType = getOperationType();
        try {
            // Unlike restoreByFilter this asks countMatching, so the value is whatever that call
            // returns, held in a long.
            totalSize = service.countMatching(operationType, new ParcelableIFilter(queryFilter));
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return totalSize;
    }


    /**
     * 获取选中删除项的个数
     */
    public int deleteItemCount(List selections) {
        int count = -1;
        int operationType = getOperationType();
        try {
            count = service.countByType(operationType, DataSourceType.CloudDeletable, selections);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return count;
    }

    private IScanManager getScanManager() {
        // Looked up on every call rather than kept in a field, so each readiness check sees the
        // current scan manager or null.
        return EngineEntry.fetchEngineSource();
    }

    public boolean isScanReady() {
        getOperationType();
        try {
            IScanManager scanManagerBinder = getScanManager();
            if (scanManagerBinder != null) {
                // Ready here means the status reports isScanning; a null manager or any exception
                // gives false.
                return scanManagerBinder.getScanStatus().isScanning();
            } else {
                LogUtils.logWarn(LogModule.alone, "scanManagerBinder is null");
                return false;
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup,
                    LogUtils.formatException(ex));
        }
        return false;
    }

    public boolean isDeleteReady() {
        getOperationType();
        try {
            IScanManager scanManagerBinder = getScanManager();
            if (scanManagerBinder != null) {
                // Uses isBusy rather than isScanning; the null and exception cases give false as
                // in isScanReady.
                return scanManagerBinder.getScanStatus().isBusy();
            } else {
                LogUtils.logWarn(LogModule.alone, "scanManagerBinder is null");
                return false;
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return false;
    }
}

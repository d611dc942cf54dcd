/*
 * Adapts SyncObserver callbacks for a ScanManager. A state change updates the category's
 * ScanStatus, then calls the owner's result handler, then sends a completion broadcast; progress
 * goes to the owner and then to a progress broadcast. Item lists are forwarded only when non-empty
 * and otherwise just logged.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncObserver;
import com.cmcm.cloud.engine.model.ScanStatus;

import java.util.List;

class ScanListener implements SyncObserver
{
    final ScanManager owner;

    ScanListener(ScanManager owner)
    {
        this.owner = owner;
    }

    /**
     * 扫描进度回调。
     */
    @Override
    public void onProgress(int category, int count)
    {
        owner.notifyResult(category, count);

        // 发送扫描进度广播。
        ScanManager.sendScanStartBroadcast(category, count);
    }

    /**
     * 同步状态改变回调。
     */
    @Override
    public void onStateChanged(int category, int state, int error)
    {
        // scanStatuses must hold an entry for every reported category, since the result is used
        // without a null check.
        ScanStatus dataClass = (ScanStatus) owner.scanStatuses.get(category);
        // State 2 clears scanning and state 1 clears paused; other states leave the status
        // unchanged.
        if (state == 2) {
            dataClass.setScanning(false);
        } else if (state == 1) {
            dataClass.setPaused(false);
        }

        int result = error;
        // This one code is passed on as 0, e.g. onStateChanged(c, 2, -2201002) calls
        // handleResult(c, 2, 0); the broadcast receives only the state.
        if (result == -2201002) {
            result = 0;
        }
        owner.handleResult(category, state, result);

        // 发送完成广播。
        ScanManager.sendScanEndBroadcast(category, state);
    }

    /**
     * 新增数据回调。
     */
    @Override
    public void onItemsAdded(int category, int code, List items)
    {
        if (ListUtils.isEmpty(items)) {
            LogUtils.logWarn(LogModule.scan, "onAdded,items is null");
        } else {
            LogUtils.logInfo(LogModule.scan, "新增 coreId = " + category + ", type = " + code + ", items.size = " + items.size());
            // The type code comes first here, swapping the order this callback received.
            owner.onItemsScanned(code, category, items);
        }
    }

    /**
     * 更新数据回调。
     */
    @Override
    public void onItemsRemoved(int category, int error, List items)
    {
        // Removed items are fanned out to listeners rather than passed through the owner.
        if (ListUtils.isEmpty(items)) {
            LogUtils.logWarn(LogModule.scan, "onUpdated,items is null");
        } else {
            LogUtils.logInfo(LogModule.scan, "更新 coreId = " + category + ", type = " + error + ", items.size = " + items.size());
            // Every registered listener receives the same list; the cast expects all entries to be
            // ScanControllerListener.
            for (ScanControllerListener listener : (List<ScanControllerListener>) owner.listeners) {
                listener.onBatchError(error, category, items);
            }
        }
    }

    /**
     * 删除数据回调。
     */
    @Override
    public void onItemsUpdated(int category, int error, List items)
    {
        if (ListUtils.isEmpty(items)) {
            LogUtils.logWarn(LogModule.scan, "onDeleted,items is null");
        } else {
            LogUtils.logInfo(LogModule.scan, "删除 coreId = " + category + ", type = " + error + ", items.size = " + items.size());
            // Items from this callback go to the owner's notifyItemsDeleted.
            owner.notifyItemsDeleted(error, category, items);
        }
    }
}

/*
 * The scan event listener that ScanManager.bindScanOperator registers on the scan engine. Start
 * and item-added events go to manager.stateListener, and item-added and item-removed results go to
 * manager.notifyProgress. The batch callbacks and onFinish do nothing beyond the parent call, plus
 * a log line in onFinish.
 */
package com.jalmebex.ui.backup.storagetips;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.facade.EmptyScanListener;

import java.util.List;

class ScanEventRelay extends EmptyScanListener{
    final ScanManager manager;

    ScanEventRelay(ScanManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // stateListener is the manager's package-private field and may be null, so each use checks
        // it.
        if (manager.stateListener != null) {
            manager.stateListener.onScanBegin();
        }
        LogUtils.logDebug(LogModule.scan, "page scan local begin " );
    }

    @Override
    public void onItemAdded(int result) {
        super.onItemAdded(result);
        if (manager.stateListener != null) {
            manager.stateListener.onScanEnd(result);
        }
        LogUtils.logDebug(LogModule.scan, "page scan local end result " + result);
        manager.notifyProgress(result);
    }

    @Override
    public void onBatchAdded(List list) {
        super.onBatchAdded(list);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LogUtils.logDebug(LogModule.scan, "page scan cloud begin");
    }

    @Override
    public void onItemRemoved(int result) {
        super.onItemRemoved(result);
        LogUtils.logDebug(LogModule.scan, "page scan cloud end  result " + result);
        manager.notifyProgress(result);

    }

    @Override
    public void onBatchRemoved(List list) {
        super.onBatchRemoved(list);
    }

    @Override
    public void onBatchStatusChanged(List list) {
        super.onBatchStatusChanged(list);
    }

    @Override
    public void onBatchError(List list) {
        super.onBatchError(list);
    }

    @Override
    public void onBatchProgress(List list) {
        super.onBatchProgress(list);
    }

    @Override
    public void onBatchComplete(List list) {
        super.onBatchComplete(list);
    }
}

/*
 * Forwards scan events from the ScanController to every client callback registered on a
 * ScanManagerBinder. Each listener method follows the same pattern: return early if the manager
 * has no callback list, call one ScanManagerCallback method on each entry, record entries whose
 * call throws RemoteException, then remove those from the shared list after the loop. The list is
 * owned by the manager and is also changed by registerListener on binder threads, which is why it
 * is a copy-on-write list that can be iterated while it changes.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.model.ItemHolder;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.engine.callback.ScanManagerCallback;

import java.util.ArrayList;
import java.util.List;

class ScanCallbackDispatcher implements ScanControllerListener {

    /**
     * Back-reference whose callbacks list is read and pruned by every event below.
     */
    final ScanManagerBinder manager;

    ScanCallbackDispatcher(ScanManagerBinder manager) {
        this.manager = manager;
    }

    /**
     * Unwraps each ItemHolder to its item so the list sent across IPC carries the items rather
     * than the holders; an empty input gives an empty list, and any element that is not an
     * ItemHolder fails with ClassCastException.
     */
    private List collectNames(List list){
        List pairs = new ArrayList();
        for(ItemHolder item : (List<ItemHolder>) list){
            pairs.add(item.getItem());
        }
        return pairs;
    }

    @Override
    public void onStart(int phaseIndex) {
        // The check covers the shared list field, and the logged value is that same list, so the
        // message always ends in null.
        if(manager.callbacks == null){
            LogUtils.logWarn(LogModule.scan, "scan manager binder, scan call back, "
                    + manager.callbacks);
            return;
        }
        // Failed callbacks are gathered here instead of removed mid-loop, so the copy-on-write
        // list is rewritten once, in a single removeAll, rather than once per failure.
        List brokenCallback = new ArrayList();
        for(Object entry : manager.callbacks){
            // A RemoteException from one client is caught per entry, so the remaining callbacks
            // still receive the event.
            try {
                ScanManagerCallback callback = (ScanManagerCallback)entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onAllBegin, "
                        + callback);
                if(callback != null) {
                    callback.getScanState(phaseIndex);
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        // Dropping entries whose call failed means a client whose process is gone stops receiving
        // events; if every call succeeds, the list is left unchanged.
        manager.callbacks.removeAll(brokenCallback);
    }

    @Override
    public void onProgress(int phaseIndex, int progress) {
        if(manager.callbacks == null){
            LogUtils.logWarn(LogModule.scan, "scan manager binder, scan call back, "
                    + manager.callbacks);
            return;
        }
        List brokenCallback = new ArrayList();
        for(Object entry : manager.callbacks){
            try {
                ScanManagerCallback callback = (ScanManagerCallback)entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onAllEnd, "
                        + callback);
                if(callback != null) {
                    // Both values pass through unchanged to getResult, phase first and then
                    // progress.
                    callback.getResult(phaseIndex, progress);
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }

    @Override
    public void onItemFound(int phaseIndex, int state, int totalCount) {
        if (manager.callbacks == null) {
            LogUtils.logWarn(LogModule.scan, "scan manager binder, scan call back, "
                    + manager.callbacks);
            return;
        }
        LogUtils.logDebug(LogModule.scan,
                "ScanManagerBinder scan end :  cat " + phaseIndex + ", code " + totalCount);
        List brokenCallback = new ArrayList();
        for (Object entry : manager.callbacks) {
            try {
                ScanManagerCallback callback = (ScanManagerCallback) entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onEnd, "
                        + callback);
                if (callback != null) {
                    // The argument order changes here: state comes first, then the phase index,
                    // then the total count.
                    callback.getCount(state, phaseIndex, totalCount);
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }

    @Override
    public void onBatchFound(int idx, int state, List files) {
        // Unlike the start, progress, count and complete events, the batch events return without
        // logging when there is no callback list.
        if(manager.callbacks == null){
            return;
        }
        List brokenCallback = new ArrayList();
        for(Object entry : manager.callbacks){
            try {
                ScanManagerCallback callback = (ScanManagerCallback)entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onItemAdd, "
                        + callback);
                if(callback != null) {
                    // collectNames runs inside the loop, so a fresh item list is built for each
                    // callback; with three clients and 100 files, 300 items are copied.
                    callback.reportItems(idx, state, collectNames(files));
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }


    @Override
    public void onComplete(int phaseIndex, int totalCount) {
        if (manager.callbacks == null) {
            LogUtils.logWarn(LogModule.scan, "scan manager binder, scan call back, "
                    + manager.callbacks);
            return;
        }
        List brokenCallback = new ArrayList();
        for (Object entry : manager.callbacks) {
            try {
                ScanManagerCallback callback = (ScanManagerCallback) entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onBegin, "
                        + callback);
                if (callback != null) {
                    // Arguments are passed as total count first, then phase index, the reverse of
                    // the order in which onComplete receives them.
                    callback.getProgress(totalCount, phaseIndex);
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }

    @Override
    public void onBatchDone(int phaseIndex, int status, List files) {
        if(manager.callbacks == null){
            return;
        }
        List brokenCallback = new ArrayList();
        for(Object entry : manager.callbacks){
            try {
                ScanManagerCallback callback = (ScanManagerCallback)entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onItemDeleted, "
                        + callback);
                if(callback != null) {
                    // Same delivery pattern as onBatchFound, with the batch routed to
                    // reportChanges instead of reportItems.
                    callback.reportChanges(phaseIndex, status, collectNames(files));
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }

    @Override
    public void onBatchError(int phaseIndex, int status, List files) {
        if(manager.callbacks == null){
            return;
        }
        List brokenCallback = new ArrayList();
        for(Object entry : manager.callbacks){
            try {
                ScanManagerCallback callback = (ScanManagerCallback)entry;
                LogUtils.logDebug(LogModule.scan, "scan manager binder, onItemUpdated, "
                        + callback);
                if(callback != null) {
                    // Batches from onBatchError go to reportBatch, again with items unwrapped
                    // separately for each callback.
                    callback.reportBatch(phaseIndex, status, collectNames(files));
                }
            } catch (RemoteException e) {
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                brokenCallback.add(entry);
            }
        }
        manager.callbacks.removeAll(brokenCallback);
    }
}

/*
 * Binder that serves scan status queries from a ScanController and keeps the list of client
 * callbacks. Its constructor attaches a ScanCallbackDispatcher to the controller, so scan events
 * are pushed to that list. Each registered callback is linked to death, so that its process dying
 * reaches the owner listener.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanController;
import com.cmcm.cloud.engine.callback.ScanManagerCallback;
import com.cmcm.cloud.engine.model.ScanStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanManagerBinder extends ScanManagerBinderStub {

    /**
     * Copy-on-write so the dispatcher can iterate it while registerListener adds entries from
     * another binder thread.
     */
    final List callbacks = new CopyOnWriteArrayList<Object>();
    private ScanController scanEngine;
    /**
     * Package-visible so CallbackDeathRecipient can notify it; it may be null, which the recipient
     * checks.
     */
    EngineStateListener owner;

    public ScanManagerBinder(ScanController engine, EngineStateListener stateListener){
        this.scanEngine = engine;
        scanEngine.addListener(new ScanCallbackDispatcher(this));
        owner = stateListener;
    }

    @Override
    public int queryStatus(int cat) {
        return scanEngine.getCountFiltered(cat, 1, false);
    }

    @Override
    public int queryStatusRange(int startCat, int endCat) {
        return scanEngine.getCount(startCat, endCat);
    }

    @Override
    public ScanStatus getScanStatus() {
        return scanEngine.getScanStatus();
    }

    @Override
    public void registerListener(ScanManagerCallback callback) throws RemoteException {
        // Null and already-registered callbacks are ignored, so registering the same callback
        // twice neither duplicates events nor links a second death recipient.
        if(callback != null && !callbacks.contains(callback)){
            callbacks.add(callback);
            if(callback != null) {
                // deal with the callback death issue
                callback.asBinder().linkToDeath(new CallbackDeathRecipient(this), 0);
            }
            LogUtils.logDebug(LogModule.scan, "KScanManagerBinder.setCallback, curr count "
                    + callbacks.size());
        }
    }

    @Override
    public int getProgress() {
        return scanEngine.startScan(1, false);
    }

    @Override
    public int getPhaseProgress(int phaseInde) {
        return scanEngine.getCountFiltered(phaseInde, 2, false);
    }

    @Override
    public int getState() {
        return scanEngine.startScan(2, false);
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient, int flag) {
        super.linkToDeath(recipient, flag);
    }
}

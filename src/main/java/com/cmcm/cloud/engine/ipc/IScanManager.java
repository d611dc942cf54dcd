/*
 * Binder interface for reading scan progress, state, per-phase progress, single and ranged status
 * values, and the ScanStatus object, and for registering a ScanManagerCallback.
 * ScanManagerBinderStub decodes transactions into these methods.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.ScanManagerCallback;
import com.cmcm.cloud.engine.model.ScanStatus;

public interface IScanManager extends IInterface {
    int getProgress() throws RemoteException;
    int getState()throws RemoteException;
    int getPhaseProgress(int phase) throws RemoteException;
    int queryStatus(int id) throws RemoteException;
    void registerListener(ScanManagerCallback callback) throws RemoteException;
    ScanStatus getScanStatus() throws RemoteException;

    int queryStatusRange(int from , int to) throws RemoteException;
}

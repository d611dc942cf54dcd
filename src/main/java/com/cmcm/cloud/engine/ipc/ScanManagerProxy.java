/*
 * Sends each IScanManager call to the scan service's binder as a blocking transaction. Every call
 * obtains a request and a reply Parcel, writes the interface token and then its arguments,
 * transacts under the matching code from ScanManagerBinderStub, rethrows any remote exception and
 * only then reads the result. The calls that pass and return plain ints share callInts. The
 * listener and status calls are written out in full because they carry a binder or a parcelable.
 * Both parcels are recycled in a finally block whether the call succeeds or throws.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.ScanManagerCallback;
import com.cmcm.cloud.engine.model.ScanStatus;

/**
 * Client-side IScanManager that marshals each call into Parcels for ScanManagerBinderStub. The
 * stub's descriptor is private, so the same string is carried here.
 */
class ScanManagerProxy implements IScanManager {
    /**
     * Must match the string the serving side checks with enforceInterface, or every call is
     * rejected before any argument is read.
     */
    private static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.IScanManagerBinder";

    /**
     * The scan service's binder, which may live in another process; asBinder hands it back
     * unchanged.
     */
    private IBinder remote;

    ScanManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public void registerListener(ScanManagerCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null callback goes over as a null binder instead of failing here, so the serving
            // side decides what a missing listener means.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            // Flag 0 makes the call block until the service replies; readException then rethrows
            // any exception the service wrote in place of a result.
            this.remote.transact(ScanManagerBinderStub.TRANSACTION_registerListener, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public ScanStatus getScanStatus() throws RemoteException {
        ScanStatus _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            this.remote.transact(ScanManagerBinderStub.TRANSACTION_getScanStatus, _data, _reply, 0);
            _reply.readException();
            // The leading int is a presence flag: non-zero means a ScanStatus was written after
            // it, zero means the service returned null.
            if ((0 != _reply.readInt())) {
                _result = (ScanStatus) ScanStatus.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int queryStatusRange(int from, int to) throws RemoteException {
        // The arguments go out as from then to, the order the stub must read them in; for example
        // (0, 3) writes 0 and then 3.
        return callInts(ScanManagerBinderStub.TRANSACTION_queryStatusRange, new int[]{from, to});
    }

    public int queryStatus(int id) throws RemoteException {
        return callInts(ScanManagerBinderStub.TRANSACTION_queryStatus, new int[]{id});
    }

    public int getPhaseProgress(int phase) throws RemoteException {
        return callInts(ScanManagerBinderStub.TRANSACTION_getPhaseProgress, new int[]{phase});
    }

    public int getProgress() throws RemoteException {
        // An empty array writes nothing after the interface token, so the request carries no
        // arguments.
        return callInts(ScanManagerBinderStub.TRANSACTION_getProgress, new int[0]);
    }

    public int getState() throws RemoteException {
        return callInts(ScanManagerBinderStub.TRANSACTION_getState, new int[0]);
    }

    /**
     * Writes the int arguments in order and reads back the int result.
     */
    private int callInts(int code, int[] args) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Ints are written in array order, so the caller's array fixes the order the stub
            // reads them in.
            for (int arg : args) {
                _data.writeInt(arg);
            }
            this.remote.transact(code, _data, _reply, 0);
            // readException has to come first because the reply begins with the exception marker;
            // reading the int before it would return the marker as the result.
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            // Runs on every path, so a failed transact or a rethrown remote exception still
            // returns both parcels to the pool.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}

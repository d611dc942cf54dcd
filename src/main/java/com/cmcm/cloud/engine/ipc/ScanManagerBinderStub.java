/*
 * Server-side base for IScanManager. It attaches itself under DESCRIPTOR, and onTransact checks
 * each parcel's interface token and reads any int arguments in order. It then calls the abstract
 * method a subclass implements and writes a no-exception header followed by an int, or by a
 * marker-prefixed ScanStatus. asInterface returns the local stub for callers in the same process
 * and otherwise wraps the binder in a ScanManagerProxy.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.ScanManagerCallback;
import com.cmcm.cloud.engine.callback.ScanManagerCallbackStub;
import com.cmcm.cloud.engine.model.ScanStatus;

public abstract class ScanManagerBinderStub extends Binder implements IScanManager {
    /**
     * The token each incoming parcel must carry; enforceInterface compares against this exact
     * string.
     */
    private static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.IScanManagerBinder";

    /**
     * Construct the stub and attach it to the interface.
     */
    public ScanManagerBinderStub() {
        // Attaching the interface lets queryLocalInterface find this stub for callers in the same
        // process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IScanManager interface,
     * generating a proxy if needed.
     */
    public static IScanManager asInterface(IBinder binder) {
        if ((binder == null)) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IScanManager))) {
            return ((IScanManager) iin);
        }
        // Any binder without a local IScanManager is treated as remote.
        return new ScanManagerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query.
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_registerListener: {
                // Throws SecurityException on a token mismatch, before the callback binder is
                // read.
                data.enforceInterface(DESCRIPTOR);
                ScanManagerCallback callback;
                // ScanManagerCallbackStub.asInterface turns the incoming binder into a
                // ScanManagerCallback before it is registered.
                callback = ScanManagerCallbackStub.asInterface(data.readStrongBinder());
                this.registerListener(callback);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getScanStatus: {
                data.enforceInterface(DESCRIPTOR);
                ScanStatus _result = this.getScanStatus();
                reply.writeNoException();
                // A nullable parcelable is sent as a marker int: 1 followed by the object's
                // fields, or 0 alone for null. The reader must check the marker before it
                // unparcels anything.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value, as the
                    // Parcelable contract defines for results.
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_queryStatusRange: {
                data.enforceInterface(DESCRIPTOR);
                int from;
                // from is read before to, so the sender must write them in that order; writing 5
                // then 10 gives from=5 and to=10.
                from = data.readInt();
                int to;
                to = data.readInt();
                int _result = this.queryStatusRange(from, to);
                reply.writeNoException();
                // The int result follows the exception header.
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_queryStatus: {
                data.enforceInterface(DESCRIPTOR);
                int id;
                id = data.readInt();
                int _result = this.queryStatus(id);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getPhaseProgress: {
                data.enforceInterface(DESCRIPTOR);
                int phase;
                phase = data.readInt();
                int _result = this.getPhaseProgress(phase);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getProgress: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getProgress();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getState: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

        }
        // Unknown codes fall back to Binder.onTransact.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * registerListener is FIRST_CALL_TRANSACTION and each later code adds one, so getScanStatus is
     * FIRST+1 and getState is FIRST+6; any client must use this same numbering.
     */
    static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getScanStatus = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 1);
    static final int TRANSACTION_queryStatusRange = ((IBinder.FIRST_CALL_TRANSACTION + 1) + 1);
    static final int TRANSACTION_queryStatus = ((IBinder.FIRST_CALL_TRANSACTION + 2) + 1);
    static final int TRANSACTION_getPhaseProgress = ((IBinder.FIRST_CALL_TRANSACTION + 3) + 1);
    static final int TRANSACTION_getProgress = ((IBinder.FIRST_CALL_TRANSACTION + 4) + 1);
    static final int TRANSACTION_getState = ((IBinder.FIRST_CALL_TRANSACTION + 5) + 1);
}

/*
 * Server-side base for IMonitorEngine. It attaches itself under DESCRIPTOR, and onTransact checks
 * each parcel's token and decodes that code's arguments. It then calls the abstract method a
 * subclass implements and writes a no-exception header plus any result. asInterface returns this
 * stub in-process and a MonitorEngineBinderProxy otherwise. Every encoding here mirrors one in the
 * proxy, so changing one side means changing the other.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class MonitorEngineBinderStub extends Binder implements IMonitorEngine {
    /**
     * The proxy writes this value as its interface token, and enforceInterface compares against
     * it.
     */
    static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.IMonitorEngineBinder";

    public MonitorEngineBinderStub() {
        // Attaching the interface lets queryLocalInterface return this object for callers in the
        // same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IMonitorEngine interface, generating a proxy if needed.
     */
    public static IMonitorEngine asInterface(IBinder binder) {
        if ((binder == null)) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IMonitorEngine))) {
            return ((IMonitorEngine) iin);
        }
        // Any binder without a local IMonitorEngine is treated as remote and wrapped in a proxy.
        return new MonitorEngineBinderProxy(binder);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_getThumbBinder: {
                // Throws SecurityException if the token differs, before the implementation runs.
                data.enforceInterface(DESCRIPTOR);
                IBinder result = this.getThumbBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }

            case TRANSACTION_getDataBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = this.getDataBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }

            case TRANSACTION_setEnabled: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int decodes as true.
                boolean enabled = (0 != data.readInt());
                this.setEnabled(enabled);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_clearCache: {
                data.enforceInterface(DESCRIPTOR);
                this.clearCache();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getPaths: {
                data.enforceInterface(DESCRIPTOR);
                List _result = this.getPaths();
                reply.writeNoException();
                // writeStringList accepts null, and the proxy then reads null back.
                reply.writeStringList(_result);
                return true;
            }

            case TRANSACTION_addPaths: {
                data.enforceInterface(DESCRIPTOR);
                java.util.ArrayList<String> paths;
                // Returns null when the proxy sent a null list, so addPaths may receive null.
                paths = data.createStringArrayList();
                this.addPaths(paths);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_removePaths: {
                data.enforceInterface(DESCRIPTOR);
                java.util.ArrayList<String> paths;
                paths = data.createStringArrayList();
                // No reply header is written here, because the proxy sends this code one-way with
                // a null reply parcel.
                this.removePaths(paths);
                return true;
            }

            case TRANSACTION_queryPictures: {
                data.enforceInterface(DESCRIPTOR);
                java.util.ArrayList<String> names;
                names = data.createStringArrayList();
                List _result = this.queryPictures(names);
                reply.writeNoException();
                // Writes each element through its own writeToParcel, and the proxy rebuilds the
                // elements as Picture objects.
                reply.writeTypedList(_result);
                return true;
            }
        }
        // Unknown codes fall back to Binder.onTransact.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * getThumbBinder is FIRST_CALL_TRANSACTION and each later code adds one, so setEnabled is
     * FIRST+2 and queryPictures is FIRST+7; these constants, not the interface's declaration
     * order, fix the wire numbering.
     */
    static final int TRANSACTION_getThumbBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getDataBinder = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 1);
    static final int TRANSACTION_setEnabled = ((IBinder.FIRST_CALL_TRANSACTION + 1) + 1);
    static final int TRANSACTION_clearCache = ((IBinder.FIRST_CALL_TRANSACTION + 2) + 1);
    static final int TRANSACTION_getPaths = ((IBinder.FIRST_CALL_TRANSACTION + 3) + 1);
    static final int TRANSACTION_addPaths = ((IBinder.FIRST_CALL_TRANSACTION + 4) + 1);
    static final int TRANSACTION_removePaths = ((IBinder.FIRST_CALL_TRANSACTION + 5) + 1);
    static final int TRANSACTION_queryPictures = ((IBinder.FIRST_CALL_TRANSACTION + 6) + 1);
}

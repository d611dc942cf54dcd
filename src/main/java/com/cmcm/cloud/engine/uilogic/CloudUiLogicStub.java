/*
 * Server side of the binder interface: subclasses implement getValue, and onTransact unpacks
 * incoming calls and writes the result. asInterface hands callers in the same process the local
 * object and wraps remote binders in CloudUiLogicProxy.
 */
package com.cmcm.cloud.engine.uilogic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public  abstract  class CloudUiLogicStub extends Binder implements CloudUiLogic {


    private static final String DESCRIPTOR = "com.cmcm.cloud.engine.ui.binder.ICloudUiLogicBinder";

    private static final int TRANSACTION_getValue = (IBinder.FIRST_CALL_TRANSACTION + 0);

    /**
     * Construct the stub at attach it to the interface.
     */
    public CloudUiLogicStub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface finds it within the same
        // process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.cmcm.cloud.engine.ui.binder.ICloudUiLogicBinder interface,
     * generating a proxy if needed.
     */
    public static CloudUiLogic asInterface(IBinder binder) {
        if ((binder == null)) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        // A local match skips parceling entirely; otherwise every call goes through the proxy.
        if (((iin != null) && (iin instanceof CloudUiLogic))) {
            return ((CloudUiLogic) iin);
        }
        return new CloudUiLogicProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getValue: {
                data.enforceInterface(DESCRIPTOR);
                long _result = this.getValue();
                // Writes the no-exception marker before the long, the order in which the proxy
                // reads them back.
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
        }
        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}

/*
 * Client side of the binder call: getValue writes the interface token, sends the transaction to
 * the remote binder and reads back an exception flag and a long.
 */
package com.cmcm.cloud.engine.uilogic;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CloudUiLogicProxy implements CloudUiLogic {
    private IBinder remote;

    CloudUiLogicProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Must equal the stub's DESCRIPTOR, since the stub's enforceInterface checks this token.
     */
    private static final String DESCRIPTOR = "com.cmcm.cloud.engine.ui.binder.ICloudUiLogicBinder";

    private static final int TRANSACTION_getValue = (IBinder.FIRST_CALL_TRANSACTION + 0);

    @Override
    public long getValue() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(TRANSACTION_getValue, _data, _reply, 0);
            // Rethrows an exception the remote side reported, before the long is read.
            _reply.readException();
            _result = _reply.readLong();
        } finally {
            // Both parcels are recycled even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }


}

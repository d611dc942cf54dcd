/*
 * Client-side proxy for IMonitorEngine. Each method writes the stub's token and any arguments into
 * a pooled Parcel, transacts with the matching MonitorEngineBinderStub code, and reads the result
 * after checking for a remote exception. Path and name lists travel as string lists, and pictures
 * come back as a typed list built with Picture.CREATOR. removePaths is one-way and returns without
 * waiting; every other call blocks until the stub replies.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

class MonitorEngineBinderProxy implements IMonitorEngine {
    /**
     * The target binder; asBinder returns it unchanged.
     */
    private IBinder remote;

    MonitorEngineBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder getThumbBinder() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            // Flags 0 block the call until the stub writes the exception header and the binder.
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_getThumbBinder, _data, _reply, 0);
            _reply.readException();
            return _reply.readStrongBinder();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void addPaths(List paths) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            // The elements are written as strings and rebuilt by the stub with
            // createStringArrayList; a null list arrives at the stub as null.
            _data.writeStringList(paths);
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_addPaths, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void setEnabled(boolean enabled) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            // Encoded as 1 or 0, and the stub treats any nonzero value as true.
            _data.writeInt(((enabled) ? (1) : (0)));
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_setEnabled, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public IBinder getDataBinder() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_getDataBinder, _data, _reply, 0);
            _reply.readException();
            return _reply.readStrongBinder();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Only one Parcel is taken here, because a one-way call has no reply to read.
     */
    public void removePaths(List paths) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            _data.writeStringList(paths);
            // FLAG_ONEWAY makes transact return at once with a null reply, so no remote exception
            // can come back; the stub writes no header for this code either.
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_removePaths, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    public List queryPictures(List names) throws RemoteException {
        List _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            _data.writeStringList(names);
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_queryPictures, _data, _reply, 0);
            _reply.readException();
            // Reads the list the stub wrote with writeTypedList and builds each element through
            // Picture.CREATOR; a null list written by the stub yields null here.
            _result = _reply.createTypedArrayList(Picture.CREATOR);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        // The list was fully read before the finally recycled the reply, so returning it
        // afterwards is fine.
        return _result;
    }

    public void clearCache() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            // A two-way call, so the caller waits until the stub's clearCache has returned.
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_clearCache, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public List getPaths() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(MonitorEngineBinderStub.DESCRIPTOR);
            this.remote.transact(MonitorEngineBinderStub.TRANSACTION_getPaths, _data, _reply, 0);
            _reply.readException();
            // A null list returned by the stub arrives here as null instead of as an empty list.
            return _reply.createStringArrayList();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}

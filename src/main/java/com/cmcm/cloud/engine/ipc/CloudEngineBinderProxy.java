/*
 * Client-side proxy for ICloudEngine. Each method takes pooled Parcels, writes the stub's
 * interface token and any arguments, and makes a blocking transact with the matching stub code. It
 * then reads the exception header the stub wrote and, where there is one, the returned binder.
 * Both Parcels are recycled in finally, so results must be read inside the try. The argument
 * encoding and the transaction codes must mirror CloudEngineBinderStub.onTransact exactly.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.TaskCallback;

/**
 * asInterface creates this proxy when queryLocalInterface finds no local ICloudEngine on the
 * binder.
 */
class CloudEngineBinderProxy implements  ICloudEngine {

	/**
	 * The binder all calls go through; asBinder returns it so the proxy can be passed on or linked
	 * to death.
	 */
	private IBinder remote;

	CloudEngineBinderProxy(IBinder remote) {
		this.remote = remote;
	}

	public void registerCallback(TaskCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			// A null callback goes out as a null binder, and the stub turns it back into a null
			// TaskCallback.
			_data.writeStrongBinder(((callback != null) ? (callback.asBinder())
					: (null)));
			// Flags 0 make a two-way call that blocks until the stub has written its reply.
			remote.transact(CloudEngineBinderStub.TRANSACTION_registerCallback, _data, _reply, 0);
			// Rethrows any exception the stub recorded, and passes silently when the stub wrote
			// writeNoException first.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public void setDebugEnabled(boolean enabled) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			// The boolean is encoded as 1 or 0, and the stub decodes any nonzero int as true.
			_data.writeInt(((enabled) ? (1) : (0)));
                    remote.transact(CloudEngineBinderStub.TRANSACTION_setDebugEnabled, _data, _reply,
                            0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	public IBinder asBinder() {
		return remote;
	}

	public IBinder getEngineBinder() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
                    remote
                            .transact(CloudEngineBinderStub.TRANSACTION_getEngineBinder, _data, _reply,
                                    0);
			_reply.readException();
			// The reply holds the exception header and then the binder, which may be null if the
			// stub returned null.
			return _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public IBinder getScanBinder() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			remote
                            .transact(CloudEngineBinderStub.TRANSACTION_getScanBinder, _data, _reply,
                                    0);
			_reply.readException();
			return _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public IBinder getMonitorBinder() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			remote.transact(CloudEngineBinderStub.TRANSACTION_getMonitorBinder, _data, _reply, 0);
			_reply.readException();
			return _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public IBinder getUploadBinder() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			remote
                            .transact(CloudEngineBinderStub.TRANSACTION_getUploadBinder, _data, _reply,
                                    0);
			_reply.readException();
			return _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public IBinder getRestoreBinder() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
                    remote
                            .transact(CloudEngineBinderStub.TRANSACTION_getRestoreBinder, _data,
                                    _reply, 0);
			_reply.readException();
			return _reply.readStrongBinder();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public void shutdown() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CloudEngineBinderStub.DESCRIPTOR);
			// On the service side this call ends in CloudEngine.shutdownEngine, which disables the
			// engine.
			remote.transact(CloudEngineBinderStub.TRANSACTION_shutdown, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}
}

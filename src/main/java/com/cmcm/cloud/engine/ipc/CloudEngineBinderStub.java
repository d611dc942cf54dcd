/*
 * Server-side base for ICloudEngine. It attaches itself under DESCRIPTOR, and onTransact checks
 * each parcel's interface token and decodes its arguments. It then calls the abstract method that
 * CloudEngine implements and writes a no-exception header followed by any result. asInterface
 * gives in-process callers the stub itself and gives other processes a CloudEngineBinderProxy.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.TaskCallback;
import com.cmcm.cloud.engine.callback.TaskCallbackStub;

public abstract class CloudEngineBinderStub extends Binder implements
		ICloudEngine {
        /**
         * This token must be identical in the proxy and the stub, because enforceInterface rejects
         * parcels carrying any other token.
         */
        static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.ICloudEngineBinder";
	public CloudEngineBinderStub() {
		// Attaching the interface lets queryLocalInterface return this object in-process, so
		// asInterface can skip the proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an ICloudEngine interface, generating a proxy
	 * if needed.
	 */
	public static ICloudEngine asInterface(IBinder binder) {
		if ((binder == null)) {
			return null;
		}
		IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ICloudEngine))) {
			return ((ICloudEngine) iin);
		}
		return new CloudEngineBinderProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query with the interface name.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_registerCallback: {
			// Throws SecurityException on a token mismatch, before any argument is read.
			data.enforceInterface(DESCRIPTOR);
			TaskCallback callback = TaskCallbackStub.asInterface(data
					.readStrongBinder());
			registerCallback(callback);
			// The header is written before any result so that the proxy's readException finds it
			// first.
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_getEngineBinder: {
			data.enforceInterface(DESCRIPTOR);
			IBinder result = getEngineBinder();
			reply.writeNoException();
			// A null result is allowed and reaches the proxy as a null binder.
			reply.writeStrongBinder(result);
			return true;
		}

		case TRANSACTION_getScanBinder: {
			data.enforceInterface(DESCRIPTOR);
			IBinder result = getScanBinder();
			reply.writeNoException();
			reply.writeStrongBinder(result);
			return true;
		}

		case TRANSACTION_getMonitorBinder: {
			data.enforceInterface(DESCRIPTOR);
			IBinder result = getMonitorBinder();
			reply.writeNoException();
			reply.writeStrongBinder(result);
			return true;
		}

		case TRANSACTION_getUploadBinder: {
			data.enforceInterface(DESCRIPTOR);
			IBinder result = getUploadBinder();
			reply.writeNoException();
			reply.writeStrongBinder(result);
			return true;
		}

		case TRANSACTION_getRestoreBinder: {
			data.enforceInterface(DESCRIPTOR);
			IBinder result = getRestoreBinder();
			reply.writeNoException();
			reply.writeStrongBinder(result);
			return true;
		}

		case TRANSACTION_setDebugEnabled: {
			data.enforceInterface(DESCRIPTOR);
			// Any nonzero int means true, which matches the proxy's 1 or 0 encoding.
			boolean enabled = (0 != data.readInt());
			this.setDebugEnabled(enabled);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_shutdown: {
			data.enforceInterface(DESCRIPTOR);
			this.shutdown();
			reply.writeNoException();
			return true;
		}
		}
		// Codes not handled here fall back to Binder.onTransact, which handles the system codes
		// and returns false for the rest.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * registerCallback is FIRST_CALL_TRANSACTION and each later code adds one, so getScanBinder is
	 * FIRST+2 and shutdown is FIRST+7; the proxy relies on these same constants.
	 */
	static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_getEngineBinder = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 1);
	static final int TRANSACTION_getScanBinder = ((IBinder.FIRST_CALL_TRANSACTION + 1) + 1);
	static final int TRANSACTION_getMonitorBinder = ((IBinder.FIRST_CALL_TRANSACTION + 2) + 1);
	static final int TRANSACTION_getUploadBinder = ((IBinder.FIRST_CALL_TRANSACTION + 3) + 1);
	static final int TRANSACTION_getRestoreBinder = ((IBinder.FIRST_CALL_TRANSACTION + 4) + 1);
	static final int TRANSACTION_setDebugEnabled = ((IBinder.FIRST_CALL_TRANSACTION + 5) + 1);
	static final int TRANSACTION_shutdown = ((IBinder.FIRST_CALL_TRANSACTION + 6) + 1);
}

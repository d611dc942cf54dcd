/*
 * Receiving side of ScanManagerCallback: a subclass implements the seven methods, and this class
 * turns incoming binder transactions into calls on them. asInterface lets a caller hold either the
 * local object or a ScanManagerCallbackProxy through the same interface type. For each known code,
 * onTransact checks the interface token and reads the arguments in the order the proxy wrote them.
 * It then calls the method and writes an empty exception marker followed by the int result.
 */
package com.cmcm.cloud.engine.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.model.Item;

/**
 * 扫描的回调接口Stub
 */
public abstract class ScanManagerCallbackStub extends Binder implements ScanManagerCallback {
	/**
	 * Token that both sides write and check. A caller using a different string fails
	 * enforceInterface, which throws SecurityException, so the method is never reached.
	 */
	static final String DESCRIPTOR = "com.cmcm.cloud.engine.callback.IScanManagerBinderCallback";

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public ScanManagerCallbackStub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface on its binder returns
		// it. That is what lets asInterface skip the proxy within the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.cmcm.cloud.engine.callback.IScanManagerBinderCallback
	 * interface, generating a proxy if needed.
	 */
	public static ScanManagerCallback asInterface(IBinder binder) {
		if ((binder == null)) {
			return null;
		}
		// Non-null only when the binder lives in this process; calls then go straight to the
		// object without any parceling.
		IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && iin instanceof ScanManagerCallback)) {
			return ((ScanManagerCallback) iin);
		}
		// Otherwise the binder is remote, and the proxy marshals every call.
		return new ScanManagerCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		final String descriptor = DESCRIPTOR;
		switch (code) {
			// Answers the framework's descriptor query with this interface's name, without
			// checking a token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(descriptor);
				return true;
			}
			case TRANSACTION_getScanState: {
				data.enforceInterface(descriptor);
				int scanType;
				scanType = data.readInt();
				int _result = this.getScanState(scanType);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getProgress: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				int _result = this.getProgress(taskId, scanType);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reportItems: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				java.util.List<Item> items;
				// A list the proxy sent as null (count -1) arrives here as null and is passed to
				// reportItems unchanged.
				items = data.createTypedArrayList(Item.CREATOR);
				int _result = this.reportItems(taskId, scanType, items);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reportChanges: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				java.util.List<Item> items;
				items = data.createTypedArrayList(Item.CREATOR);
				int _result = this.reportChanges(taskId, scanType, items);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reportBatch: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				java.util.List<Item> items;
				items = data.createTypedArrayList(Item.CREATOR);
				int _result = this.reportBatch(taskId, scanType, items);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getCount: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				int state;
				state = data.readInt();
				int _result = this.getCount(taskId, scanType, state);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getResult: {
				data.enforceInterface(descriptor);
				int taskId;
				taskId = data.readInt();
				int scanType;
				scanType = data.readInt();
				int _result = this.getResult(taskId, scanType);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
		}
		// Unrecognised codes go to Binder, which handles its own system codes and returns false
		// for the rest.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and must equal what the proxy sends. The
	 * switch matches by value, so its case order does not matter.
	 */
	static final int TRANSACTION_getScanState = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_getProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_reportItems = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_reportChanges = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_reportBatch = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_getCount = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_getResult = (IBinder.FIRST_CALL_TRANSACTION + 6);

}

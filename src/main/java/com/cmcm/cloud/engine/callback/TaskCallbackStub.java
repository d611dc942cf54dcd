/*
 * Dispatches binder transactions to a subclass's notifyPictures. It answers the descriptor query,
 * checks the interface token, and reads two ints and a Picture list in the proxy's write order. It
 * then calls the method and replies with no exception and no value. asInterface returns the local
 * object when the binder is in this process, and a TaskCallbackProxy otherwise.
 */
package com.cmcm.cloud.engine.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.core.picture.model.Picture;

/**
 * 任务的回调接口Stub
 */
public abstract class TaskCallbackStub extends Binder implements TaskCallback {
	/**
	 * Must equal the token the proxy writes, or enforceInterface rejects the call.
	 */
	static final String DESCRIPTOR = "com.cmcm.cloud.engine.callback.ITaskBinderCallback";

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public TaskCallbackStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.cmcm.cloud.engine.callback.ITaskBinderCallback
	 * interface, generating a proxy if needed.
	 */
	public static TaskCallback asInterface(IBinder binder) {
		if ((binder == null)) {
			return null;
		}
		IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && iin instanceof TaskCallback)) {
			return ((TaskCallback) iin);
		}
		return new TaskCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		final String descriptor = DESCRIPTOR;
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(descriptor);
				return true;
			}
			case TRANSACTION_notifyPictures: {
				data.enforceInterface(descriptor);
				int type;
				type = data.readInt();
				int state;
				state = data.readInt();
				java.util.List<Picture> pictures;
				// A list sent as null arrives as null rather than as an empty list.
				pictures = data.createTypedArrayList(Picture.CREATOR);
				this.notifyPictures(type, state, pictures);
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Only code this stub handles; TaskCallbackProxy sends the same value.
	 */
	static final int TRANSACTION_notifyPictures = (IBinder.FIRST_CALL_TRANSACTION + 0);

}

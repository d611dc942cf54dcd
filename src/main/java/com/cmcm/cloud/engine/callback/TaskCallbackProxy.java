/*
 * Client side of TaskCallback: notifyPictures parcels its two ints and the picture list, sends
 * them to TaskCallbackStub, and waits for a reply carrying only an exception marker.
 */
package com.cmcm.cloud.engine.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

class TaskCallbackProxy implements TaskCallback {
	private IBinder mRemote;

	TaskCallbackProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public void notifyPictures(int taskId, int scanType, List<Picture> pictures) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(TaskCallbackStub.DESCRIPTOR);
			// The stub reads these two ints as type and then state.
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			_data.writeTypedList(pictures);
			mRemote.transact(TaskCallbackStub.TRANSACTION_notifyPictures, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}

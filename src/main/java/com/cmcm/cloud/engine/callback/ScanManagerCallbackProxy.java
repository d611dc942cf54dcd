/*
 * Client side of ScanManagerCallback for a binder in another process, created by
 * ScanManagerCallbackStub.asInterface. Each method packs its arguments into a Parcel and sends
 * them with the stub's matching transaction code. It then blocks until the stub replies and reads
 * back the int the stub wrote. Arguments are written in the order the stub's onTransact reads
 * them, so the two classes must change together.
 */
package com.cmcm.cloud.engine.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.engine.model.Item;

import java.util.List;

class ScanManagerCallbackProxy implements ScanManagerCallback {
	/**
	 * Remote stub's binder, set once by the constructor. Every call transacts on it, and asBinder
	 * hands it back.
	 */
	private IBinder mRemote;

	ScanManagerCallbackProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public int getScanState(int scanType) throws RemoteException {
		// Both parcels come from the Parcel pool and are recycled in finally, so they are returned
		// even when transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			// The interface token must come first, because the stub's enforceInterface checks it
			// against the same DESCRIPTOR before reading any argument.
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(scanType);
			// Flags 0 makes this a two-way call, so the calling thread waits for the stub's reply.
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_getScanState, _data, _reply, 0);
			// Rethrows an exception the remote side recorded in the reply. On success the stub
			// wrote writeNoException, so the int result follows it.
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int getProgress(int taskId, int scanType) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_getProgress, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int getCount(int taskId, int scanType, int state) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			// Written after taskId and scanType because the stub reads the three ints in exactly
			// this order.
			_data.writeInt(state);
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_getCount, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int reportItems(int taskId, int scanType, List<Item> items) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			// writeTypedList writes the count and then each Item. A null list is written as -1,
			// and the stub's createTypedArrayList rebuilds it as null rather than as an empty
			// list.
			_data.writeTypedList(items);
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_reportItems, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int getResult(int taskId, int scanType) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_getResult, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int reportChanges(int taskId, int scanType, List<Item> items) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			_data.writeTypedList(items);
			// Same parcel layout as reportItems; only the transaction code tells the stub which
			// method to run.
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_reportChanges, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public int reportBatch(int taskId, int scanType, List<Item> items) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(ScanManagerCallbackStub.DESCRIPTOR);
			_data.writeInt(taskId);
			_data.writeInt(scanType);
			_data.writeTypedList(items);
			mRemote.transact(ScanManagerCallbackStub.TRANSACTION_reportBatch, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}

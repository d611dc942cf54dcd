package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.TaskCallback;

/**
 * Binder contract for the engine. Stub and proxy must agree on every transaction code and parcel
 * layout, so adding or reordering methods means changing both.
 */
public interface ICloudEngine extends IInterface {
	/**
	 * subscribe callback
	 * 
	 * @throws android.os.RemoteException
	 */
	void registerCallback(TaskCallback callback) throws RemoteException;

	/**
	 * indicate log is enable
	 * 
	 * @throws android.os.RemoteException
	 */
	void setDebugEnabled(boolean enabled) throws RemoteException;

	/**
	 * current login user view
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getEngineBinder() throws RemoteException;

	/**
	 * scan task
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getScanBinder() throws RemoteException;

	/**
	 * monitor task
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getMonitorBinder() throws RemoteException;

	/**
	 * upload task
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getUploadBinder() throws RemoteException;

	/**
	 * restore task
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getRestoreBinder() throws RemoteException;

	/**
	 * shutdown engine
	 */
	void shutdown() throws RemoteException;

}

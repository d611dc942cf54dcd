package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for the monitor task. Paths and names travel as string lists, and queryPictures
 * results are rebuilt with Picture.CREATOR.
 */
public interface IMonitorEngine extends IInterface {

	/**
	 * thumbs
	 * 
	 * @throws android.os.RemoteException
	 */
	IBinder getThumbBinder() throws RemoteException;

	/**
	 * add monitor path
	 * 
	 * @throws android.os.RemoteException
	 */
	void addPaths(List paths) throws RemoteException;

	/**
	 * enabled
	 * 
	 * @throws android.os.RemoteException
	 */
	void setEnabled(boolean enabled) throws RemoteException;

	/**
	 * Returns a raw binder that the caller must wrap itself.
	 */
	IBinder getDataBinder() throws RemoteException;

	/**
	 * remove monitor path
	 * 
	 * @throws android.os.RemoteException
	 */
	void removePaths(List paths) throws RemoteException;

	/**
	 * query Pictures
	 * 
	 * @throws android.os.RemoteException
	 */
	@SuppressWarnings("rawtypes")
	List queryPictures(List names) throws RemoteException;

	/**
	 * clear cache
	 * 
	 * @throws android.os.RemoteException
	 */
	void clearCache() throws RemoteException;

	/**
	 * return monitor path
	 * 
	 * @throws android.os.RemoteException
	 */
	@SuppressWarnings("rawtypes")
	List getPaths() throws RemoteException;
}

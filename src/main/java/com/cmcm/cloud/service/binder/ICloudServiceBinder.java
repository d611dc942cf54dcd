/*
 * Declares the two IPC calls that return the backup module's binder and the album module's binder.
 */
package com.cmcm.cloud.service.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICloudServiceBinder extends IInterface {

	IBinder getBackupBinder() throws RemoteException;//返回备份模块的Binder

	IBinder getMediaBinder() throws RemoteException;//返回相册模块的Binder
}

/*
 * Client side of the ICloudServiceBinder IPC. Each getter writes the interface token into a
 * parcel, sends a transaction to the remote stub and waits for the reply. It then rethrows any
 * exception the stub wrote and reads back a binder. The descriptor string and transaction codes
 * must match CloudServiceBinderStub, or enforceInterface on the far side rejects the call.
 */
package com.cmcm.cloud.service.binder;

import android.os.IBinder;
import android.os.RemoteException;

class CloudServiceBinderProxy implements ICloudServiceBinder {
	private static final String DESCRIPTOR = "com.cmcm.cloud.service.binder.ICloudServiceBinder";
    private IBinder remote;
    
    CloudServiceBinderProxy(IBinder remote){
        this.remote = remote;
    } 
    
    @Override
    public IBinder getBackupBinder() throws RemoteException { 
        android.os.Parcel data = android.os.Parcel.obtain(); 
        android.os.Parcel reply = android.os.Parcel.obtain(); 
        android.os.IBinder backupBinder;
        try {
        	data.writeInterfaceToken(DESCRIPTOR); 
            remote.transact(CloudServiceBinderStub.TRANSACTION_getBackupBinder, data, reply, 0);
            // readException has to come before readStrongBinder, because the stub writes the
            // no-exception marker ahead of the binder. Reading in another order would misparse the
            // reply. The finally block returns both parcels to the pool even when transact throws.
            reply.readException();
            backupBinder = reply.readStrongBinder();
        }finally{
            reply.recycle(); 
            data.recycle(); 
        } 
	    return backupBinder; 
	}
	
	@Override
	public IBinder asBinder() {
		 return remote; 
	}

	@Override
	public IBinder getMediaBinder() throws RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain(); 
        android.os.Parcel reply = android.os.Parcel.obtain(); 
        android.os.IBinder mediaBinder;
        try {
        	data.writeInterfaceToken(DESCRIPTOR); 
            remote.transact(CloudServiceBinderStub.TRANSACTION_getMediaBinder, data, reply, 0);
            reply.readException();
            mediaBinder = reply.readStrongBinder();
        }finally{
            reply.recycle(); 
            data.recycle(); 
        } 
	    return mediaBinder; 
	}

}

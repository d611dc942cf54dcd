/*
 * Service side of ICloudServiceBinder. Subclasses supply the two binder getters. onTransact checks
 * the token, maps each incoming code to one of them, and writes a no-exception marker followed by
 * the returned binder. asInterface gives callers one interface type whether the binder lives in
 * their process or in another.
 */
package com.cmcm.cloud.service.binder;

import android.os.Binder;
import android.os.IBinder;

public abstract class CloudServiceBinderStub extends Binder implements ICloudServiceBinder {
	private static final String DESCRIPTOR = "com.cmcm.cloud.service.binder.ICloudServiceBinder";
	static final int TRANSACTION_getBackupBinder = 1;
	static final int TRANSACTION_getMediaBinder = 2;
    public CloudServiceBinderStub(){
        this.attachInterface(this, DESCRIPTOR);
    } 
    
    /**
     * Returns null for a null binder. Returns the local object itself when queryLocalInterface
     * finds it under the descriptor, so same-process calls skip marshalling. In every other case
     * it wraps the binder in a proxy that sends transactions.
     */
    public static ICloudServiceBinder asInterface(android.os.IBinder binder){ 
        if ((binder==null)){ 
            return null; 
        } 
         android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR); 
        if (((iin!=null)&&(iin instanceof ICloudServiceBinder))){ 
            return ((ICloudServiceBinder)iin); 
        } 
        return new CloudServiceBinderProxy(binder); 
    }
	
	@Override 
	public IBinder asBinder() {
		 return this; 
	}
	
    @Override 
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException{ 
        switch (code) { 
        case INTERFACE_TRANSACTION:{ 
            reply.writeString(DESCRIPTOR); 
            return true; 
        } 
        case TRANSACTION_getBackupBinder: {
        	data.enforceInterface(DESCRIPTOR); 
        	IBinder backupBinder = this.getBackupBinder();
        	reply.writeNoException();
        	reply.writeStrongBinder(backupBinder);
    		break;
    	}
        case TRANSACTION_getMediaBinder: {
        	data.enforceInterface(DESCRIPTOR); 
        	IBinder mediaBinder = this.getMediaBinder();
        	reply.writeNoException();
	        reply.writeStrongBinder(mediaBinder);
		    break;
    	}
        default: { 
            // Codes this class does not define go to Binder's default handling, which covers the
            // framework's own codes.
            return super.onTransact(code, data, reply, flags); 
        } 
    } 
    return true; 
    }

}

/*
 * Client side of the account contract: each IUserInfoManager method becomes a blocking binder
 * transaction. Each call writes UserInfoManagerStub's interface token, then its arguments in the
 * order the stub reads them, transacts under the matching code and rethrows any remote exception
 * before reading the int result. Strings are written as they are, the login info behind a presence
 * flag, and the boolean result travels as an int. Parcels are recycled in finally blocks on
 * success and failure alike. Results are passed back without being checked or mapped.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

/**
 * Client-side IUserInfoManager that marshals each call into Parcels for UserInfoManagerStub.
 */
class UserInfoManagerProxy implements IUserInfoManager {
    /**
     * The account binder; UserInfoManagerStub.asInterface builds this proxy when the binder holds
     * no local IUserInfoManager.
     */
    private IBinder remote;

    UserInfoManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public int getLoginState() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must equal UserInfoManagerStub.DESCRIPTOR or the stub's enforceInterface
            // rejects the call.
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_getLoginState, _data, _reply, 0);
            _reply.readException();
            // The int is read only after readException, since the stub writes the no-exception
            // marker ahead of the result.
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int loginWithInfo(SSOLoginInfoItem info) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // A null info sends flag 0 and reaches the service's loginWithInfo as null; flag 1 is
            // followed by the item's own fields.
            if ((info != null)) {
                _data.writeInt(1);
                info.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(UserInfoManagerStub.TRANSACTION_loginWithInfo, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int queryUserStatus(String token) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // A null token is written as a null string, which readString on the stub side returns
            // as null.
            _data.writeString(token);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_queryUserStatus, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int loginWithPassword(String name, String password) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // name goes before password; the stub reads two strings in this order, so swapping the
            // lines would swap the values the service sees.
            _data.writeString(name);
            _data.writeString(password);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_loginWithPassword, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int bindAccount(String email, String psd, String name) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // The order email, psd, name must match the three readString calls in the stub.
            _data.writeString(email);
            _data.writeString(psd);
            _data.writeString(name);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_bindAccount, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int registerUser(String name, String password, String identity, String id, int gender) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // Four strings and then one int, in the exact order the stub's registerUser case reads
            // them; any reordering here shifts every value after it.
            _data.writeString(name);
            _data.writeString(password);
            _data.writeString(identity);
            _data.writeString(id);
            // gender is sent as a raw int with no check here.
            _data.writeInt(gender);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_registerUser, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public boolean isLoggedIn() throws RemoteException {
        boolean _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            // Flag 0 makes this a blocking call that waits for the service's answer.
            this.remote.transact(UserInfoManagerStub.TRANSACTION_isLoggedIn, _data, _reply, 0);
            _reply.readException();
            // The stub sends true as 1 and false as 0, so any non-zero int reads as logged in.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getUserId() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_getUserId, _data, _reply, 0);
            _reply.readException();
            // The user id comes back as the service returned it, unchanged.
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getTokenState() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_getTokenState, _data, _reply, 0);
            _reply.readException();
            // Like the other int getters, only the reply's int after the exception marker is
            // returned.
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getAccountType() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(UserInfoManagerStub.DESCRIPTOR);
            this.remote.transact(UserInfoManagerStub.TRANSACTION_getAccountType, _data, _reply, 0);
            _reply.readException();
            // The account type is read after readException, so a remote failure throws instead of
            // returning a value.
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            // Recycled even when transact or readException throws.
            _data.recycle();
        }
        return _result;
    }
}

/*
 * Receives IUserInfoManager transactions and turns them back into calls on the subclass that
 * implements the account side. The constructor attaches this object under DESCRIPTOR, so
 * asInterface gives callers in the same process the object itself and other callers a
 * UserInfoManagerProxy. Each case in onTransact checks the token, reads the arguments in the
 * proxy's write order, calls the method, writes the no-exception marker and then the int result,
 * with the boolean getter sending 1 or 0. The TRANSACTION_ constants at the end are shared with
 * the proxy.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

/**
 * Server-side dispatcher for IUserInfoManager. UserInfoManagerProxy writes the arguments in the
 * order read here.
 */
public abstract class UserInfoManagerStub extends Binder implements IUserInfoManager {
    /**
     * Package-private so UserInfoManagerProxy writes the same token; both sides must carry the
     * identical string.
     */
    static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.IUserInfoManager";

    public UserInfoManagerStub() {
        // Registering under DESCRIPTOR makes queryLocalInterface return this object, letting
        // in-process callers skip marshalling.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IUserInfoManager interface,
     * generating a proxy if needed.
     */
    public static IUserInfoManager asInterface(IBinder binder) {
        // A null binder gives null instead of a proxy.
        if ((binder == null)) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        // Only an object that really implements IUserInfoManager is returned directly; any other
        // binder gets a proxy.
        if (((iin != null) && (iin instanceof IUserInfoManager))) {
            return ((IUserInfoManager) iin);
        }
        return new UserInfoManagerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query with this contract's name.
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_getLoginState: {
                // enforceInterface throws SecurityException on a token mismatch, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getLoginState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_loginWithInfo: {
                data.enforceInterface(DESCRIPTOR);
                SSOLoginInfoItem info;
                // Mirrors the proxy's presence flag: non-zero means an SSOLoginInfoItem follows,
                // zero passes null.
                if ((0 != data.readInt())) {
                    info = SSOLoginInfoItem.CREATOR.createFromParcel(data);
                } else {
                    info = null;
                }
                int _result = this.loginWithInfo(info);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_queryUserStatus: {
                data.enforceInterface(DESCRIPTOR);
                // A null token written by the proxy comes back here as null.
                String token = data.readString();
                int _result = this.queryUserStatus(token);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_loginWithPassword: {
                data.enforceInterface(DESCRIPTOR);
                // Read as name then password, matching the proxy's write order.
                String name = data.readString();
                String password = data.readString();
                int _result = this.loginWithPassword(name, password);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_bindAccount: {
                data.enforceInterface(DESCRIPTOR);
                // Three strings read as email, psd, name, the proxy's order.
                String email = data.readString();
                String psd = data.readString();
                String name = data.readString();
                int _result = this.bindAccount(email, psd, name);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_registerUser: {
                data.enforceInterface(DESCRIPTOR);
                // Four strings then one int; the read order must stay the same as the proxy's
                // writes, or each value after a change lands in the wrong parameter.
                String name = data.readString();
                String password = data.readString();
                String identity = data.readString();
                String id = data.readString();
                int gender = data.readInt();
                int _result = this.registerUser(name, password, identity, id, gender);
                // Written only if registerUser returned; an exception it throws leaves out the
                // success marker and the result.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_isLoggedIn: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isLoggedIn();
                reply.writeNoException();
                // The boolean goes out as 1 or 0, which the proxy turns back with a non-zero test.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }

            case TRANSACTION_getUserId: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getUserId();
                reply.writeNoException();
                // The id is sent as the implementation returned it.
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getTokenState: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getTokenState();
                reply.writeNoException();
                // Same marker-then-int layout as every other int getter, which the proxy reads in
                // that order.
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getAccountType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getAccountType();
                reply.writeNoException();
                // The account type follows the no-exception marker, as the proxy expects.
                reply.writeInt(_result);
                return true;
            }
        }
        // Codes not handled above go to Binder's own handling, which returns false for codes it
        // does not know.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes run from FIRST_CALL_TRANSACTION in interface order, 0 to 9; UserInfoManagerProxy sends
     * these same constants, so renumbering one changes which method each code reaches on both
     * sides.
     */
    static final int TRANSACTION_getLoginState = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_loginWithInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_queryUserStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_loginWithPassword = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_bindAccount = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_registerUser = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isLoggedIn = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getUserId = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getTokenState = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getAccountType = (IBinder.FIRST_CALL_TRANSACTION + 9);
}

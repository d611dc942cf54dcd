package com.cmcm.cloud.engine.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

/**
 * Binder contract for the account side of the engine. UserBinder serves it in both the core and
 * the monitor service; UserInfoManagerStub.asInterface hands out a proxy for remote binders.
 */
public interface IUserInfoManager extends IInterface {
    int getLoginState() throws RemoteException;

    int loginWithInfo(SSOLoginInfoItem info) throws RemoteException;

    int queryUserStatus(String token) throws RemoteException;

    int loginWithPassword(String name, String password) throws RemoteException;

    int bindAccount(String email, String psd, String name) throws RemoteException;

    int registerUser(String name, String password, String identity, String id, int gender) throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    int getUserId() throws RemoteException;

    int getTokenState() throws RemoteException;

    int getAccountType() throws RemoteException;
}

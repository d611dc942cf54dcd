/*
 * Binder that exposes a UserAccountService to clients, turning each IPC call into one
 * account-service call and returning its int or boolean result directly. Only loginWithPassword
 * does more than forward, building a LoginResult from the given credentials first.
 */
package com.cmcm.cloud.engine.ipc;

import com.cmcm.cloud.user.UserAccountService;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

public class UserBinder extends UserInfoManagerStub {

    private UserAccountService userManager;

    public UserBinder(UserAccountService userManager){
        this.userManager = userManager;
    }

    @Override
    public int getLoginState() {
        return userManager.getLoginStatus();
    }

    @Override
    public int loginWithInfo(SSOLoginInfoItem info) {
        return userManager.quickLogin(info);
    }

    @Override
    public int queryUserStatus(String token) {
        return userManager.loginByToken(token);
    }

    @Override
    public int loginWithPassword(String name, String password) {
        // The name goes into the result's user id and the password into its token, and this object
        // is handed to loginWithParam together with 0 as its second argument.
        LoginResult result = new LoginResult();
        result.setUserId(name);
        result.setToken(password);
        return userManager.loginWithParam(result, 0);
    }

    @Override
    public int bindAccount(String email, String psd, String name) {
        return userManager.register(email, psd, name);
    }

    /**
     * All five arguments are passed through in the same order.
     */
    @Override
    public int registerUser(String name, String password, String identity,
                            String id, int gender) {
        return userManager.loginWithAccount(name, password, identity, id, gender);
    }

    @Override
    public boolean isLoggedIn() {
        return userManager.isLoggedIn();
    }

    @Override
    public int getUserId() {
        return userManager.logout();
    }

    @Override
    public int getTokenState() {
        return userManager.clearLocalUser();
    }

    @Override
    public int getAccountType() {
        return userManager.syncUserData();
    }
}

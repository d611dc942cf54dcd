/*
 * Account operations a user manager exposes: setup and teardown, login by account, token, SSO or
 * prepared result, registration, logout and refresh. Most methods return an int result code where
 * 0 means success in the shown implementation.
 */
package com.cmcm.cloud.user;

import com.cmcm.cloud.user.api.parser.LoginResult;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

public interface UserAccountService {
    void initialize();

    /**
     * In UserManagerImpl: 0 unknown, 1 logged out, 2 logged in, 4 login error, 5 reauthentication
     * needed.
     */
    int getLoginStatus();

    boolean isLoggedIn();

    int logout();

    int clearLocalUser();

    int syncUserData();

    void shutdown();

    int loginWithParam(LoginResult loginResult, int type);

    int quickLogin(SSOLoginInfoItem userInfo);

    int loginByToken(String token);

    int register(String account, String pwd, String nickName);

    int loginWithAccount(String account, String pwd, String token, String captchaText, int loginType);
}

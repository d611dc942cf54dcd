/*
 * Declares account operations (password login, registration, SSO login, token check, logout and
 * two code-based login variants), each returning an int result code and, where a LoginResult is
 * passed, filling it.
 */
package com.cmcm.cloud.user.login.api;

import com.cmcm.cloud.user.api.parser.LoginResult;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

public interface AccountService {
   
    /** 账户用户名密码登录 */
    int login(LoginResult loginResult, String account, String password);

    /** 注册 */
    int register(LoginResult loginResult, String account, String password,
            String nickname);
    
    /** SSO登录 */
    int ssoLogin(SSOLoginInfoItem info, LoginResult loginResult);
    
    /** 验证token */
    int verifyToken(String userId);
    
    /** 注销 */
    int logout(String userName, String token);
    
    int loginAlternate(LoginResult loginResult, String accout, String captcha);
    
    int loginWithExtra(LoginResult loginResult, String userName, String captcha, String captchaId);
}

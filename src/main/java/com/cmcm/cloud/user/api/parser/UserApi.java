/*
 * Declares the account calls: password, SSO and code-based sign-in, each filling a result object,
 * plus token checking and credential saving. Every method may throw IOException, and all but
 * saveCredentials return an int.
 */
package com.cmcm.cloud.user.api.parser;

import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.io.IOException;

public interface UserApi {


    public int signIn(LoginResult result, String email, String password) throws IOException;

    public int signInSso(SSOLoginInfoItem item, LoginResult result) throws IOException;

    public int signInWithCode(LoginResult result, String loginUid, String loginToken, int loginType, String authCode) throws IOException;

    public int checkToken(String token) throws IOException;

    public void saveCredentials(String userName, String password) throws IOException;

}

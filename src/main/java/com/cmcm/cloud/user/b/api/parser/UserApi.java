package com.cmcm.cloud.user.b.api.parser;

import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

public interface UserApi {


    public int signIn(AccountInfo result, String email, String password);

    public int signInSso(SSOLoginInfoItem item, AccountInfo result);

    public int signInWithCode(AccountInfo result, String loginUid, String loginToken, int loginType, String authCode);

    public int checkToken(String token);

    public void saveCredentials(String userName, String password);

}

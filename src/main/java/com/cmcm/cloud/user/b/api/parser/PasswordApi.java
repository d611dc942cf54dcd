package com.cmcm.cloud.user.b.api.parser;

public interface PasswordApi {

    int changePassword(AccountInfo accountInfo, String id, String oldPassword, String newPassword);

}

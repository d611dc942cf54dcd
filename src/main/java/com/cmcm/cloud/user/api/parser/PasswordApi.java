/*
 * Declares one password-change call that takes a result holder, an id and both passwords, and
 * returns an int.
 */
package com.cmcm.cloud.user.api.parser;

public interface PasswordApi {

    int changePassword(LoginResult accountInfo, String id, String oldPassword, String newPassword);

}

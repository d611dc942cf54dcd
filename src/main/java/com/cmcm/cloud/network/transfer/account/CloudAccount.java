package com.cmcm.cloud.network.transfer.account;

/**
 * The signed-in account that cloud requests are signed with: the user name is the user id and
 * the password is the session token.
 */
public interface CloudAccount {

    String getUserName();

    String getPassword();
}

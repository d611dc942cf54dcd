/*
 * Callbacks for account switch, login result code and logout.
 */
package com.cmcm.cloud.user;

public interface UserEventListener {
    int onAccountSwitch();

    int onLoginResult(int code);

    int onLogout();
}

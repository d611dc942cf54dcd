/*
 * LoginPresenter reports the SSO outcome through this: whether an account item exists and whether
 * its login type is 2.
 */
package com.jalmebex.ui.backup.login;

public interface SsoAccountListener {
    public void onLoginResult(boolean hasAccount, boolean logged);
}

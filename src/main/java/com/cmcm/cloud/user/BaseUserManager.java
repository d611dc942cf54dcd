/*
 * Keeps the in-memory logged-in flag and wraps the UserSession singleton, which stores credentials
 * and the remembered user name. Subclasses call storeUserInfo after a successful login,
 * loadLoginState at startup, and clearUserData on logout; onUserNameSaved is an empty hook they
 * can override.
 */
package com.cmcm.cloud.user;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.user.session.UserSession;

public class BaseUserManager {
    private boolean loggedIn = false;
    protected UserSession accountStore = null;

    public BaseUserManager() {
        this.accountStore = UserSession.getInstance();
    }

    protected void setLoggedIn(boolean isLoggedIn) {
        this.loggedIn = isLoggedIn;
    }

    protected boolean verifyAccount(String token, String password) {
        return this.accountStore.checkCredentials(token, password);
    }

    protected void storeUserInfo(String userName, String password) {
        this.accountStore.setUserName(userName);
        this.accountStore.setPassword(password);
        // The password reaches the log only after passing through HashUtil.computeHash.
        LogUtils.logInfo(LogModule.login, "store user info, " + userName + " " + HashUtil.computeHash(password));
        checkAndSaveUserName(userName);
    }

    protected void loadLoginState() {
        // The flag is rebuilt from whether the session holds credentials, not from a server check.
        this.loggedIn = this.accountStore.hasCredentials();
    }

    protected void onUserNameSaved() {
    }

    /**
     * An empty name is ignored. Names are compared without regard to case, so "Bob" after "bob" is
     * not saved again. onUserNameSaved fires only when a different name replaces an earlier one,
     * never on the first save.
     */
    private void checkAndSaveUserName(String curUserName) {
        if (TextUtils.isEmpty(curUserName)) {
            LogUtils.logDebug(LogModule.login, "curUserName is empty");
            return;
        }
        String storedUserName = this.accountStore.getStoredUserName();
        if (TextUtils.isEmpty(storedUserName) || !storedUserName.equalsIgnoreCase(curUserName)) {
            this.accountStore.rememberUserName();
            this.accountStore.saveStoredUserName();
            if (TextUtils.isEmpty(storedUserName)) {
                LogUtils.logDebug(LogModule.login, "checkAndSaveUserName: storedUserName is empty");
            } else {
                onUserNameSaved();
            }
        } else {
            LogUtils.logDebug(LogModule.login, "no need to store new user name");
        }
    }

    protected boolean getLoginFlag() {
        return this.loggedIn;
    }

    protected void clearUserData() {
        this.accountStore.clearCredentials();
    }
}

/*
 * Keeps the current user name and password in memory in one process-wide instance. It also keeps a
 * remembered user name that is persisted through TaskPrefs. The remembered name is loaded once,
 * when the instance is created. rememberUserName copies the current name only in memory, and
 * saveStoredUserName writes it out, so persisting a new name takes both calls in that order.
 */
package com.cmcm.cloud.user.session;

import android.text.TextUtils;

import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.network.transfer.account.CloudAccount;

public class UserSession implements CloudAccount {

    private static UserSession instance = null;

    private String userName = "";
    private String password = "";

    private String storedUserName = "";

    private UserSession() {
        loadStoredUserName();
    }

    private void loadStoredUserName() {
        storedUserName = TaskPrefs.getInstance().getString("KEY_STORED_USER_NAME", "");
    }


    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }


    @Override
    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Empty or null arguments always fail. After clearCredentials the fields are empty strings, so
     * no non-empty pair can match.
     */
    public boolean checkCredentials(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return userName.equals(this.userName) && password.equals(this.password);
        }
    }


    @Override
    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Leaves storedUserName and its saved copy as they are.
     */
    public void clearCredentials() {
        userName = "";
        password = "";
    }


    /**
     * True only when both fields are non-empty. clearCredentials, or setting either field to null
     * or "", makes it false.
     */
    public boolean hasCredentials() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return true;
        }
    }


    public void saveStoredUserName() {
        TaskPrefs.getInstance().putString("KEY_STORED_USER_NAME", storedUserName);
    }


    public void rememberUserName() {
        storedUserName = userName;
    }


    public String getStoredUserName() {
        return storedUserName;
    }

}

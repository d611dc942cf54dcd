package com.jalmebex.ui.backup.login;

/**
 * Progress of a login started through LoginHelper; both calls come on the worker thread.
 * onLoginFinished gets the result code (0 success), a message (may be null) and the login type.
 */
public interface LoginCallback {
    void onLoginStart();

    void onLoginFinished(int code, String message, int loginType);
}

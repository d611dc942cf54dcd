/*
 * Lazily creates one process-wide SessionManager on the first synchronized getInstance call,
 * holding an initially empty LoginResult.
 */
package com.cmcm.cloud.user.api.parser;

public class SessionManager {
    private static SessionManager instance = null;
    private LoginResult loginResult = new LoginResult();

    private SessionManager() {

    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

}

/*
 * Adds a callback for the result code of a user-status refresh to the login events.
 */
package com.cmcm.cloud.user;

public interface UserRefreshListener extends UserEventListener {
    void onRefreshResult(int code);
}

/*
 * Combines the login-event and refresh-result callbacks into one interface.
 */
package com.cmcm.cloud.user;

public interface UserCallbacks extends UserEventListener, UserRefreshListener {
}

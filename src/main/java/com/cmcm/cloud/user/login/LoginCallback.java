/*
 * Declares no methods; LoginController takes one as a constructor argument.
 */
package com.cmcm.cloud.user.login;

public interface LoginCallback {

}

package com.jalmebex.cloud.oauth;

import java.net.ProtocolException;

/**
 * The service refused the grant (code or refresh token) or the sign-in itself; the user has to
 * sign in again.
 */
public class AuthException extends ProtocolException {

    public AuthException(String message) {
        super(message);
    }
}

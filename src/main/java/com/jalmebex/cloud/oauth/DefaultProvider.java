package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;
import com.jalmebex.util.net.CancelableCallback;

import java.net.ProtocolException;

/**
 * A cloud drive this app has no sign-in settings for: every step fails, so the sign-in page shows
 * the error instead of loading.
 */
class DefaultProvider extends OAuthProvider {

    DefaultProvider(CloudType type) {
        super(type, "https://signin.gallery.example/" + type.name().toLowerCase() + "/callback");
    }

    @Override
    public String getAuthorizeUrl(CancelableCallback cancelObj) throws ProtocolException {
        throw new ProtocolException("no sign-in for " + getType());
    }

    @Override
    public void fetchToken(OAuthAccount account, CancelableCallback cancelObj) throws ProtocolException {
        throw new ProtocolException("no sign-in for " + getType());
    }

    @Override
    public void refreshToken(OAuthToken token, CancelableCallback cancelObj) throws AuthException {
        throw new AuthException("no sign-in for " + getType());
    }

    @Override
    public boolean matchesUrl(String url) {
        return false;
    }
}

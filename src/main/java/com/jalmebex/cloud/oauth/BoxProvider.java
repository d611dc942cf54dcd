/*
 * Hands fixed BOX settings to OAuth2Client, which runs the code flow; OAuthProvider.create builds
 * one for CloudType.BOX.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the BOX cloud drive.
 */
class BoxProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://box.example/oauth/authorize";
    static final String TOKEN_URL = "https://box.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-box";
    static final String SCOPE = "root_readwrite";
    /**
     * Becomes prefix: isRedirect matches page URLs against it, and both the authorize URL and the
     * code exchange send it as redirect_uri.
     */
    static final String REDIRECT_URI = "https://signin.gallery.example/box/callback";

    BoxProvider() {
        super(CloudType.BOX, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

/*
 * Hands fixed KINGSOFT settings to OAuth2Client; OAuthProvider.create builds one for
 * CloudType.KINGSOFT.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the KINGSOFT cloud drive.
 */
class KingsoftProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://kingsoft.example/oauth/authorize";
    static final String TOKEN_URL = "https://kingsoft.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-kingsoft";
    static final String SCOPE = "file";
    static final String REDIRECT_URI = "https://signin.gallery.example/kingsoft/callback";

    KingsoftProvider() {
        // RESPONSE_BY_MIME: the token reply's format is chosen from its mime type, whereas
        // RESPONSE_JSON would read JSON whatever the type.
        super(CloudType.KINGSOFT, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

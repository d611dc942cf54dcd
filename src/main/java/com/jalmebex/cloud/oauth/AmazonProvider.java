/*
 * Hands the AMAZON drive's fixed endpoints, client ID, scope and redirect URI to OAuth2Client,
 * which runs the code flow.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the AMAZON cloud drive.
 */
class AmazonProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://amazon.example/oauth/authorize";
    static final String TOKEN_URL = "https://amazon.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-amazon";
    static final String SCOPE = "clouddrive:read_all clouddrive:write";
    static final String REDIRECT_URI = "https://signin.gallery.example/amazon/callback";

    AmazonProvider() {
        // RESPONSE_BY_MIME: the token reply is parsed by its mime type, not always as JSON.
        super(CloudType.AMAZON, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

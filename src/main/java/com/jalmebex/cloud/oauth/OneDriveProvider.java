/*
 * Hands fixed ONEDRIVE settings to OAuth2Client, which runs the code flow and token refresh.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the ONEDRIVE cloud drive.
 */
class OneDriveProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://onedrive.example/oauth/authorize";
    static final String TOKEN_URL = "https://onedrive.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-onedrive";
    /**
     * Space-separated scopes in one scope query parameter on the authorize URL; Uri encodes the
     * space.
     */
    static final String SCOPE = "files.readwrite offline_access";
    static final String REDIRECT_URI = "https://signin.gallery.example/onedrive/callback";

    OneDriveProvider() {
        super(CloudType.ONEDRIVE, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

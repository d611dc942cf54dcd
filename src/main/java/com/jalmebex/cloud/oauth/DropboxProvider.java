/*
 * Fixed DROPBOX endpoints, client ID, scope and redirect URI, all handed to OAuth2Client, which
 * performs the sign-in and token refresh.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the DROPBOX cloud drive.
 */
class DropboxProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://dropbox.example/oauth/authorize";
    static final String TOKEN_URL = "https://dropbox.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-dropbox";
    /**
     * Space-separated; sent whole as one scope query parameter, which Uri encodes.
     */
    static final String SCOPE = "files.content.read files.content.write";
    static final String REDIRECT_URI = "https://signin.gallery.example/dropbox/callback";

    DropboxProvider() {
        super(CloudType.DROPBOX, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

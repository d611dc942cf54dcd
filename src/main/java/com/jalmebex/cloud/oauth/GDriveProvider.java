/*
 * Hands fixed GDRIVE settings to OAuth2Client, which runs the code flow and refresh.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the GDRIVE cloud drive.
 */
class GDriveProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://gdrive.example/oauth/authorize";
    static final String TOKEN_URL = "https://gdrive.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-gdrive";
    static final String SCOPE = "drive.file";
    /**
     * isRedirect matches page URLs against this prefix, and the code exchange sends it again as
     * redirect_uri.
     */
    static final String REDIRECT_URI = "https://signin.gallery.example/gdrive/callback";

    GDriveProvider() {
        super(CloudType.GDRIVE, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

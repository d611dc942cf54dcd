/*
 * Hands fixed PICASA settings to OAuth2Client, which runs the code flow and refresh.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the PICASA cloud drive.
 */
class PicasaProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://picasa.example/oauth/authorize";
    /**
     * Both the code exchange and each refresh POST their forms here, after ServerChoice.
     */
    static final String TOKEN_URL = "https://picasa.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-picasa";
    static final String SCOPE = "photos";
    static final String REDIRECT_URI = "https://signin.gallery.example/picasa/callback";

    PicasaProvider() {
        super(CloudType.PICASA, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

/*
 * Hands fixed FLICKR settings to OAuth2Client, which runs the code flow and refresh.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the FLICKR cloud drive.
 */
class FlickrProvider extends OAuth2Client {

    /**
     * Used after ServerChoice; matchesUrl also counts any page starting with it as the service's
     * own.
     */
    static final String AUTHORIZE_URL = "https://flickr.example/oauth/authorize";
    static final String TOKEN_URL = "https://flickr.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-flickr";
    static final String SCOPE = "read write";
    static final String REDIRECT_URI = "https://signin.gallery.example/flickr/callback";

    FlickrProvider() {
        super(CloudType.FLICKR, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

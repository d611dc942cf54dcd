package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the YUN360 cloud drive; its token endpoint answers JSON under any mime type.
 */
class Yun360Provider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://yun360.example/oauth/authorize";
    static final String TOKEN_URL = "https://yun360.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-yun360";
    static final String SCOPE = "basic";
    static final String REDIRECT_URI = "https://signin.gallery.example/yun360/callback";

    Yun360Provider() {
        super(CloudType.YUN360, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_JSON);
    }
}

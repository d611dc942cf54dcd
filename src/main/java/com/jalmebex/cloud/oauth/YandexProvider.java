/*
 * Hands fixed YANDEX settings to OAuth2Client; OAuthProvider.create builds a new one for
 * CloudType.YANDEX.
 */
package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the YANDEX cloud drive.
 */
class YandexProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://yandex.example/oauth/authorize";
    static final String TOKEN_URL = "https://yandex.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-yandex";
    /**
     * Space-separated, sent as the single scope parameter of the authorize URL.
     */
    static final String SCOPE = "disk:read disk:write";
    static final String REDIRECT_URI = "https://signin.gallery.example/yandex/callback";

    YandexProvider() {
        super(CloudType.YANDEX, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_BY_MIME);
    }
}

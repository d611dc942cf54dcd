package com.jalmebex.cloud.oauth;

import com.jalmebex.cloud.CloudType;

/**
 * Sign-in settings of the BAIDU cloud drive; its token endpoint answers JSON under any mime type.
 */
class BaiduProvider extends OAuth2Client {

    static final String AUTHORIZE_URL = "https://baidu.example/oauth/authorize";
    static final String TOKEN_URL = "https://baidu.example/oauth/token";
    static final String CLIENT_ID = "gallery-android-baidu";
    static final String SCOPE = "basic netdisk";
    static final String REDIRECT_URI = "https://signin.gallery.example/baidu/callback";

    BaiduProvider() {
        super(CloudType.BAIDU, AUTHORIZE_URL, TOKEN_URL, CLIENT_ID, SCOPE, REDIRECT_URI, RESPONSE_JSON);
    }
}

/*
 * An X509TrustManager whose check methods return without throwing for any chain or auth type, so
 * no certificate is rejected through it. getAcceptedIssuers returns null, and the factory
 * reference is only stored.
 */
package com.cmcm.cloud.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory factory;

    TrustAllManager(TrustAllSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}

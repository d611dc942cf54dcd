/*
 * Subclasses Apache's SSLSocketFactory but creates sockets from its own TLS SSLContext. Because
 * that context is initialised with null key managers, trust managers and random source, JSSE uses
 * the installed defaults for each. The keystore argument reaches only the superclass constructor.
 */
package com.cmcm.cloud.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认的证书校验
 */
class TrustAllSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A host mismatch makes the verifier throw, so the layered socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}

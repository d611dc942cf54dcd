/*
 * An Apache DefaultHttpClient that takes a ready connection manager and params and overrides two
 * factory hooks. The library calls these hooks while building the client's request machinery, so
 * connection keep-alive time and reuse decisions come from KeepAliveStrategy and ReuseStrategy.
 */
package com.cmcm.cloud.http;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 支持keep-alive的httpClient.
 */
final class KeepAliveHttpClient extends DefaultHttpClient {
    KeepAliveHttpClient(final ClientConnectionManager conman, final HttpParams params) {
        super(conman, params);
    }

    @Override
    protected ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy() {
        return new KeepAliveStrategy();
    }

    @Override
    protected ConnectionReuseStrategy createConnectionReuseStrategy() {
        return new ReuseStrategy();
    }
}

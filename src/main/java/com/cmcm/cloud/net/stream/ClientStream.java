package com.cmcm.cloud.net.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;

/**
 * A response body read outside the transport: closing it also lets the client's pool drop the
 * connections whose keep-alive has run out.
 */
public class ClientStream extends FilterInputStream {

    private final HttpClient client;

    public ClientStream(InputStream in, HttpClient client) {
        super(in);
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        super.close();
        ClientConnectionManager manager = client != null ? client.getConnectionManager() : null;
        if (manager != null) {
            manager.closeExpiredConnections();
        }
    }
}

/*
 * A thread-safe pooled connection manager that starts an idle-connection reaper whenever a
 * connection is requested, then delegates to the standard pooled request.
 */
package com.cmcm.cloud.http;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

class LimitedConnManager extends ThreadSafeClientConnManager {


    public LimitedConnManager(final HttpParams params, final SchemeRegistry schreg) {
        super(params, schreg);
    }

    @Override
    public ClientConnectionRequest requestConnection(final HttpRoute route, final Object state) {
        // This runs on every connection request, so IdleConnectionReaper.start must tolerate being
        // called repeatedly for the same manager.
        IdleConnectionReaper.start(this,60,5);
        return super.requestConnection(route,state);
    }

}

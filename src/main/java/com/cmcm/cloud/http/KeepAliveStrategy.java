package com.cmcm.cloud.http;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps a connection for the time the server names in its Keep-Alive header (timeout=seconds),
 * and for 30 seconds when it names none.
 */
class KeepAliveStrategy implements ConnectionKeepAliveStrategy {

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
        while (it.hasNext()) {
            HeaderElement element = it.nextElement();
            if ("timeout".equalsIgnoreCase(element.getName()) && element.getValue() != null) {
                try {
                    return Long.parseLong(element.getValue()) * 1000;
                } catch (NumberFormatException e) {
                }
            }
        }
        return 30 * 1000;
    }
}

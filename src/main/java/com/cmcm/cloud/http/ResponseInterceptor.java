/*
 * Runs on each response HttpClient receives: when the body's Content-Encoding lists gzip, the
 * entity is swapped for a GzipEntity wrapping it, and any other or missing encoding leaves the
 * response as it came.
 */
package com.cmcm.cloud.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip response body as it is read.
 */
class ResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        HttpEntity entity = response.getEntity();
        // A response without a body has nothing to wrap.
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                // Returning on the first gzip element keeps a value such as "gzip, gzip" from
                // wrapping the entity twice.
                if (element.getName().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipEntity(entity));
                    return;
                }
            }
        }
    }
}

package com.cmcm.cloud.http;

import org.apache.http.impl.DefaultConnectionReuseStrategy;

/**
 * Reuses a connection unless either side asked to close it or the body length was not known
 * (HttpClient's own rule).
 */
class ReuseStrategy extends DefaultConnectionReuseStrategy {
}

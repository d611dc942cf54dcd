/*
 * Declares the transport contract: each operation takes a request and a response body to fill, and
 * returns an int result. One variant also reports progress to a listener.
 */
package com.cmcm.cloud.http;

import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.net.request.RawRequest;
import com.cmcm.cloud.transfer.task.ProgressListener;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;

public interface HttpHandler {

    int send(RawRequest request,
            HttpResponseBody buffer);

    int receive(HttpRequest request,
            HttpResponseBody buffer);

    int receiveWithProgress(HttpRequest request,
            HttpResponseBody buffer, ProgressListener listener);

    int save(HttpRequest request,
            HttpResponseBody buffer);
}

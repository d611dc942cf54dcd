package com.cmcm.cloud.http;

import com.cmcm.cloud.net.entity.FormEntity;
import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.transfer.task.ProgressListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the Apache request for one attempt of an HttpRequest. A request with a body carries, in
 * this order of choice, the entity set on it, its post data, or its params as a url-encoded form
 * whose writing is reported to the listener; a request without a body carries its params in the
 * query string. Content-Length is left to the entity (HttpClient refuses a request that carries
 * the header itself); Content-Type also goes onto the entity.
 */
class HttpRequestCreator {

    public HttpRequestBase create(HttpRequest request, ProgressListener listener) throws UnsupportedEncodingException {
        String url = request.getUrl();
        if (url == null || url.length() == 0) {
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(),
                    entry.getValue() == null ? null : String.valueOf(entry.getValue())));
        }

        HttpRequestBase base;
        HttpEntityEnclosingRequestBase withBody = null;
        switch (request.getMethod()) {
            case POST:
                base = withBody = new HttpPost(url);
                break;
            case PUT:
                base = withBody = new HttpPut(url);
                break;
            case PATCH:
                base = withBody = new HttpPatch(url);
                break;
            default:
                if (!params.isEmpty()) {
                    url = url + (url.indexOf('?') < 0 ? "?" : "&")
                            + URLEncodedUtils.format(params, request.getCharset());
                }
                if (request.getMethod() == HttpMethod.DELETE) {
                    base = new HttpDelete(url);
                } else if (request.getMethod() == HttpMethod.HEAD) {
                    base = new HttpHead(url);
                } else {
                    base = new HttpGet(url);
                }
                break;
        }

        String contentType = null;
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if ("Content-Length".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
                continue;
            }
            base.addHeader(header.getKey(), header.getValue());
        }

        if (withBody != null) {
            HttpEntity entity = request.getEntity();
            if (entity == null && request.getPostData() != null) {
                entity = new StringEntity(request.getPostData(), request.getCharset());
            } else if (entity == null) {
                entity = new FormEntity(params, request.getCharset(), listener);
            }
            if (contentType != null && entity instanceof AbstractHttpEntity) {
                ((AbstractHttpEntity) entity).setContentType(contentType);
            }
            withBody.setEntity(entity);
        } else if (contentType != null) {
            base.addHeader("Content-Type", contentType);
        }
        return base;
    }
}

/*
 * Gives convenience ways to send HTTP requests on top of the save and receiveWithProgress calls.
 * The post helpers all funnel into postRequest. It builds a POST through createRequest, copies
 * non-empty headers and form parameters, and sends it with an optional progress listener. execute
 * and executeRequest pass a ready request straight through.
 */
package com.cmcm.cloud.http;

import android.text.TextUtils;

import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.transfer.task.ProgressListener;
import com.cmcm.cloud.net.request.HttpClientRequest;
import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.net.request.HttpRequestFactory;
import com.cmcm.cloud.net.request.RequestBuilder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public abstract class HttpRequestSender implements HttpHandler{

    public int executeRequest(HttpRequest request, HttpResponseBody body){
        return save(request, body);
    }

    /**
     * Each post helper passes null for the parts it lacks, so only a raw body or only a parameter
     * list is set, never both. None of them uses a progress listener.
     */
    public int postWithList(String uri, List postParams, HttpResponseBody body){
        return postRequest(uri, null, null, postParams, body, null);
    }

    public int postWithMap(String uri, Map headerP, String post, HttpResponseBody body){
        return postRequest(uri, headerP, post, null, body, null);
    }

    public int postWithMapAndList(String uri, Map headerP, List postParams, HttpResponseBody body){
        return postRequest(uri, headerP, null, postParams, body, null);
    }

    public int postRequest(String postUrl, Map headerP, String post, List postParams,
                           final HttpResponseBody body, ProgressListener listener){
        HttpRequest request = createRequest(new RequestBuilder(), HttpMethod.POST);
        request.setUrl(postUrl);
        request.setPostData(post);

        if(headerP!=null && !headerP.isEmpty()){
            Set<String> keySet = headerP.keySet();
            for (String key : keySet) {
                // Headers whose value is null or empty are skipped. Values must be Strings, or the
                // cast fails.
                if(!TextUtils.isEmpty((String) headerP.get(key))){
                    if(((String) headerP.get(key)).contains("51000")){
                        request.addHeader(key, (String) headerP.get(key)); // the value already holds the port; appending it again broke it (and any vc with those digits)
                    } else {
                        request.addHeader(key, (String) headerP.get(key));
                    }
                }
            }
        }


        if(postParams!= null) {
            // Each entry must be a BasicNameValuePair; anything else throws ClassCastException.
            for (Object nameValuePair : postParams) {
                request.addPostParam(((BasicNameValuePair) nameValuePair).getName(), ((BasicNameValuePair) nameValuePair).getValue());
            }
        }

        return receiveWithProgress(request, body, listener);
    }

    /**
     * Always creates an HttpClientRequest from the given factory and sets its method. postRequest
     * passes a fresh RequestBuilder.
     */
    public HttpRequest createRequest(HttpRequestFactory factory, HttpMethod method) {
        HttpRequest request = new HttpClientRequest(factory);
        request.setMethod(method);
        return request;
    }

    /**
     * Sends without a progress listener.
     */
    public int execute(HttpRequest request, HttpResponseBody parser) {
        return receiveWithProgress(request, parser, null);
    }
}

package com.cmcm.cloud.transfer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Request Params
 */
public class RequestParams {

    private List params;

    public RequestParams() {
        this.params = new ArrayList();
    }

    /**
     * Create Request Param
     */
    public static RequestParams create() {
        return new RequestParams();
    }

    /**
     * Add Param
     * @param name key
     * @param value value
     */
    public RequestParams add(String name, String value) {
        // Duplicate names are kept as separate pairs in insertion order. Returns this so calls can
        // be chained.
        params.add(new BasicNameValuePair(name, value));
        return this;
    }

    public List getParams() {
        return params;
    }
}

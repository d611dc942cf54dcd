package com.cmcm.cloud.core.picture.model;

/**
 * Holds a request id and its expiry time; expireTime stays 0 until set.
 */
public class PictureRequestInfo {

    private String requestId;
    private long expireTime;

    public void setExpireTime(long expire_time) {
        this.expireTime = expire_time;
    }

    public void setRequestId(String request_id) {
        this.requestId = request_id;
    }
}

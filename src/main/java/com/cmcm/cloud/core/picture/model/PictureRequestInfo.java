/*
 * Collects a request id, an expiry time, and the row id and path of a picture_verify_failed
 * record. It exposes setters only, and each one stores its argument unchanged.
 */
package com.cmcm.cloud.core.picture.model;

public class PictureRequestInfo {

    private String requestId;
    private long expireTime;
    /**
     * Row id and file path of a picture_verify_failed record.
     */
    private long id;
    private String path;

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stored as given; nothing here converts units or compares the value against the current time.
     */
    public void setExpireTime(long expire_time) {
        this.expireTime = expire_time;
    }

    public void setRequestId(String request_id) {
        this.requestId = request_id;
    }
}

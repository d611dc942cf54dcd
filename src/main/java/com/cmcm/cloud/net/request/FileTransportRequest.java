package com.cmcm.cloud.net.request;

/**
 * A download: the response body is written to the local path.
 */
public class FileTransportRequest extends RawRequest {

    private String localPath;

    public FileTransportRequest() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getSavePath() {
        return getLocalPath();
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

/*
 * Mutable holder for a transfer's URL, type, size, MD5 and local path. FileProcessor.downloadFile
 * reads these and sets the MD5 after a successful download.
 */
package com.cmcm.cloud.transfer.task;

/**
 * File Task Impl
 *
 */
public class FileTaskImpl implements FileTask {

    private String url;
    /**
     * Defaults to 0; downloadFile adds thumbnail headers only when it is 1.
     */
    private int type;
    private String tag = null;
    /**
     * Sent as the download's expected file size; it stays 0 until set.
     */
    private long size = 0;
    private String checksum = null;
    private String owner = null;
    private String md5 = null;
    private String localPath = null;

    @Override
    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }
}

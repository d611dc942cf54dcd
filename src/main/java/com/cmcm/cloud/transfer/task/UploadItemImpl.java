/*
 * Adds upload fields to FileTaskImpl: the local file path that uploadFile opens and the remote
 * path it sends to, which uploadFile may rewrite to the alternate domain.
 */
package com.cmcm.cloud.transfer.task;

public class UploadItemImpl extends FileTaskImpl implements UploadItem {
    private long resumeOffset = 0l;
    private String filePath = null;
    private String remotePath = null;

    @Override
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getRemotePath() {
        return remotePath;
    }
}

package com.cmcm.cloud.transfer.task;

/**
 * Upload item
 */
public interface UploadItem extends FileMeta {

    /**
     * Set Remote Path
     *
     * @param remotePath String
     */
    void setRemotePath(String remotePath);

    /**
     * Getter
     *
     * @return filePath String
     */
    String getFilePath();

    /**
     * Getter
     *
     * @return remotePath String
     */
    String getRemotePath();
}

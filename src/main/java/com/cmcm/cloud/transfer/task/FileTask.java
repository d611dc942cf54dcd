package com.cmcm.cloud.transfer.task;

/**
 * File Task
 */
public interface FileTask extends FileMeta {

    /**
     * Set URL
     *
     * @param url String
     */
    void setUrl(String url);

    /**
     * Set Local Path
     *
     * @param localPath String
     */
    void setLocalPath(String localPath);

    /**
     * Getter
     *
     * @return url String
     */
    String getUrl();

    /**
     * Getter
     *
     * @return localPath String
     */
    String getLocalPath();

    /**
     * Getter
     *
     * @return type int
     */
    int getType();
}

package com.cmcm.cloud.transfer.task;

/**
 * File Meta
 */
public interface FileMeta {

    /**
     * Set Size
     *
     * @param size long
     */
    void setSize(long size);

    /**
     * Set Md5
     *
     * @param md5 String
     */
    void setMd5(String md5);

    /**
     * Getter
     *
     * @return size long
     */
    long getSize();

    /**
     * Getter
     *
     * @return md5 String
     */
    String getMd5();
}

/*
 * One queued message source held by DownloadManager and looked up by id. The constructor leaves
 * className unset.
 */
package com.cmcm.cloud.push.download;

import com.cmcm.cloud.push.message.PushMessageSource;

class DownloadEntry {
    PushMessageSource item;
    int id;
    int priority;
    String className;
    final DownloadManager owner;
    public DownloadEntry(DownloadManager parent,PushMessageSource item,int id,int priority)
    {
        super();
        owner = parent;
        this.item = item;
        this.id = id;
        this.priority = priority;
    }
}

/*
 * Holds the source id given at construction; getAppType returns that same id.
 */
package com.cmcm.cloud.core;

public abstract class SyncBase implements SyncModule {
    private int sourceId;

    public SyncBase(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getAppType() {
        return getSourceId();
    }
}

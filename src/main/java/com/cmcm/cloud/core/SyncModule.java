/*
 * Groups the controller, processor, query, store and retry and batch settings of a source;
 * getSyncController and getItemQuery only forward to getController and getQuery.
 */
package com.cmcm.cloud.core;

public interface SyncModule {
    void registerObserver(SyncObserver observer);

    SyncController getController();

    default SyncController getSyncController() {
        return getController();
    }

    SyncProcessor getProcessor();

    ItemQuery getQuery();

    default ItemQuery getItemQuery() {
        return getQuery();
    }

    PictureStore getStore();

    int getRetryLimit();

    int getBatchSize();
}

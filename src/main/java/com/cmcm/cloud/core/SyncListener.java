/*
 * Callbacks for finished item queries and for changes to items by path.
 */
package com.cmcm.cloud.core;

import java.util.List;

public interface SyncListener {
    public void onItemsSynced(int sourceId, int queryMode, List filters, List items, int sycnt);

    public void onItemsChanged(int sourceId, int changeType, List paths);
}

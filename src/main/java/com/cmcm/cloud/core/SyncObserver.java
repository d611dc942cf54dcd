/*
 * Per-source callbacks for progress, state changes with one parameter, and task lists that were
 * added, updated or removed.
 */
package com.cmcm.cloud.core;

import java.util.List;

public interface SyncObserver {
    public void onProgress(int sourceId, int progressType);

    public void onStateChanged(int sourceId, int stateType, int param);

    public void onItemsAdded(int sourceId, int stateType, List tasks);

    public void onItemsUpdated(int sourceId, int stateType, List tasks);

    public void onItemsRemoved(int sourceId, int stateType, List tasks);
}

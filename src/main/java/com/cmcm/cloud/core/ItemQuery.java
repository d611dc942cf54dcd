/*
 * Declares a query that takes a filter list and hands results to a SyncListener.
 */
package com.cmcm.cloud.core;

import java.util.List;

public interface ItemQuery {
    public int queryItems(List filters, SyncListener listener);
}

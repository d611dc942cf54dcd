/*
 * Declares counts, byte-size totals, id lists, and adding, removing, clearing and resetting of
 * items, each for one int category. Items are picked by data source type or by QueryFilter. The
 * list parameters are raw, so their element types are not checked at compile time.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.core.datastore.QueryFilter;

import java.util.List;

/**
 * Per-category queries over picture stores. CloudEngineImpl throws IllegalArgumentException for a
 * category id that is not registered.
 */
public interface CategoryDataEngine {
    int countByType(int categoryId, DataSourceType type, List parameters);

    long getTotalSize(int categoryId, DataSourceType type, List parameters);

    int queryCount(boolean forEqual, int category, int status, QueryFilter filter, boolean isNot);

    int countMatching(int categoryId, QueryFilter query);

    long sumSize(int categoryId, QueryFilter query);

    int removeItems(int categoryId, List objects);

    void clearCategory(int category);

    void resetCategory(int category);

    void addItems(int category, List objects);

    List getItemIds(int categoryId, QueryFilter filter);
}

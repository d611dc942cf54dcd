/*
 * Picture storage contract on top of QueryExecutor, covering paged queries by status after a last
 * id, counts, deletes and updates by path, and time lookups. Its default methods add no logic of
 * their own: queryDetails calls queryPictures, getPendingCount calls countByStatus, markTasked
 * calls countWithFilter, and both getPendingSize and sizeByType return getLastTime for the same
 * type. Implementers only need to supply the abstract methods.
 */
package com.cmcm.cloud.core;

import com.cmcm.cloud.core.datastore.QueryExecutor;
import com.cmcm.cloud.core.datastore.QueryFilter;

import java.util.List;

public interface PictureStore extends QueryExecutor {

    List queryPictures(int status, long lastId, int limit);

    default List queryDetails(int status, long lastId, int limit) {
        return queryPictures(status, lastId, limit);
    }

    int countByStatus(int status);

    default int getPendingCount(int status) {
        return countByStatus(status);
    }
    void deleteByPaths(List paths);
    int updateByPaths(List paths);


    int countWithFilter(int i, QueryFilter filter);

    default int markTasked(int i, QueryFilter filter) {
        return countWithFilter(i, filter);
    }
    void clearCache();
    void refresh();
    long getLastTime(int type);

    default long getPendingSize(int type) {
        return getLastTime(type);
    }

    default long sizeByType(int type) {
        return getLastTime(type);
    }
    int queryCount(boolean flag, int dataSource, QueryFilter queryFilter, boolean isAll);
}

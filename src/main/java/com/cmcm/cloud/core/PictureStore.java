package com.cmcm.cloud.core;

import com.cmcm.cloud.core.datastore.QueryExecutor;
import com.cmcm.cloud.core.datastore.QueryFilter;

import java.util.List;

/**
 * Picture table access on top of QueryExecutor, with counts by status and updates by path.
 */
public interface PictureStore extends QueryExecutor {

    List queryPictures(int status, long lastId, int limit);

    int countByStatus(int status);
    void deleteByPaths(List paths);
    int updateByPaths(List paths);


    int countWithFilter(int i, QueryFilter filter);
    void clearCache();
    void refresh();
    long getLastTime(int type);
    int queryCount(boolean flag, int dataSource, QueryFilter queryFilter, boolean isAll);
}

/*
 * Category-keyed data access: every call looks up the SyncModule registered for a category id,
 * takes its PictureStore and delegates a count, sum, query, refresh or path update to it. Callers
 * either pass their own QueryFilter or give a DataSourceType plus parameters, which
 * createDataStore turns into a filter. Queried item holders are reduced to their items before they
 * are returned.
 */
package com.cmcm.cloud.engine;

import android.util.SparseArray;

import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.SyncModule;
import com.cmcm.cloud.core.datastore.CloudPictureFilter;
import com.cmcm.cloud.core.datastore.DefaultFilter;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.datastore.QueryFilterBase;
import com.cmcm.cloud.core.datastore.ServerCheckFilter;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.core.model.ItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudEngineImpl implements CategoryDataEngine {
    /**
     * Maps category id to SyncModule; the constructor keeps the caller's array itself, so later
     * changes to it are seen here.
     */
    private SparseArray categories;

    public CloudEngineImpl(SparseArray syncModules) {
        categories = syncModules;
    }

    private PictureStore getCategoryEngine(int categoryId) {
        SyncModule categorySync = (SyncModule) categories.get(categoryId);
        // An unknown category id fails fast with IllegalArgumentException rather than returning
        // null, so every public method throws for it.
        if (categorySync == null) {
            throw new IllegalArgumentException("Category " + categoryId + " not exist");
        }
        return categorySync.getStore();
    }

    @Override
    public int countByType(int categoryId, DataSourceType type, List params) {
        PictureStore engine = getCategoryEngine(categoryId);
        // The filter comes from the type; countMatching is the variant for a caller-built filter.
        QueryFilter cloudFilter = createDataStore(type, params);
        return engine.count(cloudFilter);
    }

    @Override
    public int countMatching(int categoryId, QueryFilter filter) {
        PictureStore engine = getCategoryEngine(categoryId);
        return engine.count(filter);
    }

    @Override
    public void resetCategory(int categoryId) {
        PictureStore engine = getCategoryEngine(categoryId);
        engine.refresh();
    }

    @Override
    public List getItemIds(int categoryId, QueryFilter queryFilter) {
        PictureStore engine = getCategoryEngine(categoryId);
        List itemHolders = engine.query(queryFilter);
        return extractIds(itemHolders);
    }

    private List extractIds(List list) {
        // Keeps query order; an empty result gives an empty list, and each element must be an
        // ItemHolder or the cast throws ClassCastException.
        List ids = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ItemHolder itemHolder = (ItemHolder) iterator.next();
            ids.add(itemHolder.getItem());
        }
        return ids;
    }

    @Override
    public long getTotalSize(int categoryId, DataSourceType type, List params) {
        PictureStore engine = getCategoryEngine(categoryId);
        // Sums sizes over the type-derived filter, as sumSize does for a caller-supplied one.
        QueryFilter cloudFilter = createDataStore(type, params);
        return engine.queryTotal(cloudFilter);
    }

    @Override
    public long sumSize(int categoryId, QueryFilter filter) {
        PictureStore engine = getCategoryEngine(categoryId);
        return engine.queryTotal(filter);
    }

    @Override
    public int queryCount(boolean forEqual, int category, int status, QueryFilter filter, boolean isNot) {
        PictureStore engine = getCategoryEngine(category);
        // The category only selects the store; every other argument is passed through unchanged.
        return engine.queryCount(forEqual, status, filter, isNot);
    }

    @Override
    public int removeItems(int categoryId, List params) {
        PictureStore engine = getCategoryEngine(categoryId);
        return engine.updateByPaths(params);
    }

    @Override
    public void clearCategory(int category) {
        PictureStore engine = getCategoryEngine(category);
        engine.clearCache();
    }

    @Override
    public void addItems(int categoryId, List params) {
        PictureStore engine = getCategoryEngine(categoryId);
        engine.deleteByPaths(params);
    }


    private QueryFilter createDataStore(DataSourceType type, List paramters) {
        QueryFilterBase dataStore;
        // Example: AutoBackupable yields a parameterless CloudPictureFilter, the same filter the
        // monitor engine counts for pending backups; Restorable and CloudDeletable build their
        // filters from the parameter list, while Cloud and Local ignore it.
        switch (type) {
            case AutoBackupable:
                dataStore = new CloudPictureFilter();
                break;
            case Restorable:
                dataStore = new ServerCheckFilter(paramters);
                break;
            case CloudDeletable:
                dataStore = new TimeRangeFilter(paramters);
                break;
            case Cloud:
                dataStore = new TimeRangeFilter();
                break;
            case Local:
                dataStore = new DefaultFilter();
                break;
            default:
                dataStore = null;
                break;
        }
        return dataStore;
    }
}

/*
 * Holds the result of BasePictureLoader.getDataOperator: checked picture ids, ids left unchecked
 * in the oldest section, and the OR-combined create-time query. Fields stay null when the loader
 * did not set them.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.core.datastore.CompositeFilter;

public class SelectionResult
{
    public long[] checkedIds;
    public CompositeFilter dataQuery;
    final BasePictureLoader loader;
    public long[] uncheckedIds;
    
    public SelectionResult(final BasePictureLoader loader) {
        super();
        this.loader = loader;
    }
    
    public void setDataQuery(final CompositeFilter dataQuery) {
        this.dataQuery = dataQuery;
    }
    
    public void setCheckedIds(final long[] checkedIds) {
        this.checkedIds = checkedIds;
    }
    
    public long[] getCheckedIds() {
        return this.checkedIds;
    }
    
    public void setUncheckedIds(final long[] uncheckedIds) {
        this.uncheckedIds = uncheckedIds;
    }
    
    public long[] getUncheckedIds() {
        return this.uncheckedIds;
    }
    
    public CompositeFilter getDataQuery() {
        return this.dataQuery;
    }
}

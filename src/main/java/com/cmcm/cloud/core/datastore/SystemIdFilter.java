/*
 * Limits the pictures table to rows whose system_id is in the stored long array. The IN clause is
 * built by the inherited buildLongInClause, and the filter adds no arguments and no ordering.
 */
package com.cmcm.cloud.core.datastore;

public class SystemIdFilter extends QueryFilterBase {
    private long[] systemIds;
    public void setSystemIds(long[] ids) {
        systemIds= ids;
    }

    @Override
    public String[] getTables() {
        return new String[]{"pictures"};
    }

    @Override
    public String getWhereClause() {
        return buildLongInClause("system_id", systemIds);
    }

    @Override
    public String[] getArgs() {
        return new String[0];
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

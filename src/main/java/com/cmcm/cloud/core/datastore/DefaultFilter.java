/*
 * Passes every query part through to a PictureStatusFilter set to status 4, so its tables, clause,
 * arguments and order come from that filter.
 */
package com.cmcm.cloud.core.datastore;

public class DefaultFilter extends QueryFilterBase {
    private PictureStatusFilter filterChain;

    public DefaultFilter() {
        filterChain = new PictureStatusFilter();
        filterChain.setStatus(4);
    }

    @Override
    public String[] getTables() {
        return filterChain.getTables();
    }

    @Override
    public String getWhereClause() {
        return filterChain.getWhereClause();
    }

    @Override
    public String[] getArgs() {
        return filterChain.getArgs();
    }

    @Override
    public String getOrderBy() {
        return filterChain.getOrderBy();
    }

}

/*
 * Selects pictures with an _id above a given value, passed as a bound argument rather than put
 * into the clause text.
 */
package com.cmcm.cloud.core.datastore;

public class IdAfterFilter extends QueryFilterBase {
    private long lastId;

    public IdAfterFilter setLastId(long lastId) {
        this.lastId = lastId;
        return this;
    }


    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        return "_id>?";
    }

    @Override
    public String[] getArgs() {
        // lastId defaults to 0, so an unset filter binds "0".
        return new String[] { String.valueOf(lastId) };
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

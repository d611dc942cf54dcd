/*
 * Selects pictures whose _id is in a given set, written into the clause as numbers, so no
 * arguments are needed.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class IdListFilter extends QueryFilterBase {
    private long[] ids;

    public IdListFilter setIdsFromList(List<Long> values) {
        // Copies the boxed values into a primitive array.
        long[] data = new long[values.size()];

        for (int i = 0; i < values.size(); i++) {
            data[i] = values.get(i);
        }
        this.ids = data;
        return this;
    }

    public IdListFilter setIds(long[] ids) {
        this.ids = ids;
        return this;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        // With no ids set this gives an empty clause; ids {3, 7} give _id in (3,7).
        return buildLongInClause("_id", ids);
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

/*
 * Selects rows of the tasks table by an exact operate_type and category, and optionally by a list
 * of keys. Values are written straight into the clause text, so no bound arguments are used.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class TaskFilter extends QueryFilterBase {
    private int category;
    private int operateType;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }

    private List keys;

    public void setOperateType(final int operateType) {
        this.operateType = operateType;
    }
    @Override
    public String[] getTables() {
        return new String[]{"tasks"};
    }

    @Override
    public String getWhereClause() {
        StringBuilder builder = new StringBuilder();
        // With operateType 2 and category 5, this gives "operate_type=2 AND category=5".
        builder.append("operate_type")
                .append('=')
                .append(operateType)
                .append(" AND ")
                .append("category")
                .append('=')
                .append(category);
        // A null list leaves the key condition out, while a non-null list is passed to
        // buildInClause whatever its size.
        if (keys != null) {
            builder.append(" AND ")
                    .append(buildInClause("key", keys));
        }
        return builder.toString();
    }

    @Override
    public String[] getArgs() {
        // A null result is accepted by CompositeFilter, whose argument collection skips null
        // arrays.
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

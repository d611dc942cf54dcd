/*
 * Selects task_history rows by exact operate and category values. It can also narrow the rows by a
 * date range and by a list of source keys, all written as literal clause text. Setters return this
 * for chaining.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class TaskHistoryFilter extends QueryFilterBase {

    private int operate;
    private int category;
    private List sourceKeys;
    /**
     * Zero means this bound is not set. Only values above zero add a date condition.
     */
    private long dateFrom=0;
    private long dateTo=0;
    private String orderBy;

    public TaskHistoryFilter setOperate(int operate) {
        this.operate = operate;
        return this;
    }

    public TaskHistoryFilter setSourceKeys(List sourceKeys) {
        this.sourceKeys = sourceKeys;
        return this;
    }

    public TaskHistoryFilter setCategory(int category) {
        this.category = category;
        return this;
    }

    @Override
    public String[] getTables() {
        return new String[]{"task_history"};
    }

    @Override
    public String getWhereClause() {
        StringBuilder builder = new StringBuilder();
        builder.append("operate")
                .append('=')
                .append(operate)
                .append(" AND ")
                .append("category")
                .append('=')
                .append(category);
        // The branch is chosen by which bounds are positive. For example, dateFrom=100 with
        // dateTo=0 gives "date>=100", and dateFrom=0 with dateTo=200 gives "date<=200". Both set
        // gives "date BETWEEN 100 AND 200", which includes both ends. Negative values fall through
        // all three branches and add nothing.
        if (dateFrom > 0 && dateTo == 0) {
            builder.append(" AND ")
                    .append("date")
                    .append(">=")
                    .append(dateFrom);
        } else if (dateFrom == 0 && dateTo > 0) {
            builder.append(" AND ")
                    .append("date")
                    .append("<=")
                    .append(dateTo);
        } else if (dateFrom > 0 && dateTo > 0) {
            builder.append(" AND ")
                    .append("date")
                    .append(" BETWEEN ")
                    .append(dateFrom)
                    .append(" AND ")
                    .append(dateTo);
        }
        // A null list leaves out the source_key condition.
        if (sourceKeys != null) {
            builder.append(" AND ")
                    .append(buildInClause("source_key", sourceKeys));
        }
        return builder.toString();
    }

    @Override
    public String[] getArgs() {
        // Returns null rather than an empty array, and CompositeFilter tolerates this.
        return null;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

}

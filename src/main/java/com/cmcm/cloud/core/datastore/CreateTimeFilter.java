/*
 * Selects pictures whose create_time lies strictly between optional bounds and whose parent path
 * is in an optional list, ordered newest first. A value of -1 means a bound is not set, and each
 * part is joined with AND only when something comes before it, so with nothing set the clause is
 * empty.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class CreateTimeFilter extends QueryFilterBase {
    private long startTime = -1;
    private long endTime = -1;
    private List<String> parentPaths;

    public CreateTimeFilter() {
    }

    public CreateTimeFilter(List<String> parentPaths) {
        this.parentPaths = parentPaths;
    }

    /**
     * Rejects start after end only when end is set, leaving the old range unchanged; for example
     * (300, -1) is accepted as open-ended, and (300, 200) returns false.
     */
    public boolean setTimeRange(long startTime, long endTime) {
        if (endTime != -1 && startTime > endTime) {
            return false;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        return true;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        StringBuilder builder = new StringBuilder();
        boolean next = false;
        // Bounds are exclusive: a range of 100 to 200 gives create_time > 100 AND create_time <
        // 200.
        if(startTime != -1) {
            builder.append("create_time").append(" > ").append(startTime);
            next = true;
        }
        if(endTime != -1) {
            if(next) {
                builder.append(" AND ");
            }
            builder.append("create_time").append(" < ").append(endTime);
        }
        if (parentPaths != null && !parentPaths.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String p : parentPaths) {
                if (p != null) {
                    // Single quotes are doubled so a path cannot end its SQL literal early.
                    sb.append("'" + p.replace("'", "''") + "',");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                // Only adds AND when a time condition already precedes it.
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append("parent_path in (").append(sb.toString()).append(")");
            }
        }
        return builder.toString();
    }

    @Override
    public String[] getArgs() {
        return new String[0];
    }

    @Override
    public String getOrderBy() {
        return "CAST(create_time AS LONG) DESC , _id DESC";
    }

}

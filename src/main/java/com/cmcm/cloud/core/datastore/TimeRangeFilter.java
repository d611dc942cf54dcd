/*
 * Builds a keyset-style page condition on top of a PictureStatusFilter set to status 5. It adds a
 * create_time bound and, when an insert index is given, an insert_index bound, plus an optional
 * parent path list. Tables and arguments come from the inner filter, and the order is the inner
 * one, with extraOrder put in front when it is non-empty.
 */
package com.cmcm.cloud.core.datastore;

import android.text.TextUtils;

import java.util.List;

public class TimeRangeFilter extends QueryFilterBase {
    private PictureStatusFilter filterChain;
    /**
     * Defaults to 0, not Long.MAX_VALUE, so a time condition is added unless the caller sets
     * MAX_VALUE.
     */
    private long createTime;
    private int insertIndex;
    private String extraOrder;
    private boolean ascending = true;
    private List<String> parentPaths;

    public TimeRangeFilter() {
        filterChain = new PictureStatusFilter();
        filterChain.setStatus(5);
    }

    public TimeRangeFilter(List<String> parentPaths) {
        this.parentPaths = parentPaths;
        filterChain = new PictureStatusFilter();
        filterChain.setStatus(5);
    }

    public TimeRangeFilter setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
        return this;
    }

    public TimeRangeFilter setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public TimeRangeFilter setParentPaths(List<String> parentPaths) {
        this.parentPaths = parentPaths;
        return this;
    }

    public TimeRangeFilter setAscending(boolean ascending) {
        this.ascending = ascending;
        return this;
    }

    @Override
    public String[] getTables() {
        return filterChain.getTables();
    }

    @Override
    public String getWhereClause() {
        // The parentheses keep any OR inside the inner clause from mixing with the ANDs appended
        // after it.
        String clause = "(" + filterChain.getWhereClause() + ")";
        if (createTime != Long.MAX_VALUE) {
            // An index of 0 gives a strict time test. Otherwise the test includes equal times and
            // requires a higher insert_index. For example, ascending with time 1000 and index 3
            // gives create_time>=1000 AND insert_index>3.
            if (insertIndex == 0) {
                clause += " AND create_time" + (ascending ? ">" : "<") + createTime;
            } else {
                clause += " AND create_time" + (ascending ? ">=" : "<=") + createTime + " AND insert_index>" + insertIndex;
            }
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
                clause += " AND parent_path in (" + sb.toString()+ ")";
            }
        }
        return clause;
    }

    @Override
    public String[] getArgs() {
        return filterChain.getArgs();
    }

    @Override
    public String getOrderBy() {
        // When extraOrder is non-empty it sorts first, with the inner filter's order as the
        // tiebreaker.
        return TextUtils.isEmpty(extraOrder) ? filterChain.getOrderBy() : extraOrder + "," + filterChain.getOrderBy();
    }

}

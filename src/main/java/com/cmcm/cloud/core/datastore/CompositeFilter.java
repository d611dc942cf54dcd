/*
 * Builds one combined SQL query out of child filters that are held in two ordered lists. Tables
 * and arguments are gathered from the AND list first and then from the OR list. The where clause
 * wraps each non-empty child clause in parentheses. AND children are joined with " AND ", and OR
 * children are then appended with " OR ". Because SQL gives AND higher precedence than OR, the AND
 * list [a, b] with the OR list [c] gives "( a ) AND ( b ) OR ( c )", which means (a AND b) OR c.
 */
package com.cmcm.cloud.core.datastore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeFilter extends QueryFilterBase{
    /**
     * Insertion order is kept, and it decides the order of clauses, tables and arguments in the
     * output.
     */
    private List<QueryFilter> andFilters = new ArrayList<QueryFilter>();
    private List<QueryFilter> orFilters = new ArrayList<QueryFilter>();
    private String orderBy;

    /**
     * Appends the arguments of every child to the buffer, in list order. Children that return a
     * null array, such as TaskFilter, add nothing, and null or empty strings inside an array are
     * dropped.
     */
    private void collectArgs(final List<QueryFilter> filter, final List<String> buffer) {
        for (final QueryFilter queryFilter : filter) {
            if (queryFilter.getArgs() != null) {
                for (final String arg : queryFilter.getArgs()) {
                    if (!TextUtils.isEmpty(arg)) {
                        buffer.add(arg);
                    }
                }
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public CompositeFilter addOrFilter(final QueryFilter filter) {
        orFilters.add(filter);
        return this;
    }

    public CompositeFilter addAndFilter(final QueryFilter filter) {
        andFilters.add(filter);
        return this;
    }
    @Override
    public String[] getTables() {

        // No deduplication is done: two children on "pictures" give {"pictures", "pictures"}.
        List<String> ret = new ArrayList<String>();
        for (final QueryFilter queryFilter : andFilters) {
            Collections.addAll(ret, queryFilter.getTables());
        }
        for (final QueryFilter queryFilter : orFilters) {
            Collections.addAll(ret, queryFilter.getTables());
        }

        String[] tables = new String[ret.size()];
        int i = 0;
        for (final String table : ret) {
            tables[i++] = table;
        }
        return tables;
    }

    @Override
    public String getWhereClause() {

        StringBuilder builder = new StringBuilder();
        // Stays false until the first non-empty clause is written, so only that first clause has
        // no leading operator.
        boolean joined = false;
        for (final QueryFilter queryFilter : andFilters) {
            if (!TextUtils.isEmpty(queryFilter.getWhereClause())) {
                if (joined) {
                    builder.append(" AND ");
                } else {
                    joined = true;
                }
                builder.append("( ").append(queryFilter.getWhereClause()).append(" )");
            }
        }
        // If every AND child has an empty clause, the first OR clause opens the string with no
        // operator in front of it.
        for (final QueryFilter queryFilter : orFilters) {
            if (!TextUtils.isEmpty(queryFilter.getWhereClause())) {
                if (joined) {
                    builder.append(" OR ");
                } else {
                    joined = true;
                }
                builder.append("( ").append(queryFilter.getWhereClause()).append(" )");
            }
        }
        return builder.toString();
    }

    @Override
    public String[] getArgs() {

        List<String> ret = new ArrayList<String>();
        collectArgs(andFilters, ret);
        collectArgs(orFilters, ret);

        String[] args = new String[ret.size()];
        int i = 0;
        for (final String arg : ret) {
            args[i++] = arg;
        }
        return args;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Counts every added child, including those whose where clause is empty and so adds nothing to
     * the SQL.
     */
    public int getFilterCount(  ) {
        return andFilters.size()+orFilters.size();
    }
}

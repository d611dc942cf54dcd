/*
 * Selects pictures with status 2, or with status 3 and client_compressed=1, optionally limited to
 * a set of parent paths, newest create_time first. The clause is built fresh on each call from
 * literal values, so getArgs has no placeholders to fill.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class CompressedFilter extends QueryFilterBase {
    private List<String> parentPaths;
    public CompressedFilter() {
    }

    public CompressedFilter(List<String> parentPaths) {
        this.parentPaths = parentPaths;
    }


    private String buildCompressedClause(boolean compressed) {
        return "client_compressed=" + (compressed ? 1 : 0);
    }

    private String buildSelection() {
        StringBuilder builder = new StringBuilder();
        // The outer parentheses keep the OR from binding to the parent_path condition added after
        // it.
        builder.append("(");
        builder.append("status").append("=")
                .append(2);
        builder.append(" OR ");
        builder.append("(");
        builder.append(buildCompressedClause(true));
        builder.append(" AND ");
        builder.append("status").append("=")
                .append(3);
        builder.append(")");
        builder.append(")");
        // Null entries are skipped and single quotes are doubled; for example ["a", "b'c"] adds
        // AND parent_path in ('a','b''c'), and a list of only nulls adds nothing.
        if (parentPaths != null && !parentPaths.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String p : parentPaths) {
                if (p != null) {
                    sb.append("'" + p.replace("'", "''") + "',");
                }
            }
            if (sb.length() > 0) {
                // Drops the trailing comma left by the last value.
                sb.deleteCharAt(sb.length() - 1);
                builder.append(" AND parent_path in (").append(sb.toString()).append(")");
            }
        }
        return builder.toString();
    }
    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        return buildSelection();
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

/*
 * Base for picture filters, supplying helpers that render IN lists directly into SQL text and an
 * optional numeric range exposed as the label.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public abstract class QueryFilterBase implements QueryFilter {
    private long rangeStart = -1;
    private long rangeEnd = -1;

    /**
     * A null list gives "". An empty list gives field in (). A null element becomes the text
     * 'null'. For example ["a","b'c"] gives field in ('a','b''c').
     */
    static public String buildInClause(String fieldName, List<String> vals) {
        if (vals == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(fieldName);
        sb.append(" in (");
        for (String v : vals) {
            // quotes are doubled so values cannot break out of the SQL literal
            sb.append("'").append(String.valueOf(v).replace("'", "''")).append("',");
        }
        return (vals.isEmpty() ? sb.toString() : sb.substring(0, sb.length() - 1)) + ")";
    }

    /**
     * The in flag picks IN or NOT IN; ids {3, 7} give field in (3,7), an empty array gives field
     * in (), and a null array gives "".
     */
    static String buildLongClause(String fieldName, boolean in, long... data) {
        if (data == null) {
            return "";
        }
        StringBuilder clause = new StringBuilder(fieldName);
        clause.append(in ? " in (" : " not in (");

        boolean next = false;
        for (Long value : data) {
            if (next) {
                clause.append(",");
            } else {
                next = true;
            }
            clause.append(value.toString());
        }
        clause.append(")");
        return clause.toString();
    }

    static String buildLongInClause(String fieldName, long... data) {
        return buildLongClause(fieldName, true, data);
    }

    /**
     * The range is stored only when start is at least 0 and end is positive; otherwise the earlier
     * range, or none, stays.
     */
    public QueryFilterBase setRange(long start, long end) {
        if (start >= 0 && end > 0) {
            rangeStart = start;
            rangeEnd = end;
        }
        return this;
    }

    @Override
    public final String getLabel() {
        StringBuilder sb = new StringBuilder();
        if (rangeStart >= 0) {
            return sb.append(rangeStart).append(",").append(rangeEnd).toString();
        }
        return "";
    }
}

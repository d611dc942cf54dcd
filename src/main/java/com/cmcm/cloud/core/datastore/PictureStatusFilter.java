/*
 * Filters the pictures table by a status code chosen through setStatus. It takes no bound
 * arguments, and it orders rows newest create_time first, with ties broken by insert_index
 * ascending.
 */
package com.cmcm.cloud.core.datastore;

public class PictureStatusFilter extends QueryFilterBase {
    /**
     * Defaults to 0. Codes outside 1 to 5 match no case and give an empty clause, which
     * CompositeFilter then skips.
     */
    private int status;
    public PictureStatusFilter setStatus( int status) {
        this.status = status;
        return this;
    }
    @Override
    public String[] getTables() {
        return new String[]{"pictures"};
    }
    @Override
    public String getWhereClause() {
        StringBuilder builder = new StringBuilder();

        // Codes 1 to 3 match that single status value. Code 4 matches status 1 or 3, and code 5
        // matches status 2 or 3.
        switch (status) {
            case 1:
                builder.append("status")
                        .append(" = ")
                        .append(1);
                break;
            case 2:
                builder.append("status")
                        .append(" = ")
                        .append(2);
                break;
            case 3:
                builder.append("status")
                        .append(" = ")
                        .append(3);
                break;
            case 4:
                // The clause contains a bare OR. Inside a CompositeFilter it stays grouped,
                // because each child clause is wrapped in parentheses.
                builder.append("status")
                        .append(" = ")
                        .append(1)
                        .append(" OR ")
                        .append("status")
                        .append(" = ")
                        .append(3);
                break;
            case 5:
                builder.append("status")
                        .append(" = ")
                        .append(2)
                        .append(" OR ")
                        .append("status")
                        .append(" = ")
                        .append(3);
            default:
                break;
        }

        return builder.toString();
    }

    @Override
    public String[] getArgs() {
        return new String[0];
    }

    @Override
    public String getOrderBy() {
        // The CAST makes create_time compare as a number rather than as text.
        return "CAST(create_time AS LONG) DESC, insert_index ASC";
    }
}

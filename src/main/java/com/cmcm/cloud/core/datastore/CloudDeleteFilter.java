/*
 * Selects pictures whose status is 3 or 2, and if the flag is set also requires
 * cloud_delete_check=1; it uses no arguments and no ordering.
 */
package com.cmcm.cloud.core.datastore;

public class CloudDeleteFilter extends QueryFilterBase {
    private boolean cloudDeleteCheck;

    public CloudDeleteFilter() {
    }

    public CloudDeleteFilter setCloudDeleteCheck(boolean check) {
        this.cloudDeleteCheck = check;
        return this;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        // With the flag set the clause is status IN (3,2) AND cloud_delete_check=1, otherwise just
        // the status test.
        if (cloudDeleteCheck) {
            StringBuilder sb = new StringBuilder();
            sb.append("status IN (3,2)");
            sb.append(" AND ").append("cloud_delete_check").append("=1");
            return sb.toString();
        }
        return "status IN (3,2)";
    }

    @Override
    public String[] getArgs() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

/*
 * Selects pictures with status 2, optionally also server_check=1, optionally limited to parent
 * paths, with no arguments and no ordering.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class ServerCheckFilter extends QueryFilterBase {

    private boolean serverCheck;
    private List<String> parentPaths;
    public ServerCheckFilter() {
    }

    public ServerCheckFilter(List<String> parentPaths) {
        this.parentPaths = parentPaths;
    }


    public ServerCheckFilter setServerCheck(boolean checked) {
        this.serverCheck = checked;
        return this;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        // With the flag off the clause is just status=2, with it on status=2 AND server_check=1.
        String clause = new StringBuilder().append("status=2")
                .append(serverCheck ? " AND server_check=1" : "").toString();
        // Null entries are skipped and single quotes are doubled; if every entry is null no
        // parent_path condition is added.
        if (parentPaths != null && !parentPaths.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String p : parentPaths) {
                if (p != null) {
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
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

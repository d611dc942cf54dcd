/*
 * Selects pictures whose _path is in a given list, with values quoted inline and no ordering.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public class PathFilter extends QueryFilterBase {
    private List<String> paths;

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        // Unset paths give an empty clause; an empty list gives _path in ().
        return buildInClause("_path", paths);
    }

    @Override
    public String[] getArgs() {
        return new String[0];
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}

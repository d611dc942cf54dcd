/*
 * Selects pictures by their client_check flag. The where clause is rebuilt on each call and also
 * kept in selection, with no arguments and no ordering.
 */
package com.cmcm.cloud.core.datastore;

public class ClientCheckFilter extends QueryFilterBase {
    private boolean clientCheck;

    private String selection;

    public ClientCheckFilter setClientCheck(boolean checked) {
        this.clientCheck = checked;
        return this;
    }

    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        // For example, setClientCheck(true) gives client_check=1, and the default false gives
        // client_check=0.
        selection = "client_check=" + (clientCheck ? "1" : "0");
        return selection;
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

/*
 * Selects pictures with status 1 and auto_backup_check=1, optionally excluding cloud-deleted rows
 * and optionally ordering newest first.
 */
package com.cmcm.cloud.core.datastore;

public class CloudPictureFilter extends QueryFilterBase{
    /**
     * Defaults to true, so a new filter yields status=1 AND is_cloud_deleted=0 AND
     * auto_backup_check=1.
     */
    private boolean excludeDeleted = true;
    private boolean orderByCreateTime = false;

    public CloudPictureFilter setExcludeDeleted(boolean exclude) {
        this.excludeDeleted = exclude;
        return this;
    }
    public CloudPictureFilter setOrderByCreateTime(boolean sort) {
        this.orderByCreateTime = sort;
        return this;
    }
    @Override
    public String[] getTables() {
        return new String[] { "pictures" };
    }

    @Override
    public String getWhereClause() {
        StringBuilder sb = new StringBuilder();
        sb.append("status").append('=').append(1);
        if (excludeDeleted) {
            sb.append(" AND ").append("is_cloud_deleted").append("=0");
        }
        sb.append(" AND ").append("auto_backup_check").append("=1");
        return sb.toString();
    }

    @Override
    public String[] getArgs() {
        return null;
    }

    @Override
    public String getOrderBy() {
        // create_time is cast before sorting, and _id breaks ties between equal times.
        return this.orderByCreateTime ? "CAST(create_time AS LONG) DESC , _id DESC" : null;
    }

}

/*
 * A plain holder for one reward row's description and space text, which RewardDetailsAdapter reads
 * for each row.
 */
package com.jalmebex.ui.backup.share.model;

public class ShareInfo {
    private String description;
    private String space;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpace() {
        return this.space;
    }

    public void setSpace(String space) {
        this.space = space;
    }
}

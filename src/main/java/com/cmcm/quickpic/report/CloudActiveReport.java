/*
 * Records cloud activation events under a table name built from CloudConstants.keyPrefix plus
 * cm_cloud_active. Callers chain setters from create(). Each setter stores its value in a field
 * for toString() and writes the matching column at once. Several setters are alternate names that
 * forward to another setter, so both names fill the same column. beforeSend() only logs toString()
 * at verbose level.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.CloudConstants;
import com.cmcm.cloud.common.report.ReportBase;

public class CloudActiveReport extends ReportBase {
    private int actionType;
    private int cloudType;
    private int clickAlbum;
    private boolean isMutiFolders;
    private boolean isMutiFoldersNew;

    /**
     * The name is concatenated once when the class initialises, using whatever keyPrefix holds at
     * that moment.
     */
    private static final String eventName = CloudConstants.keyPrefix + "cm_cloud_active";

    public CloudActiveReport() {
        setTableName(eventName);
    }

    public static CloudActiveReport create() {
        return new CloudActiveReport();
    }

    public CloudActiveReport setActionType(int actionType) {
        this.actionType = actionType;
        set("action_type", actionType);
        return this;
    }

    public CloudActiveReport setMutiFolders(boolean isMutiFolders) {
        this.isMutiFolders = isMutiFolders;
        set("is_muti_folders", isMutiFolders ? 1 : 2);
        return this;
    }

    /**
     * setSourceMore writes is_muti_folders, the same column as setMutiFolders.
     */
    public CloudActiveReport setSourceMore(boolean isMutiFolders) {
        return setMutiFolders(isMutiFolders);
    }

    @Override
    protected void beforeSend() {
        LogUtils.logVerbose(LogModule.alone, "report " + toString());
    }

    public CloudActiveReport setCloudType(int cloudType) {
        this.cloudType = cloudType;
        set("cloud_type", cloudType);
        return this;
    }

    /**
     * setAlbums writes cloud_type; there is no separate album column.
     */
    public CloudActiveReport setAlbums(int cloudType) {
        return setCloudType(cloudType);
    }

    public CloudActiveReport setMutiFoldersNew(boolean isMutiFoldersNew) {
        this.isMutiFoldersNew = isMutiFoldersNew;
        set("is_muti_folders_new", isMutiFoldersNew ? 1 : 2);
        return this;
    }

    /**
     * Forwards to setMutiFoldersNew, so it fills is_muti_folders_new.
     */
    public CloudActiveReport setHiddenMore(boolean isMutiFoldersNew) {
        return setMutiFoldersNew(isMutiFoldersNew);
    }

    public CloudActiveReport setClickAlbum(int clickAlbum) {
        this.clickAlbum = clickAlbum;
        set("click_album", clickAlbum);
        return this;
    }

    /**
     * setSaveStatus fills click_album.
     */
    public CloudActiveReport setSaveStatus(int clickAlbum) {
        return setClickAlbum(clickAlbum);
    }

    /**
     * Only the five columns are zeroed here. The fields keep their values, so after a reset
     * toString() can show values the columns no longer hold.
     */
    @Override
    public void reset() {
        set("action_type", 0);
        set("cloud_type", 0);
        set("click_album", 0);
        set("is_muti_folders", 0);
        set("is_muti_folders_new", 0);
    }

    @Override
    public String toString() {
        return "InfocCloudActive [mActionType=" + this.actionType + ",mCloudType=" + this.cloudType + ",mClickAlbum=" + this.clickAlbum + ",mIsMutiFolders=" + this.isMutiFolders + ",mIsMutiFoldersNew=" + this.isMutiFoldersNew + "]";
    }
}

/*
 * Base for picture tasks built on PrepareCache. Items are looked up in CloudPictureDao2 by numeric
 * id, and keys are validated with HostValidator before being matched against stored server unique
 * keys. The cloud client and a total count are kept for subclasses.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;

import com.cmcm.cloud.common.util.HostValidator;
import com.cmcm.cloud.core.PrepareCache;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.model.ITaskItem;
import com.cmcm.cloud.sync.CloudPictureManager;

import java.util.List;

public abstract class PictureTask extends PrepareCache {
    private CloudPictureDao2 pictureDb;
    private CloudPictureManager cloudClient;
    private int total;

    public PictureTask(Context context, CloudPictureManager cloudClient) {
        this.pictureDb = CloudPictureDao2.getInstance(context);
        this.cloudClient = cloudClient;
    }

    @Override
    protected ITaskItem createItem(String source) {
        return prepareItem(source);
    }

    protected void setTotal(int total) {
        this.total = total;
    }

    protected CloudPictureManager getCloudClient() {
        return this.cloudClient;
    }

    @Override
    protected List filterNewKeys(List query) {
        List validated = HostValidator.validateHosts(query);
        return pictureDb.queryByServerUniqueKeys(validated);
    }

    public int getTotal() {
        return this.total;
    }

    /**
     * Returns the same value as getTotal.
     */
    public int getLastErrorCode() {
        return getTotal();
    }

    /**
     * Parses the value as a row id; text that is not a number, or a negative number, gives null
     * without a lookup. Example: 42 loads row 42, while abc and -1 return null.
     */
    protected Picture prepareItem(String value) {
        long id = -1L;
        try {
            id = Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }
        return id < 0L ? null : ((PictureQueryDao) this.pictureDb).getPictureById(id);
    }
}

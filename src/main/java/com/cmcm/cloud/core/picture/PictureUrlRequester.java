/*
 * Fetches download URLs for a batch of picture keys through the cloud client. Successful results
 * are collected via UrlListCallback, and the query's return code is stored with setTotal, which
 * PictureRestorer.processTask reads as its error code.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.CloudPictureManager;

import java.util.ArrayList;
import java.util.List;

public class PictureUrlRequester extends PictureTask {
    public PictureUrlRequester(Context context, CloudPictureManager downloader) {
        super(context, downloader);
    }

    @Override
    protected List loadItems(List keys) {
        if (keys == null || keys.isEmpty()) {
            LogUtils.logWarn(LogModule.restore, "request url, picture list is empty");
        }
        List list = new ArrayList();
        setTotal(getCloudClient().queryUrls(keys, new UrlListCallback(this, list)));
        return list;
    }
}

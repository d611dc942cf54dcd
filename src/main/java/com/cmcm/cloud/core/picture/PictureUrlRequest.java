package com.cmcm.cloud.core.picture;

import android.content.Context;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.CloudPictureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests upload URLs for batches of pictures, filling in the backup parameters first.
 */
public class PictureUrlRequest extends PictureTask {
    public PictureUrlRequest(Context context, CloudPictureManager engine) {
        super(context, engine);
    }

    /** 
     * 准备上传参数
     */
    private void prepareItems(List<Picture> items) {
        //计算参数
        for (Picture picture : items) {
            // The return code is ignored, so a picture whose md5 failed is still sent to
            // requestUrls.
            PictureBackup.prepareBackupInfo(picture);
        }
    }

    @Override
    protected List loadItems(List items) {
        if (items == null || items.isEmpty()) {
            LogUtils.logWarn(LogModule.backup, "request url, picture list is empty");
            if (items == null) {
                return new ArrayList<>();
            }
        }
        //准备item参数
        prepareItems(items);
        List<Picture> results = new ArrayList<>();
        // The request's result code is kept as the last error code. Only pictures delivered to the
        // collector with code 0 end up in results.
        setTotal(getCloudClient().uploadPictures(items, new UrlResultCollector(PictureUrlRequest.this, results)));
        return results;
    }

}

/*
 * Background task that lowers the saved camera photo count when the folder has shrunk, so
 * shouldShowTips measures growth from the smaller number. It never raises the count.
 */
package com.jalmebex.ui.backup.storagetips;

import com.jalmebex.cache.FolderList;
import com.cmcm.cloud.config.CloudSettings;

class SpaceRecordTask implements Runnable {

    final CloudTipsManager outer;
    final FolderList info;

    SpaceRecordTask(CloudTipsManager outer, FolderList info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void run() {
        long prev = CloudSettings.getInstance().getCameraPhotoNumber();
        if (info.entryCount() < prev) {
            CloudSettings.getInstance().setCameraPhotoNumber(info.entryCount());
        }
    }

}

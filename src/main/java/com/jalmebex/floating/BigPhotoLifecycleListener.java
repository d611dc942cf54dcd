/*
 * Forwards the big-photo activity's start and stop to its BigPhotoWindow: stop hides the overlay,
 * start builds any missing views and shows it again, and init and destroy do nothing.
 */
package com.jalmebex.floating;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class BigPhotoLifecycleListener {

    /** 悬浮相册的大图预览层 */
    final BigPhotoWindow owner;

    public BigPhotoLifecycleListener(BigPhotoWindow owner) {
        this.owner = owner;
    }

    public void onInit() {}

    public void onDestroy() {}

    public void onStop() {
        LogUtils.logInfo(LogModule.floatwin, "大图页 onStop");
        owner.hidePhotoView();
    }

    public void onStart() {
        LogUtils.logInfo(LogModule.floatwin, "大图页 onStart");
        owner.init();
        owner.showPhotoView();
    }
}

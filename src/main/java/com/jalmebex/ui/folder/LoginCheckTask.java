/*
 * Checks the cached cloud setting: when cloud is not enabled it opens the user registration
 * screen, otherwise it tells the owner that cloud is enabled.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.cloud.CloudInfoCache;

class LoginCheckTask implements Runnable {
    private final ViewerController owner;

    LoginCheckTask(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        if (!CloudInfoCache.getInstance().isCloudEnabled()) {
            UserRegisterActivity.start(owner.activity, 0, 5);
            return;
        }

        owner.onCloudEnabled();
    }
}

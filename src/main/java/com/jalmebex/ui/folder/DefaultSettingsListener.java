/*
 * When the overlay is dismissed, sets the cloud space guide preference to 0; showing it does
 * nothing.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.popup.OverlayListener;
import com.cmcm.cloud.config.QuickPicPreferences;

class DefaultSettingsListener implements OverlayListener {
    final FolderPage page;

    DefaultSettingsListener(FolderPage appConfig) {
        page = appConfig;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {
        QuickPicPreferences.getInstance().setCloudSpaceGuideShow(0);
    }
}

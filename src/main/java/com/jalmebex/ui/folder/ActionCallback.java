/*
 * Maps an action code onto the held PowerSaveChecker. Code 1 prepares the page's cloud view, turns
 * off the home cloud-space preference and confirms; 2 cancels; 3 defers with later(); any other
 * code does nothing.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.models.ActionListener;
import com.jalmebex.models.PowerSaveChecker;
import com.cmcm.cloud.config.QuickPicPreferences;

class ActionCallback implements ActionListener {
    final PowerSaveChecker account;
    final FolderPage owner;

    ActionCallback(FolderPage page, PowerSaveChecker appSettings) {
        owner = page;
        account = appSettings;
    }

    public void onAction(int action) {
        switch (action) {
            case 1:
                owner.prepareCloud();
                QuickPicPreferences.getInstance().setHomeCloudSpaceShow(false);
                account.confirm();
                break;
            case 2:
                account.cancel();
                break;
            case 3:
                account.later();
                break;
        }
    }
}

/*
 * Sharing is enabled only when one of the two QuickPicPullGate pulls is on and the user is not
 * both logged in and using the backup switch.
 */
package com.jalmebex.ui.backup.share.ui;

import com.jalmebex.memory.QuickPicPullGate;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.engine.backup.LoginManager;

public class ShareAvailability {
    public static boolean isShareEnabled() {
        boolean enabled = true;
        if (!QuickPicPullGate.isPullFromPartner() && !QuickPicPullGate.isPull10gbEnabled()) {
            return false;
        }
        if (LoginManager.getInstance().isLoggedIn() && TaskPrefs.getInstance().isBackupSwitch()) {
            enabled = false;
        }
        return enabled;
    }
}

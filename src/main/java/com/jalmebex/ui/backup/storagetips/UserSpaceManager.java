/*
 * Coordinates refreshing the signed-in user's cloud space figures. requestUpdateSpace keeps at
 * most one SpaceUpdateTask in updateTask. It runs the task at once if the monitor service is
 * bound; otherwise it binds first and lets SpaceUpdateListener start it. The task calls
 * refreshSpaceInfo, then notifySpaceChanged broadcasts the change, and the task clears updateTask
 * when it finishes or is cancelled.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.content.Intent;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.backup.PhotoTrimState;
import com.cmcm.cloud.user.session.UserInfoManager;

public class UserSpaceManager {
    private static UserSpaceManager instance;
    private Context context;
    /**
     * Non-null while a refresh is pending or running; requestUpdateSpace checks it to drop
     * duplicate requests.
     */
    SpaceUpdateTask updateTask;

    private UserSpaceManager() {
        this.updateTask = null;
        this.initContext();
    }

    public static synchronized UserSpaceManager getInstance() {
        if (UserSpaceManager.instance == null) {
            UserSpaceManager.instance = new UserSpaceManager();
        }
        return UserSpaceManager.instance;
    }

    private void initContext() {
        this.context = QuickApp.getInstance();
    }

    /**
     * Needs a current account with both a name and a token. It records the space left, asks for
     * fresh figures, and clears the not-enough-space flag only if the space left grew. For
     * example, 100 before and 300 after clears it, while equal or smaller values leave it
     * unchanged.
     */
    private void syncSpaceInfo() {
        LoginManager.getInstance();
        final UserInfoManager currentAccount = LoginManager.getCurrentAccount();
        if (currentAccount != null) {
            final String loadAccountName = currentAccount.loadAccountName();
            final String loadToken = currentAccount.loadToken();
            if (loadAccountName != null && loadToken != null) {
                final long loadSpaceLeftSize = currentAccount.loadSpaceLeftSize();
                LoginManager.getInstance().updateCloudSpaceInfo();
                if (currentAccount.loadSpaceLeftSize() > loadSpaceLeftSize) {
                    PhotoTrimState.setNoEnoughSpace(false);
                }
            }
        }
    }

    public void notifySpaceChanged() {
        final Context appContext = QuickApp.getContext();
        if (appContext != null) {
            appContext.sendBroadcast(new Intent("action_user_spaceInfo_change"));
        }
    }

    public void refreshSpaceInfo() {
        this.syncSpaceInfo();
    }

    public void requestUpdateSpace(final int type) {
        // Only types 1 to 4 are accepted; any other value is just logged. The type does not
        // otherwise change what gets refreshed.
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            if (this.updateTask != null) {
                LogUtils.logDebug(LogModule.user, "requestUPdateSpace() task is runing");
            } else {
                this.updateTask = new SpaceUpdateTask(this);
                if (EngineEntry.isMonitorBound()) {
                    this.updateTask.execute(new Void[0]);
                } else {
                    // When the monitor is not yet bound, the listener starts the task on the next
                    // state change.
                    BindHelper.bindMonitorService(new SpaceUpdateListener(this));
                }
            }
        } else {
            LogUtils.logWarn(LogModule.user, "requestUPdateSpace() type error");
        }
    }

    public void updateSpaceIfLoggedIn() {
        if (LoginManager.getInstance().isLoggedIn()) {
            // Type 3 lies in the accepted range, so a logged-in user always gets a request unless
            // one is already pending.
            getInstance().requestUpdateSpace(3);
        }
    }
}

package com.jalmebex.models.sso;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoManager;

import java.util.List;

/**
 * Looks up, off the UI thread, the accounts the maker's other apps on this device are signed in
 * with, and hands them to the callback (one item without account or token when there are none).
 */
public class SsoInfoModel {

    public void loadAccounts(final Context context, final SsoInfoCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List list = SSOLoginInfoManager.getLoginInfoList(context);
                LogUtils.logDebug(LogModule.login, "sso accounts: " + list.size());
                callback.onAccountsLoaded(list);
            }
        }, "sso_info");
        thread.start();
    }
}

package com.jalmebex.cloud.oauth;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.CloudAuthEvent;

/**
 * Run on a worker thread: exchanges the redirect's code for the token and stores it; then posts
 * itself to the UI thread, which ends the sign-in or shows the error.
 */
class FetchTokenTask implements Runnable {

    final OAuthActivity activity;
    final OAuthAccount account;
    boolean fetched;
    Throwable error;

    FetchTokenTask(OAuthActivity activity, OAuthAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        if (!fetched) {
            try {
                activity.provider.fetchToken(account, activity.cancelObj);
                account.save();
            } catch (Throwable e) {
                error = e;
                activity.hasError = true;
                CloudAuthEvent.reportError(activity.provider.getType(), (byte) 1, e);
                LogUtils.logDebug(LogModule.alone, "error fetch token: " + e);
            }
            fetched = true;
            activity.runOnUiThread(this);
        } else if (error == null) {
            activity.onTokenStored();
        } else {
            activity.showErrorMessage(error.toString());
        }
    }
}

/*
 * Fetches the provider's authorize URL using the activity's cancel object, then hands the result
 * to the UI thread: a LoadUrlTask to show it, or on failure a ShowErrorTask with the error text.
 */
package com.jalmebex.cloud.oauth;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.CloudAuthEvent;

class TokenUrlTask implements Runnable {

    final OAuthActivity activity;

    TokenUrlTask(OAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String authUrl = activity.provider.getAuthorizeUrl(activity.cancelObj);
            activity.runOnUiThread(new LoadUrlTask(this, authUrl));
        } catch (Throwable e) {
            activity.hasError = true;
            String errorMsg = e.toString();
            CloudAuthEvent.reportError(activity.provider.getType(),
                    (byte) 1, e);
            activity.runOnUiThread(new ShowErrorTask(this, errorMsg));
            LogUtils.logDebug(LogModule.alone, "error get request token url: " + errorMsg);
        }
    }

}

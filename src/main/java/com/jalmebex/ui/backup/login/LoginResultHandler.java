/*
 * Static helpers for the end of a login. handleLoginComplete turns a status code into a toast and,
 * on status 0, finishes the login; the post methods queue token or account login work onto a
 * background thread. Each public entry returns early on a null activity.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;

import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.push.util.BackgroundThread;

import info.quickpic.app.R;

/**
 * 处理登录回调结果
 */
public class LoginResultHandler {

    public static void handleLoginComplete(Activity ctx, int status) {
        if (ctx == null) {
            return;
        }

        LogUtils.logDebug(LogModule.alone, "quill: handleLoginComplete re;" + status);
        int msgResId = R.string.login_net_work_error;
        // Example: status -11002 shows login_failed, and 0 shows login_success after finishLogin.
        // Any other code, such as -1, falls to the network-error text.
        switch (status) {
            case 0:
                msgResId = R.string.login_success;
                LoginHelper.finishLogin(ctx, status);
                break;
            case -11013:
            case -11012:
            case -11011:
            case -11004:
            case -11003:
            case -11002:
            case -11001:
                msgResId = R.string.login_failed;
                break;
            default:
                msgResId = R.string.login_net_work_error;
                break;
        }

        // status is passed as a format argument, so a string resource with a placeholder can show
        // the code.
        ToastUtils.showToastNoIcon(ctx, ctx.getString(msgResId, status));
    }

    public static void postTokenPush(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        BackgroundThread.post(new TokenLoginRunnable(token, activity));
    }

    public static void postAccountPush(Activity activity, String account, String password) {
        if (activity == null) {
            return;
        }
        BackgroundThread.post(new ThirdPartyLoginRunnable(account, password, activity));
    }

    public static void loginWithGoogle(Activity activity, String account, String password) {
        postAccountPush(activity, account, password);
    }
}

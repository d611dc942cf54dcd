package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.push.util.BackgroundThread;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import com.jalmebex.PicFolder.R;

/**
 * Runs the account logins off the UI thread and turns their result codes into the UI's reaction.
 * Codes: 0 success, -3 no network, -1x000 minus the server's error number for a refused request
 * (password login -10000, third party -11000, register -12000, single sign-on -29000).
 */
public class LoginHelper {

    /** Login type of an account with a password (the engine's 6). */
    private static final int LOGIN_TYPE_ACCOUNT = 6;

    /**
     * Logs in with account and password. The callback hears onLoginStart, then, once the cached
     * cloud state is refreshed, onLoginFinished with the engine's code.
     */
    public static void login(final String account, final String password, final LoginCallback callback) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginStart();
                }
                int code = LoginManager.getInstance().kingsoftLogin(account, password);
                LogUtils.logDebug(LogModule.login, "login code " + code);
                onLoginSync(code);
                if (callback != null) {
                    callback.onLoginFinished(code, null, LOGIN_TYPE_ACCOUNT);
                }
            }
        });
    }

    /**
     * Logs in with an account another app of the maker is signed in with. The callback is told the
     * item's login type; it calls onLoginSync itself.
     */
    public static void loginWithSso(final LoginCallback callback, final SSOLoginInfoItem info) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginStart();
                }
                int code = info == null ? -1 : LoginManager.getInstance().quickLogin(info);
                LogUtils.logDebug(LogModule.login, "sso login code " + code);
                if (callback != null) {
                    callback.onLoginFinished(code, null, info == null ? 0 : info.getLoginType());
                }
            }
        });
    }

    /**
     * Worker-thread follow-up of a login or register: after a success the UI's cached cloud state
     * (login flag, space, cloud photo count) is read again from the account.
     */
    public static void onLoginSync(int code) {
        if (code == 0) {
            CloudInfoCache.getInstance().updateSpaceInfo();
        }
    }

    /**
     * UI-thread end of an account login: a success remembers the address for the next login and
     * finishes the login screen, a failure is shown.
     */
    public static void onLoginResult(Activity activity, int code, String email, String message, int extra) {
        if (activity == null) {
            return;
        }
        LogUtils.logDebug(LogModule.login, "login result " + code + " type " + extra);
        if (code == 0) {
            LoginSession.getInstance(activity.getApplicationContext()).persistKey(email);
            ToastUtils.showToastNoIcon(activity, activity.getString(R.string.login_success, code));
            finishLogin(activity, code);
        } else {
            showLoginError(activity, code);
        }
    }

    /**
     * A refused request says the login failed, no network says so, anything else is a network
     * error. The code is passed as format argument, like LoginResultHandler does.
     */
    public static void showLoginError(Context context, int code) {
        if (context == null || code == 0) {
            return;
        }
        int msgResId;
        int serverError = (-code) % 1000;
        if (code == -3) {
            msgResId = R.string.photostrim_tag_user_error_no_connection;
        } else if (code <= -10000 && serverError > 0 && serverError < 100) {
            msgResId = R.string.login_failed;
        } else {
            msgResId = R.string.login_net_work_error;
        }
        ToastUtils.showToastNoIcon(context, context.getString(msgResId, code));
    }

    /**
     * Tells the app a login happened (type 1 of the login broadcast) and closes the login screen
     * with RESULT_OK, so the screen that asked for the login goes on.
     */
    public static void finishLogin(Activity activity, int status) {
        if (activity == null) {
            return;
        }
        LoginManager.getInstance().sendLoginBroadcast(activity.getApplicationContext(), 1, status);
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    /**
     * A register started from the share intro goes on to the invite screen.
     */
    public static void handleShareAfterLogin(Context context) {
        if (context != null) {
            ShareHelper.openInvite(context, "extra_from_register");
        }
    }
}

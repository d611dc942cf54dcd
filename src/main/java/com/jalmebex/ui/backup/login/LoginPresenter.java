/*
 * Coordinates login for one activity. Construction starts loading the saved SSO accounts. Later it
 * logs in either with the loaded SSO item or with a third-party token taken from an intent. Both
 * paths check that the monitor service is bound and, if it is not, bind it with a callback that
 * resumes the same step. Result callbacks call back into the package-private methods here to hide
 * the loading view and report to the SsoAccountListener. ssoInfo is shared: SsoInfoListCallback
 * writes it, and loginWithSsoInfo and onSsoInfoLoaded read it.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.models.sso.SsoInfoCallback;
import com.jalmebex.models.sso.SsoInfoModel;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import com.jalmebex.PicFolder.R;

/**
 * Runs SSO and third-party login for one activity and reports through SsoAccountListener.
 */
public class LoginPresenter {
    Activity activity;
    private SsoAccountListener callback;
    private SsoInfoModel accountModel = null;
    private SsoInfoCallback modelListener = null;
    private LoadingView progressIndicator = null;
    /**
     * SsoInfoListCallback sets this only when the first loaded item has a non-empty account name
     * and token. While it is null, loginWithSsoInfo does nothing.
     */
    SSOLoginInfoItem ssoInfo = null;

    public LoginPresenter(Activity activity, SsoAccountListener callback) {
        this.activity = activity;
        this.callback = callback;
        // initListener must run before initModel, because loadAccounts is handed modelListener and
        // would otherwise receive null.
        initListener();
        initModel();
        progressIndicator = new LoadingView(activity);
    }

    /**
     * Without network, only a toast is shown and no loading view appears. With network, the
     * loading view is shown, then the login runs at once if the monitor is bound, or after
     * ThirdPartyLoginCallback sees the bind succeed.
     */
    private void loginWithTarget(String target, String token) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            showLoading();
            if (EngineEntry.isMonitorBound()) {
                loginWithFacebook(target, token);
            } else {
                BindHelper.bindMonitorService(new ThirdPartyLoginCallback(this, target, token));
            }
        } else {
            ToastUtils.showToastNoIcon(activity,
                    activity.getString(R.string.photostrim_tag_user_error_no_connection));
        }
    }

    final void loginWithFacebook(String target, String token) {
        // Only the target "facebook" is acted on. Other or null targets only hide the loading view.
        if (TextUtils.equals(target, "facebook")) {
            LoginResultHandler.postTokenPush(activity, token);
        } else {
            hideLoading();
        }
    }

    private void initModel() {
        accountModel = new SsoInfoModel();
        accountModel.loadAccounts(QuickApp.getInstance(), modelListener);
    }

    /**
     * Starts the SSO login with the current ssoInfo. SsoLoginCallback later posts
     * LoginSuccessRunnable to the UI thread.
     */
    final void requestSsoLogin() {
        LoginHelper.loginWithSso(new SsoLoginCallback(this), ssoInfo);
    }

    private void initListener() {
        modelListener = new SsoInfoListCallback(this);
    }

    /**
     * Sets login type 9 on the shared LoginSession, then reports. No SSO item gives (false,
     * false), an item with login type 2 gives (true, true), and any other type gives (true,
     * false).
     */
    final void onSsoInfoLoaded() {
        LoginSession.getInstance(QuickApp.getInstance())
                .setLoginType(9);
        if (ssoInfo == null) {
            callback.onLoginResult(false, false);
        } else {
            int loginType = ssoInfo.getLoginType();
            if (callback != null) {
                if (loginType == 2) {
                    callback.onLoginResult(true, true);
                } else {
                    callback.onLoginResult(true, false);
                }
            }
        }
    }

    private void showLoading() {
        if (progressIndicator != null) {
            progressIndicator.showStateRes(1,
                    R.string.logging_in);
        }
    }

    final void hideLoading() {
        if (progressIndicator != null) {
            progressIndicator.hide();
        }
    }

    /**
     * Does nothing when activity is null. onRegistered reuses this method unchanged.
     */
    public void startAuthActivity() {
        if (activity != null) {
            UserAuthActivity.launch(activity, 2, (byte) 2);
        }
    }

    public void onRegistered() {
        startAuthActivity();
    }

    /**
     * Both extras may be missing. A null or non-facebook target ends in hideLoading once the
     * network and bind steps pass.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String target = intent.getStringExtra("target");
            String token = intent.getStringExtra("extra_key_token");
            loginWithTarget(target, token);
        }
    }

    /**
     * Does nothing when no usable SSO item was loaded. Otherwise it shows loading and logs in
     * directly, or first binds the monitor with AutoLoginCallback, which calls requestSsoLogin on
     * state 1.
     */
    public void loginWithSsoInfo() {
        if (ssoInfo != null) {
            showLoading();
            if (EngineEntry.isMonitorBound()) {
                requestSsoLogin();
            } else {
                BindHelper.bindMonitorService(new AutoLoginCallback(this));
            }
        }
    }
}

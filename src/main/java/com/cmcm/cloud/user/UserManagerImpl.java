/*
 * Runs login, registration, SSO login, logout and status refresh on top of BaseUserManager's
 * session store. LoginController does the remote work and UserInfoManager persists account
 * details. Every successful login path goes through saveAndLogin and then finishLogin, which
 * stores credentials, detects an account change, checks user data and sets the logged-in flag only
 * when that check returns 0. The listener hears each outcome, and clearLocalUser undoes the local
 * state. initialize must be called first so the login flag is loaded before any background refresh
 * is queued on the "user_thread" pool.
 */
package com.cmcm.cloud.user;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.runtime.PrinterProvider;
import com.cmcm.cloud.sync.CloudCallback;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.version.VersionInfoManager;
import com.cmcm.cloud.engine.SimplePictureStatus;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.media.ThreadPoolFactory;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.cmcm.cloud.user.login.api.LoginStatus;
import com.cmcm.cloud.user.login.LoginCallback;
import com.cmcm.cloud.user.login.LoginController;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UserManagerImpl extends BaseUserManager implements UserAccountService, LoginCallback {
    private UserRefreshListener listener = null;
    private ThreadPoolExecutor userExecutor = null;
    private LoginController loginService = null;
    private UserInfoManager userInfoStore = null;
    /**
     * When true, initialize queues a status refresh on the executor.
     */
    private boolean backgroundSync;

    public UserManagerImpl(Context context, UserRefreshListener listener, boolean backgroundSync) {
        this.userExecutor = (ThreadPoolExecutor) ThreadPoolFactory.newPool("user_thread");
        this.loginService = new LoginController(context, this);
        this.userInfoStore = UserInfoManager.getInstance(context);
        this.listener = listener;
        this.backgroundSync = backgroundSync;
    }

    /**
     * The user id is stored as the user name and the token as the password, the same pair that
     * verifyAccount later compares. A null result throws here before finishLogin is reached, and
     * callers map that exception to -1.
     */
    private int saveAndLogin(LoginResult loginResult) {
        super.storeUserInfo(loginResult.getUserId(), loginResult.getToken());
        return finishLogin(loginResult);
    }

    private int finishLogin(LoginResult loginResult) {
        if (loginResult != null) {
            this.userInfoStore.saveAccountInfo(loginResult);
            SimplePictureStatus.updateLoginStatus(AppContext.getContext(), true);
        }
        // A switch counts only when both names exist and differ ignoring case. Previous "a@x" and
        // current "b@x" clear the sync keys and set the flag to 1; an empty previous name, as on a
        // first login, sets nothing.
        if (!(this.userInfoStore.loadAccountName() == null || TextUtils.isEmpty(this.userInfoStore.loadPreAccountName()) || this.userInfoStore.loadAccountName().equalsIgnoreCase(this.userInfoStore.loadPreAccountName()))) {
            VersionInfoManager.getInstance(AppContext.getContext()).removeSyncKeys();
            this.userInfoStore.saveAccountChange(1);
        }
        // The flag is reset as it is read, so onAccountSwitch fires once per change.
        if (consumePendingSwitch()) {
            if (this.listener != null) {
                this.listener.onAccountSwitch();
            }
            TaskPrefs.getInstance().setNeedUploadUserAvatar(false);
        }
        LogUtils.logDebug(LogModule.login, "before checkUserData");
        int ret = this.loginService.checkUserData();
        // Any non-zero code leaves the logged-in flag unchanged, so a failed check does not log
        // the user out.
        if (ret == 0) {
            LogUtils.logDebug(LogModule.login, "login success");
            super.setLoggedIn(true);
        } else {
            LogUtils.logWarn(LogModule.login, "code " + ret);
        }
        // The sync callback is notified whether or not the check succeeded.
        updateSyncState();
        return ret;
    }

    // Clears a pending account-change flag and reports whether it was set.
    private boolean consumePendingSwitch() {
        boolean isAccountChange;
        if (this.userInfoStore.loadAccountChange() == 1) {
            isAccountChange = true;
        } else {
            isAccountChange = false;
        }
        if (isAccountChange) {
            this.userInfoStore.saveAccountChange(0);
        }
        return isAccountChange;
    }

    /**
     * Notifies the registered CloudCallback with false, if there is one; it runs after both login
     * and logout.
     */
    private void updateSyncState() {
        CloudCallback callback = PrinterProvider.getCallback();
        if (callback != null) {
            callback.onComplete(false);
        }
    }

    @Override
    public synchronized int loginWithParam(LoginResult loginResult, int type) {
        int ret;
        if (loginResult == null || !loginResult.isComplete()) {
            LogUtils.logWarn(LogModule.login, "LoginParam is not valid");
            ret = -1;
        } else if (super.verifyAccount(loginResult.getUserId(), loginResult.getToken())) {
            LogUtils.logDebug(LogModule.login, "account: " + loginResult.getUserId() + " has login before");
            ret = 0;
        } else {
            LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5f00\u59cb, \u7c7b\u578b:" + loginResult.getType());
            if (type == 0) {
                try {
                    ret = saveAndLogin(loginResult);
                } catch (Exception e) {
                    String msg = LogUtils.formatException(e);
                    LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5f02\u5e38msg:" + msg);
                    ret = -1;
                }
            } else {
                ret = type;
            }
            if (this.listener != null) {
                this.listener.onLoginResult(ret);
            }
            LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5b8c\u6210code:" + ret);
        }
        return ret;
    }

    @Override
    public int quickLogin(SSOLoginInfoItem userInfo) {
        LogUtils.logInfo(LogModule.login, "\u5feb\u901f\u767b\u5f55\u5f00\u59cb \u7c7b\u578b:");
        LoginResult loginResult = new LoginResult();
        int ret = this.loginService.ssoLogin(userInfo, loginResult);
        LogUtils.logDebug(LogModule.login, "quick login, auto backup cloud setting, " + loginResult.isSync());
        // The auto-backup preference is written before ret is checked, so a failed login still
        // updates it.
        TaskPrefs.getInstance().setAutoBackupCloud(loginResult == null ? false : loginResult.isSync());
        if (ret == 0) {
            try {
                // The login type is set before saving so that saveAccountInfo persists it.
                loginResult.setLoginType(userInfo.getLoginType());
                ret = saveAndLogin(loginResult);
            } catch (Exception e) {
                String msg = LogUtils.formatException(e);
                LogUtils.logInfo(LogModule.login, "\u5feb\u901f\u767b\u5f55\u5f02\u5e38msg:" + msg);
                ret = -1;
            }
        }
        // The listener receives the final code on both success and failure.
        if (this.listener != null) {
            this.listener.onLoginResult(ret);
        }
        LogUtils.logInfo(LogModule.login, "\u5feb\u901f\u767b\u5f55\u5b8c\u6210code:" + ret);
        return ret;
    }

    @Override
    public int loginByToken(String token) {
        // Only delegates to the controller; no local credentials are stored and no listener is
        // called.
        return this.loginService.verifyToken(token);
    }

    @Override
    public int register(String account, String pwd, String nickName) {
        LogUtils.logInfo(LogModule.login, "\u6ce8\u518c\u5f00\u59cb");
        LoginResult loginResult = new LoginResult();
        int ret = this.loginService.register(loginResult, account, pwd, nickName);
        if (ret == 0) {
            try {
                ret = saveAndLogin(loginResult);
            } catch (Exception e) {
                String msg = LogUtils.formatException(e);
                LogUtils.logInfo(LogModule.login, "\u6ce8\u518c\u5f02\u5e38msg:" + msg);
                ret = -1;
            }
        }
        if (this.listener != null) {
            this.listener.onLoginResult(ret);
        }
        LogUtils.logInfo(LogModule.login, "\u6ce8\u518c\u5b8c\u6210code:" + ret);
        return ret;
    }

    @Override
    public int loginWithAccount(String account, String pwd, String token, String captchaText, int loginType) {
        LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5f00\u59cb \u7c7b\u578b:" + loginType);
        LoginResult loginResult = new LoginResult();
        // The controller takes the captcha text before the token, which is the reverse of this
        // method's parameter order.
        int ret = this.loginService.login(loginResult, account, pwd, captchaText, token, loginType);
        LogUtils.logDebug(LogModule.login, "login, auto backup cloud setting, " + loginResult.isSync());
        TaskPrefs.getInstance().setAutoBackupCloud(loginResult == null ? false : loginResult.isSync());
        if (ret == 0) {
            try {
                loginResult.setLoginType(loginType);
                ret = saveAndLogin(loginResult);
            } catch (Exception e) {
                String msg = LogUtils.formatException(e);
                LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5f02\u5e38msg:" + msg);
                ret = -1;
            }
        }
        if (this.listener != null) {
            this.listener.onLoginResult(ret);
        }
        LogUtils.logInfo(LogModule.login, "\u767b\u5f55\u5b8c\u6210code:" + ret);
        return ret;
    }

    @Override
    public void initialize() {
        // The flag is loaded before the refresh is queued, so the task sees the stored login
        // state.
        super.loadLoginState();
        if (this.backgroundSync) {
            this.userExecutor.submit(new RefreshUserStatusTask(this));
        }
    }

    /**
     * Runs on the executor. It does nothing remote when not logged in, and passes false to
     * refreshUserInfo where syncUserData passes true.
     */
    final void refreshUserStatus() {
        if (super.getLoginFlag()) {
            int retCode = this.loginService.refreshUserInfo(false);
            if (this.listener != null) {
                this.listener.onRefreshResult(retCode);
                return;
            }
            return;
        }
        LogUtils.logInfo(LogModule.login, "\u8d26\u6237\u672a\u767b\u5f55\uff01");
    }

    @Override
    public int getLoginStatus() {
        if (this.loginService.getStatus() == LoginStatus.enum_status_unknown) {
            return 0;
        }
        // Checks run in priority order: logged in gives 2, then reauthentication 5, then a login
        // error 4, otherwise 1.
        return super.getLoginFlag() ? 2 : this.loginService.needsReauthentication() ? 5 : this.loginService.hasLoginError() ? 4 : 1;
    }

    @Override
    public boolean isLoggedIn() {
        return super.getLoginFlag();
    }

    @Override
    public int logout() {
        int ret = this.loginService.logout();
        LogUtils.logInfo(LogModule.login, "\u8d26\u53f7\u767b\u51fa\uff0c\u8fd4\u56de\u7801\uff1a" + ret);
        // Local state is cleared whatever code the remote logout returned.
        clearLocalUser();
        return ret;
    }

    @Override
    public int clearLocalUser() {
        // Always returns 0. It resets the controller session, the avatar-upload flag, the login
        // flag, the stored credentials and the picture login status, then notifies the listener
        // and the sync callback.
        this.loginService.clearSession();
        TaskPrefs.getInstance().setNeedUploadUserAvatar(false);
        super.setLoggedIn(false);
        super.clearUserData();
        SimplePictureStatus.updateLoginStatus(AppContext.getContext(), false);
        if (this.listener != null) {
            this.listener.onLogout();
        }
        updateSyncState();
        return 0;
    }

    @Override
    public int syncUserData() {
        return this.loginService.refreshUserInfo(true);
    }

    @Override
    public void shutdown() {
        try {
            // Queued tasks may finish while this blocks with no practical timeout; if the thread
            // is interrupted, the method returns early.
            this.userExecutor.shutdown();
            this.userExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException e) {
        }
    }
}

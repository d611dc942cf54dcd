/*
 * Wraps the account service and the user-info store to register, log in, verify tokens, log out
 * and keep cloud space figures current. Login calls return the service's code, or -1 when no
 * branch ran or the call threw. refreshSpaceQuota saves quota and free space to the store and the
 * picture status and sets loggedIn; checkUserData maps its code to a LoginStatus that
 * needsReauthentication and hasLoginError read. clearSession copies the current account into the
 * pre-account fields before wiping, which hasPreAccount later checks.
 */
package com.cmcm.cloud.user.login;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.SimplePictureStatus;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.cmcm.cloud.user.login.api.AccountService;
import com.cmcm.cloud.user.login.api.LoginManager;
import com.cmcm.cloud.user.login.api.LoginStatus;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.util.ArrayList;

public class LoginController {
    /**
     * Set only by checkUserData; while it is still unknown, needsReauthentication and
     * hasLoginError both return false.
     */
    private LoginStatus status = LoginStatus.enum_status_unknown;
    /**
     * Written by refreshSpaceQuota: true after a skipped refresh or a zero code, false otherwise.
     */
    private boolean loggedIn = false;

    private boolean ready = false;

    private Context context = null;

    private AccountService accountService = null;
    private UserInfoManager userInfo = null;

    public LoginController(Context context, LoginCallback callback) {
        this.context = context;
        accountService = LoginManager.getInstance(context);
        userInfo = UserInfoManager.getInstance(context);
    }

    /**
     * Copies name, type and email into the pre-account fields; it must run before clearUserInfo or
     * these values are lost.
     */
    private void backupAccount(UserInfoManager userInfo) {
        userInfo.savePreAccountName(userInfo.loadAccountName());
        userInfo.savePreAccountType(userInfo.loadAccountType());
        userInfo.savePreEmail(userInfo.loadEmail());
    }

    // 注册
    public int register(LoginResult result, String username, String password, String email) {
        // Nonzero codes are logged and passed back unchanged; unlike login, exceptions are not
        // caught here.
        int code = accountService.register(result,username,password,email);
        if(code != 0) {
            LogUtils.logWarn(LogModule.login, "注册失败code:"+code+" userName:"+username);
        }

        return code;
    }

    // 登录
    public int login(LoginResult result, String username, String password,String refreshToken,String appKey,int loginType) {
        // Stays -1 when loginType is none of 6, 1 or 2, or when the service call throws.
        int code = -1;
        try {
            // Login type 6 logs in with a password, 1 with a refresh token, and 2 with a refresh token
            // plus app key.
            if (loginType == 6) {
                code = accountService.login(result,username,password);
            }else if(loginType == 1) {
                code = accountService.loginAlternate(result,username,refreshToken);
            } else if(loginType == 2){
                code = accountService.loginWithExtra(result,username,refreshToken,appKey);
            }
            // Also logs when no branch matched, since code is then still -1.
            if(code != 0) {
                LogUtils.logWarn(LogModule.login, "登录失败code:"+code+" userName:"+username);
            }
        }catch (Exception e) {
            // Exceptions are logged, not rethrown, so the caller sees only the return code.
            LogUtils.logWarn(LogModule.login, LogUtils.formatException(e));
        }

        return code;
    }

    public int ssoLogin(SSOLoginInfoItem infoItem,LoginResult result){
        // Returned unchanged if the service call throws.
        int code = -1;
        try {
            code = accountService.ssoLogin(infoItem,result);
            if (code != 0) {
                LogUtils.logWarn(LogModule.login, "快速登录失败code:" + code);
            }
        } catch (Exception e){
            LogUtils.logWarn(LogModule.login, LogUtils.formatException(e));
        }
        return code;
    }

    public int verifyToken(String refreshToken) {
            // No catch here, so service exceptions reach the caller.
            return accountService.verifyToken(refreshToken);
    }

    // 获取空间
    public int refreshSpaceQuota(boolean isForced) {
        int code = 0;
        // Only a forced call or stale stored quota triggers a network request; a fresh quota
        // returns 0 and marks loggedIn without any call.
        boolean isNeedUpdate = isForced || !userInfo.isQuotaFresh();
        if (!isNeedUpdate) {
            loggedIn = true;
            return code;
        }
        if (BackupEndpoints.isNetworkAvailable(context)) {
            // Filled by submitRecords; index 0 is taken as the quota and index 1 as the available
            // space.
            ArrayList<Long> spaceSizeArray = new ArrayList<Long>();
            final UserInfoManager userInfo = UserInfoManager.getInstance(context);
            String hashRefreshKey = userInfo.loadToken();
            String userName =  userInfo.loadAccountName();
            code = LoginManager.getInstance(context).submitRecords(spaceSizeArray, userName, hashRefreshKey);
            // A zero code with fewer than two entries still returns 0 and sets loggedIn, but
            // nothing is saved.
            if (code == 0 && spaceSizeArray.size() >= 2) {
                long quota = spaceSizeArray.get(0);
                long availible = spaceSizeArray.get(1);
                userInfo.saveSpaceQuota(quota);
                userInfo.saveSpaceLeftSize(availible);

                // Pushes the same figures to the picture status so it matches the stored values.
                SimplePictureStatus.updateUserData(context, quota, availible);
                LogUtils.logInfo(LogModule.login, "update cloud space info : left " + spaceSizeArray.get(1)
                        + " quota " + spaceSizeArray.get(0));
            }
        } else {
            // No network gives -3, which leaves loggedIn false and makes checkUserData report
            // data_expired.
            code = -3;
        }
        loggedIn = (code == 0);
        return code;
    }

    public int refreshUserInfo(boolean isForced) {
        // Same as refreshSpaceQuota; only the space figures are refreshed.
        return refreshSpaceQuota(isForced);
    }

    /**
     * 检查本地帐号并刷新空间信息：帐号不完整时视为没有登录过；服务器拒绝时 token 失效；
     * 其它失败时数据过期。0 为成功。
     */
    public int checkUserData() {
        if (!isAccountComplete()) {
            status = LoginStatus.enum_status_nerver_login;
            return -1;
        }
        // Not forced, so a fresh cached quota yields 0 and data_valid without a network call.
        int code = refreshSpaceQuota(false);
        if (code == 0) {
            status = LoginStatus.enum_status_data_valid;
        } else if (code <= -35000) {
            status = LoginStatus.enum_status_token_expired;
        } else {
            status = LoginStatus.enum_status_data_expired;
        }
        return code;
    }

    public boolean needsReauthentication() {
        return status == LoginStatus.enum_status_token_expired;
    }

    public boolean hasLoginError() {
        return status == LoginStatus.enum_status_data_expired;
    }

    public LoginStatus getStatus() {
        return status;
    }

    public int getStatusCode() {
        return 0;
    }

    public int logout() {
        // Uses the stored name and token; local user data is not cleared here, clearSession does
        // that.
        return accountService.logout(userInfo.loadAccountName(),  userInfo.loadToken());
    }

    public void clearSession() {
        // Backup must come first, because clearUserInfo removes the values being copied.
        backupAccount(userInfo);
        userInfo.clearUserInfo();
    }

    /**
     * 检查账户是否完整 <br/>
     * 本地保存了帐号名称，显示名称，刷新token才是完整的
     * */
    public boolean isAccountComplete() {
        // Only null counts as missing, so empty strings still make the account complete.
        if (userInfo.loadAccountName() != null && userInfo.loadDisplayName() != null
                && userInfo.loadToken() != null)
            return true;
        return false;
    }

    public boolean hasPreAccount() {
        // A stored type of 0 counts as no previous account, even when a name is present.
        if (userInfo.loadPreAccountName() != null && userInfo.loadPreAccountType() != 0)
            return true;
        return false;
    }
}

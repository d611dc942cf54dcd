/*
 * Drives account actions over the IUserInfoManager remote interface given at construction, turning
 * RemoteException and other failures into -1 results. Login paths share onLoginSucceeded, which
 * saves credentials from the locally stored account, passes them to the primary cache service,
 * reports the push id and may start the invite alarm. register repeats those steps inline, and
 * logout reverses the push and invite state. Verify codes bypass the service and go through an
 * HTTP mission reporter.
 */
package com.cmcm.cloud.engine.facade;

import android.os.RemoteException;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.invite.GcmInitializer;
import com.jalmebex.invite.InviteStatusChecker;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.cmcm.cloud.CloudLogger;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.ipc.IUserInfoManager;
import com.cmcm.cloud.engine.provider.AccountHelper;
import com.cmcm.cloud.mission.HttpMissionReporter;
import com.cmcm.cloud.mission.MissionResult;
import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

public class UserOperator {

	private IUserInfoManager service;

	public UserOperator(IUserInfoManager service) {
		this.service = service;
	}

	/**
	 * Returns the token state from the given manager, or -1 when the manager is null or the call
	 * throws; callers ignore the value.
	 */
	private int logoutCheckWithBinder(IUserInfoManager manager) {
		int result = -1;
		if (manager != null) {
			try {
				result = manager.getTokenState();
			} catch (RemoteException e) {
				LogUtils.logWarn(LogModule.login,
						"logoutCheckWithBinder: " + LogUtils.formatException(e));
			}
		}
		return result;
	}

	/**
	 * Same shape as the logout check: -1 for a null manager or a RemoteException.
	 */
	private int loginCheckWithBinder(IUserInfoManager manager, String uid,
			String token) {
		int result = -1;
		if (manager != null) {
			try {
				result = manager.loginWithPassword(uid, token);
			} catch (RemoteException e) {
				LogUtils.logWarn(LogModule.login, "loginCheckWithBinder: "
						+ LogUtils.formatException(e));
			}
		}
		return result;
	}

	/**
	 * account:  user's username ,
	 * pasword: password ,
	 * openId: openId,
	 * accessToken:accessToken,
	 * loginType : 登陆渠道 1-google 2- facebook 6-金山账户登陆
	 */
	private int login(String account, String password, String openId,
			String accessToken, int loginType) {
		LogUtils.logDebug(LogModule.login, "UserOperator.login");
		int res = -1;
		try {
			// onLoginSucceeded runs whenever registerUser returns, whatever code it returns; only
			// a RemoteException skips it and leaves -1. Other exceptions propagate to the public
			// wrappers.
			res = service.registerUser(account, password, openId, accessToken,
					loginType);
			onLoginSucceeded();
		} catch (RemoteException e) {
			LogUtils.logWarn(LogModule.login,
					"login: " + LogUtils.formatException(e));
		}
		return res;
	}

	/**
	 * Both services are fetched from EngineEntry on each call and may be null; the binder checks
	 * tolerate that.
	 */
	private IUserInfoManager getPrimaryService() {
		return EngineEntry.getCoreCache();
	}

	private IUserInfoManager getSecondaryService() {
		return EngineEntry.getMonitorCache();
	}

	/**
	 * Acts only when the stored account info is valid, but reports CloudLogger completion whether
	 * or not it is.
	 */
	private void onLoginSucceeded() {
		LoginResult loginResult = UserInfoManager.getInstance(AppContext.getContext())
				.toAccountInfo();
		if (loginResult != null && loginResult.isValid()) {
			AccountHelper.saveCredentials(loginResult.getUserId(),
					loginResult.getToken());
			loginCheckWithBinder(getPrimaryService(), loginResult.getUserId(),
					loginResult.getToken());
			PushManager.getInstance().reportRegIdToServer(true);

			if (!GcmInitializer.isGcmAvailable(AppContext.getContext())) {
				InviteStatusChecker.getInstance(AppContext.getContext()).startAlarm();
			}
		}
		CloudLogger.getInstance().onComplete(false);
	}

	public int googleLogin(String uid, String token) {
		// Only the token is sent, as the access token with login type 1; account, password and
		// openId go as null.
		int res = -1;
		try {
			/**
			 * loginType : 登陆渠道 1-google 2- facebook 6-金山账户登陆
			 */
			res = login(null, null, null, token, 1);
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.login,
					"googleLogin: " + LogUtils.formatException(e));
		}
		return res;
	}

	public int facebookLogin(String uid, String token, String openId) {
		// Sends uid as the account, openId as the openId, and token as the access token, with type
		// 2.
		int res = -1;
		try {
			/**
			 * loginType : 登陆渠道 1-google 2- facebook 6-金山账户登陆
			 */
			res = login(uid, null, openId, token, 2);
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.login,
					"facebookLogin: " + LogUtils.formatException(e));
		}
		return res;
	}

	/**
	 * 检查登录状态并进行相应的登录动作
	 */
	public int loginCheck(String uid, String token) {
		int res = -1;
		try {
			// The remote login result is returned. The primary and secondary copies are updated
			// only if that call does not throw, and their results are dropped.
			res = service.loginWithPassword(uid, token);
			loginCheckWithBinder(getPrimaryService(), uid, token);
			loginCheckWithBinder(getSecondaryService(), uid, token);
		} catch (RemoteException e) {
			LogUtils.logWarn(LogModule.login,
					"loginCheck: " + LogUtils.formatException(e));
		}
		return res;
	}

	public int kingsoftLogin(String token, String kingsoftInfo) {
		// Reuses the account and password slots: token goes as the account and kingsoftInfo as the
		// password, with type 6.
		int res = -1;
		try {
			/**
			 * loginType : 登陆渠道 1-google 2- facebook 6-金山账户登陆
			 */
			res = login(token, kingsoftInfo, null, null, 6);
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.login,
					"kingsoftlogin: " + LogUtils.formatException(e));
		}
		return res;
	}

	public int quickLogin(SSOLoginInfoItem itemInfo) {
		int res = -1;
		try {
			res = service.loginWithInfo(itemInfo);
			// The result is set before this runs, so if onLoginSucceeded throws, the login code is
			// still returned after logging.
			onLoginSucceeded();
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.login,
					"quickLogin: " + LogUtils.formatException(e));
		}
		return res;
	}

	public int findPassword(String username) {
		int res;
		try {
			// Returns the service's status code for the username, or -1 on a RemoteException.
			res = service.queryUserStatus(username);
		} catch (RemoteException e) {
			res = -1;
			LogUtils.logWarn(LogModule.login,
					"findPassword: " + LogUtils.formatException(e));
		}
		return res;
	}

	public MissionResult requestVerifyCode(String phone, String code, int type) {
		// Exceptions from the reporter are not caught here and reach the caller.
		return new HttpMissionReporter(QuickApp.getInstance()).complete(phone, code,
				type);
	}

	public int register(String username, String password, String newpassword) {
		LogUtils.logDebug(LogModule.register, "UserOperator.register");
		int result = -1;
		try {
			result = service.bindAccount(username, password, newpassword);
			// Post-login steps run only for result 0. Saving credentials needs only a non-null
			// result, not the validity check used in onLoginSucceeded, and CloudLogger is not
			// notified here.
			if (0 == result) {
				LoginResult loginResult = UserInfoManager.getInstance(
						AppContext.getContext()).toAccountInfo();
				if (loginResult != null) {
					AccountHelper.saveCredentials(loginResult.getUserId(),
							loginResult.getToken());
					loginCheckWithBinder(getPrimaryService(),
							loginResult.getUserId(), loginResult.getToken());
				}
				PushManager.getInstance().reportRegIdToServer(true);

				if (!GcmInitializer.isGcmAvailable(AppContext.getContext())) {
					InviteStatusChecker.getInstance(AppContext.getContext())
							.startAlarm();
				}
			}

		} catch (RemoteException e) {
			LogUtils.logWarn(LogModule.login,
					"register: " + LogUtils.formatException(e));
		}
		return result;
	}

	public int logout() {
		LogUtils.logDebug(LogModule.login, "UserOperator.logout");
		// Push and invite state are cleared before the service call, so they are cleared even when
		// that call throws.
		PushManager.getInstance().reportRegIdToServer(false);
		InviteStatusChecker.getInstance(AppContext.getContext()).clearStatus();
		InviteNotiHelper.getInstance().reset();
		int result = -1;
		try {
			// The returned value comes from the service's getUserId call; the primary service's
			// token state is read afterwards and discarded.
			result = service.getUserId();
			logoutCheckWithBinder(getPrimaryService());
		} catch (RemoteException e) {
			LogUtils.logWarn(LogModule.register,
					"logout: " + LogUtils.formatException(e));
		}
		CloudLogger.getInstance().onComplete(false);
		return result;
	}

	public int updateCloudSpaceInfo() {
		int result;
		try {
			// Returns the service's account type, or -1 on a RemoteException.
			result = service.getAccountType();
		} catch (RemoteException e) {
			result = -1;
			LogUtils.logWarn(LogModule.login,
					"updateCloudSpaceInfo: " + LogUtils.formatException(e));
		}
		return result;
	}

}

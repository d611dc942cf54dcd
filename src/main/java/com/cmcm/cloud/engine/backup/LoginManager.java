/*
 * Static account queries read the app's UserInfoManager singleton, while instance login,
 * registration and logout calls go through a UserOperator fetched from EngineEntry. Each
 * operator-backed method first calls initOperator so the latest operator is used. It then returns
 * -1 (null for verify codes) when no operator is available, and otherwise passes the operator's
 * result straight back. sendLoginBroadcast lets callers publish a login outcome as an intent with
 * type and result-code extras.
 */
package com.cmcm.cloud.engine.backup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.facade.UserOperator;
import com.cmcm.cloud.mission.MissionResult;
import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

/**
 * 为UI提供登录接口
 * 
 */
public class LoginManager {

	private static volatile LoginManager instance = null;
	private UserOperator operator = null;

	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Fetches the operator once at construction; every operator-backed call fetches it again.
	 */
	private LoginManager() {
		initOperator();
	}

	/**
	 * Option 6 accounts report the stored email; others use the display name, falling back to the
	 * account name when that is empty. A null result becomes an empty string, so callers never
	 * receive null.
	 */
	public static String getCurrentUserName() {
		String userName = "";
		UserInfoManager userManager = LoginManager.getCurrentAccount();
		if (userManager != null) {
			// 6: 金山账户登陆
			if (userManager.loadAccountOption() == 6) {
				userName = getAccountToken(userManager);
			} else {
				userName = getAccountName(userManager);
			}
			if (userName == null) {
				userName = "";
			}
		}
		return userName;
	}

	private static String getAccountToken(UserInfoManager manager) {
		return manager.loadEmail();
	}

	private static String getAccountName(UserInfoManager manager) {
		String name = manager.loadDisplayName();
		if (TextUtils.isEmpty(name)) {
			name = manager.loadAccountName();
		}
		return name;
	}

	public static UserInfoManager getCurrentAccount() {
		// FIXME:封装为接口，不要直接依赖子模块实现类
		return UserInfoManager.getInstance(QuickApp.getInstance());
	}

	public static UserInfoManager getUserInfo() {
		return getCurrentAccount();
	}

	/**
	 * Uses the stored account name, not loadEmail, and maps null to an empty string.
	 */
	public static String getCurrentEmail() {
		String email = "";
		UserInfoManager userManager = LoginManager.getCurrentAccount();
		if (userManager != null) {
			email = userManager.loadAccountName();
		}
		if (email == null) {
			email = "";
		}
		return email;
	}

	/**
	 * Null becomes an empty string before saving, so this method never stores null.
	 */
	public static void setAccountName(String uid) {
		if (uid == null) {
			uid = "";
		}
		UserInfoManager user = getCurrentAccount();
		if (user != null) {
			user.savePreAccountName(uid);
		}
	}

	/**
	 * Reports false when no account manager is returned.
	 */
	public boolean isLoggedIn() {
		boolean isLoggedIn = false;
		UserInfoManager userInfoPrefs = LoginManager.getCurrentAccount();
		if (userInfoPrefs != null) {
			isLoggedIn = userInfoPrefs.hasToken();
		}
		return isLoggedIn;
	}

	/**
	 * The push registration report here runs before the operator's own logout, which makes the
	 * same report and also clears invite state.
	 */
	public int logout() {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			LogUtils.logDebug(LogModule.login, "UserOperator.logout");
			// 登出时也需要上报push信息
			PushManager.getInstance().reportRegIdToServer(false);
			res = operator.logout();
		}
		return res;
	}

	public int quickLogin(SSOLoginInfoItem itemInfo) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.quickLogin(itemInfo);
		}

		return res;
	}

	public int findPassword(String username) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.findPassword(username);
		}
		return res;
	}

	public int kingsoftLogin(String token, String kingsoftInfo) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.kingsoftLogin(token, kingsoftInfo);
		}
		return res;

	}
	
	public int register(String username, String password,String newpassword) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.register(username, password,newpassword);
		
		}
		return res;
	}

	/**
	 * Unlike the int-returning calls, a missing operator yields null, so callers must check for
	 * null.
	 */
	public MissionResult requestVerifyCode(String phone, String code, int type) {
		initOperator();
		return (operator == null) ? null : operator.requestVerifyCode(phone,
				code, type);
	}

	/**
	 * A null context sends nothing; receivers read the extras under the keys
	 * broadcast_extra_key_type and broadcast_extra_key_recode.
	 */
	public void sendLoginBroadcast(Context context, int type, int resCode) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("com.jalmebex.ui.backup.login.loginaction");
			intent.putExtra("broadcast_extra_key_type", type);
			intent.putExtra("broadcast_extra_key_recode", resCode);

			context.sendBroadcast(intent);
			LogUtils.logDebug(LogModule.login, "maple sendLoginBroadCast type: "
					+ type + " recode: " + resCode);
		}
	}

	public int googleLogin(String uid, String token) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.googleLogin(uid, token);
		}
		return res;
	}

	public int facebookLogin(String uid, String token, String openId) {
		int res = 0;
		initOperator();
		if (operator == null) {
			res = -1;
		} else {
			res = operator.facebookLogin(uid, token, openId);
		}
		return res;
	}

	/**
	 * Starts at -1 and also maps any exception from the operator to -1, so a failure and a missing
	 * operator look the same to callers.
	 */
	public int updateCloudSpaceInfo() {
		int res = -1;
		initOperator();
		if (operator != null) {
			try {
				res = operator.updateCloudSpaceInfo();
			} catch (Exception e) {
				res = -1;
			}

		}
		return res;
	}


	/**
	 * Any exception is swallowed, and the field then keeps its previous value, which may be an
	 * older operator or null.
	 */
	private void initOperator() {
		try {
			operator = EngineEntry.getLocalStore();
		} catch (Exception e) {
		}
	}
}

/*
 * Serves as the process-wide entry point for account operations: getInstance initializes
 * UserConfig and builds one LoginManager, whose methods delegate to a LoginClient and a
 * RegisterClient. The login, register, SSO, token-check and code-login methods share one pattern:
 * they return -3 when BackupEndpoints reports no network; otherwise they call the channel up to
 * three times, stop at the first result that BackupEndpoints does not class as retryable, and on
 * an exception return the last code seen. logout and submitRecords each make a single call without
 * retries.
 */
package com.cmcm.cloud.user.login.api;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.user.core.UserConfig;
import com.cmcm.cloud.user.api.parser.LoginClient;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.cmcm.cloud.user.api.parser.PasswordApi;
import com.cmcm.cloud.user.api.parser.RegisterClient;
import com.cmcm.cloud.user.api.parser.SessionManager;
import com.cmcm.cloud.user.api.parser.UserApi;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.ArrayList;

public class LoginManager  implements AccountService {

	private static LoginManager 	instance = null;
	private LoginClient			 	apiClient = null;
	private Context 				context =  null;
	private SessionManager          sessionManager = null;
	private UserApi                 loginChannel = null;
	private PasswordApi             registerChannel = null;

	/**
	 * loginChannel and apiClient refer to the same LoginClient, so the login calls and
	 * submitRecords share one client; registration goes through a separate RegisterClient.
	 */
	private LoginManager(Context context) {
		this.context = context;
		sessionManager = SessionManager.getInstance();
		apiClient = new LoginClient(context);
		registerChannel = new RegisterClient(context);
		loginChannel = apiClient;
	}

	/**
	 * Only the first call's context is stored and used to initialize UserConfig; later calls
	 * return the existing instance and ignore their argument.
	 */
	public static synchronized LoginManager getInstance(Context context) {
		if (LoginManager.instance == null) {
		    UserConfig.context = context;
		    UserConfig.init(context);
		    instance = new LoginManager(context);
		}
		return LoginManager.instance;
	}
	
	private boolean shouldRetry(int errorCode)
    {
	    return BackupEndpoints.isRetryableError(errorCode);
    }


	@Override
	public int login(LoginResult loginResult, String userName, String password) {

		// -1 is returned if the first attempt throws, because no code has been received yet.
		int errorCode = -1;
		if ( BackupEndpoints.isNetworkAvailable(context) ) {
			// up to three attempts while the error is retryable
			for (int i = 0; i < 3; i++) {
				try {
                    errorCode = loginChannel.signIn(loginResult,
                            userName, password);
                    LogUtils.logDebug(LogModule.alone, "resultCode = "
                            + errorCode + " i = " + i);
                    if (!shouldRetry(errorCode)) {
                        return errorCode;
                    }
				} catch (IOException e) {
				    LogUtils.logWarn(LogModule.alone,
                            "login error:" + LogUtils.formatException(e));
				    return errorCode;
				}
			 }
		} else {
		    	// -3 means no network, the same code every networked method here uses.
		    	errorCode = -3;
		    	LogUtils.logInfo(LogModule.alone, "no net");
		    	return errorCode;
		}
		return errorCode;
	}

	@Override
	public int register(LoginResult loginResult, String account,
			String password, String nickname) {
	    int resultCode = -1;
	    if ( BackupEndpoints.isNetworkAvailable(context) ) {
	        for (int i = 0; i < 3; i++) {
	            try {
	                // RegisterClient.changePassword performs the registration POST; its
	                // -12000-based codes pass through unless they are retryable.
	                resultCode = registerChannel.changePassword(loginResult, account, password,
	                        nickname);
	                LogUtils.logDebug(LogModule.alone, "resultCode = "
	                        + resultCode + " i = " + i);
	                if (!shouldRetry(resultCode)) {
                        return resultCode;
                    }
	            } catch (Exception e) {
	                // This catches any Exception, not only IOException as login does, so a runtime
	                // failure during registration also ends the attempts and returns the last
	                // code.
	                LogUtils.logWarn(LogModule.alone,
	                        "register error:" + LogUtils.formatException(e));
	                return resultCode;
	            }
	        }
	    } else {
	        resultCode = -3;
	        LogUtils.logInfo(LogModule.alone, "no net");
	        return resultCode;
	    }
	    return resultCode;
	}

	@Override
	public int ssoLogin(SSOLoginInfoItem info, LoginResult loginResult) {
	    if (BackupEndpoints.isNetworkAvailable(context)) {
            int resultCode = -1;
            for (int i = 0; i < 3; i++) {
                try {
                    // Attempts are not logged here, unlike in login and register.
                    resultCode = loginChannel.signInSso(info, loginResult);
                    if (!shouldRetry(resultCode)) {
                        return resultCode;
                    }
                } catch (Exception e) {
                    if (e != null) {
                        LogUtils.logInfo(LogModule.alone, " e = "
                                + e.getMessage());
                    }
                    return resultCode;
                }
            }
            return resultCode;
        } else {
            return -3;
        }
	}

	@Override
	public int verifyToken(String userId) {
	    if (BackupEndpoints.isNetworkAvailable(context)) {
            int resultCode = -1;
            for (int i = 0; i < 3; i++) {
                try {
                    // Checks the given user's token through the login channel, retried like login.
                    resultCode = loginChannel.checkToken(userId);
                    if (!shouldRetry(resultCode)) {
                        return resultCode;
                    }
                } catch (IOException e) {
                    LogUtils.logInfo(LogModule.alone, LogUtils
                            .formatException(e));
                    return resultCode;
                }
            }
            return resultCode;
        } else {
            LogUtils.logInfo(LogModule.alone, " no net");
            return -3;
        }
	}

	@Override
	public int logout(String userName, String token) {
		try {
            // saveCredentials is called with the user name and token; an IOException is only
            // logged.
            loginChannel.saveCredentials(userName, token);
        } catch (IOException e) {
            LogUtils.logWarn(LogModule.alone,
                    "logout error:" + LogUtils.formatException(e));
        } 
		// Always 0, whether or not the call above failed.
		return 0;
	}
	
	public int submitRecords(ArrayList records, String uid, String token) {
		// Stays -3 when there is no network; the fetch is tried once, with no retries.
		int errorCode = -3;
		if ( BackupEndpoints.isNetworkAvailable(context) ) {
			errorCode = apiClient.fetchQuota(records, uid, token);
			
			// Only HTTP 200 is mapped to 0; any other code, such as 500, is returned as it is.
			if (errorCode == HttpStatus.SC_OK) {
				errorCode = 0;
			}
		}
		return errorCode;
	}

    @Override
    public int loginAlternate(LoginResult loginResult, String account,
            String password) {
        int resultCode = -1;
        if ( BackupEndpoints.isNetworkAvailable(context) ) {
            for (int i = 0; i < 3; i++) {
                try {
                    // Passes 1 and a null last argument; loginWithExtra makes the same call with 2
                    // and its captchaId.
                    resultCode = loginChannel.signInWithCode(loginResult, account,
                            password, 1, null);
                    LogUtils.logDebug(LogModule.alone, "resultCode = "
                            + resultCode + " i = " + i);
                    if (!shouldRetry(resultCode)) {
                        return resultCode;
                    }
                } catch (IOException e) {
                    if (e != null) {
                        LogUtils.logInfo(LogModule.alone, "e = " + e.getMessage());
                    }
                    return resultCode;
                }
            }
        }  else { 
         resultCode = -3;
             LogUtils.logInfo(LogModule.alone, "no net");
             return resultCode;
        }
        return resultCode;
    }

    @Override
    public int loginWithExtra(LoginResult loginResult, String putUserName,
            String captcha, String captchaId) {
         int resultCode = -1;
         if ( BackupEndpoints.isNetworkAvailable(context) ) {
             for (int i = 0; i < 3; i++) {
                 try {
                     // Uses the same retry pattern as loginAlternate, with 2 and the caller's
                     // captchaId as the last two arguments.
                     resultCode = loginChannel.signInWithCode(loginResult, putUserName,
                             captcha, 2, captchaId);
                     LogUtils.logDebug(LogModule.alone, "resultCode = "
                             + resultCode + " i = " + i);
                     if (!shouldRetry(resultCode)) {
                         return resultCode;
                     }
                 } catch (IOException e) {
                     if (e != null) {
                         LogUtils.logInfo(LogModule.alone, "e="+ e.getMessage());
                     }
                     return resultCode;
                 }
             }
         }  else { 
             resultCode = -3;
                 LogUtils.logInfo(LogModule.alone, "no net");
                 return resultCode;
         }
         return resultCode;
    }
}

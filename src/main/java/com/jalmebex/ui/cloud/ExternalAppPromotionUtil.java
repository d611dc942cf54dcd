/*
 * Keeps process-wide invite-code promotion state in a lazily created singleton and sends users to
 * registration when a valid code arrives. Codes come either from the PHOTOGRID_URI content
 * provider (handlePhotoGridContent, called by handleIncomingCode) or from the launching intent's
 * extras or data URI query (handleExternalAppRequest). A code must be exactly six characters, and
 * a provider code must also be less than EXPIRE_MS old. openRegistration marks the promotion read,
 * sets STATE_ACTIVE and opens UserRegisterActivity unless the user is logged in.
 */
package com.jalmebex.ui.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;

public class ExternalAppPromotionUtil {

    /**
     * Moves between STATE_NONE and STATE_ACTIVE; it stays active until resetState or resetAll
     * runs.
     */
    private int state = STATE_NONE;
    private String inviteCode = "";
    private boolean fromExternalApp = false;
    private static ExternalAppPromotionUtil instance;
    // photogrid handled content
    public static String PHOTOGRID_PACKAGE = "com.roidapp.photogrid";
    public static String PHOTOGRID_URI = "content://com.roidapp.photogrid.quickpic";
    /**
     * 24 hours in milliseconds; provider codes at least this old are rejected.
     */
    public static long EXPIRE_MS = 24 * 60 * 60 * 1000;

    // quickpic intent handled request
    public static String fromKey = "from";
    public static String codeKey = "code";
    public static String timeKey = "time";

    public static int STATE_NONE = 0;
    public static int STATE_ACTIVE = 1;

    private ExternalAppPromotionUtil() {
    }

    /**
     * Created on the first call and shared by every later caller.
     */
    public static ExternalAppPromotionUtil getInstance() {
        if (instance == null) {
            instance = new ExternalAppPromotionUtil();
        }
        return instance;
    }

    private boolean isValidInviteCode(String code) {
        // Only the length is checked: "AB12CD" passes, while "AB12C", null and "" fail.
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            return true;
        }
        return false;
    }

    private boolean isPhotoGridVersionOk() {
    	boolean result = false;
    	try {
    		// Any exception, such as the package not being installed, leaves result false, so the
    		// provider is then never queried.
    		result = QuickApp.getContext().getPackageManager().getPackageInfo(PHOTOGRID_PACKAGE, 0).versionCode >= 236;
    	}catch (Exception e) {
    	}
		return result;
    }
    
    public String handlePhotoGridContent(Context context) {
    	String inviteCode = "";
        if (context == null) {
            return inviteCode;
        }
        if(!isPhotoGridVersionOk()) return inviteCode;
        Cursor cursor = null;
        long time = 0;
        try {
            // A query exception is printed and leaves cursor null, which the next check turns into
            // an empty result.
            cursor = context.getContentResolver().query(Uri.parse(PHOTOGRID_URI), null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            LogUtils.logDebug(LogModule.alone, "qpdev ExternalAppPromotionUtil handlerPhotoGridContent cursor == null: ");
            return inviteCode;
        }
        try {
        	// The provider's values come from the cursor's column names, not from row data: column
        	// 0 is the code and column 1 a millisecond timestamp; a parse failure leaves time at
        	// 0.
        	inviteCode = cursor.getColumnName(0);
        	time = Long.valueOf(cursor.getColumnName(1));
        }catch (Exception e) {
        	e.printStackTrace();
        }finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        // With time 0 the difference is the whole current epoch time, far above EXPIRE_MS, so an
        // unreadable timestamp counts as expired; a code stamped 2 hours ago passes.
        boolean isExpired = (System.currentTimeMillis() - time) >= EXPIRE_MS;
        LogUtils.logDebug(LogModule.alone, "qpdev ExternalAppPromotionUtil handlerPhotoGridContent " + "inviteCode: " + inviteCode + " time: " + time + " isExpired: " + isExpired);

        // On success the install-source flag and the shared invite code are set; otherwise "" is
        // returned even if a code was read.
        if (isValidInviteCode(inviteCode) && !isExpired) {
            CloudSettings.getInstance().setQuickPicInstallFromPhotoGrid(true);
            setInviteCode(inviteCode);
            return inviteCode;
        }
        return "";
    }

    public void setState(int state) {
        this.state = state;
    }

    public void handleIncomingCode(Activity activity) {
        // A non-empty result means a valid, unexpired code was already stored by
        // handlePhotoGridContent.
        if (!TextUtils.isEmpty(handlePhotoGridContent(activity))) {
            openRegistration(activity);
        }
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setFromExternalApp(boolean fromExternalApp) {
        this.fromExternalApp = fromExternalApp;
    }

    public int getState() {
        return state;
    }

    public void handleExternalAppRequest(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    LogUtils.logDebug(LogModule.alone, "qpdev ExternalAppPromotionUtil handlerExternalAppRequest uri: " + uri.toString());
                    // Intent extras win; URI query parameters are used only when the extra is
                    // empty, e.g. data "...?from=x&code=ABC123" with no extras gives from "x" and
                    // code "ABC123".
                    String from = intent.getStringExtra(fromKey);
                    String inviteCode = intent.getStringExtra(codeKey);
                    if (TextUtils.isEmpty(from)) {
                        from = uri.getQueryParameter(fromKey);
                    }
                    if (TextUtils.isEmpty(inviteCode)) {
                        inviteCode = uri.getQueryParameter(codeKey);
                    }

                    // Both a non-empty source and a six-character code are required; otherwise no
                    // state changes.
                    if (!TextUtils.isEmpty(from) && isValidInviteCode(inviteCode)) {
                        setFromExternalApp(true);
                        setInviteCode(inviteCode);
                        openRegistration(activity);
                    }
                }
            }
        }
    }

    public void openRegistration(Context context) {
        if (context != null) {
            // The read flag and STATE_ACTIVE are set before the login check, so isActive becomes
            // true for logged-in users too.
            QuickPicPreferences.getInstance().setCloudPhotoGridPromotionRead(true);
            setState(STATE_ACTIVE);
            if (LoginManager.getInstance().isLoggedIn()) {
                return;
            }
            // The intro screen is finished before registration starts; any exception from finish
            // is ignored.
            if (context instanceof ShareIntroActivity) {
                try {
                    ((ShareIntroActivity) context).finish();
                } catch (Exception e) {
                }
            }
            UserRegisterActivity.startSafely(context, 0, 6);
        }
    }

    public void resetState() {
        state = STATE_NONE;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public boolean isFromExternalApp() {
        return fromExternalApp;
    }

    public void clearExternalFlag() {
        setFromExternalApp(false);
    }

    /**
     * Clears state and the external flag but leaves inviteCode as it was.
     */
    public void resetAll() {
        resetState();
        clearExternalFlag();
    }

}

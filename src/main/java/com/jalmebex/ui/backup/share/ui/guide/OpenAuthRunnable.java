/*
 * Opens the account prompt on the UI thread for the page's stored SSO account, or sends accounts
 * of login type 2 to the auth screen instead. Any exception along the way is swallowed, and then
 * no dialog appears.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.login.UserAuthActivity;
import com.jalmebex.ui.backup.share.ui.dialog.AccountDialog;

class OpenAuthRunnable implements Runnable {
    final ShareIntroSignupPage owner;

    OpenAuthRunnable(ShareIntroSignupPage page) {
        owner = page;
    }

    @Override
    public void run() {
        try {
            // The session's login type is set before either branch, and the page's onPause resets
            // it to 0.
            LoginSession.getInstance(QuickApp.getApp()).setLoginType(8);
            int type = owner.loginInfo.getLoginType();
            if (type == 2) {
                UserAuthActivity.launch(owner.activity, 2, (byte) 2);
                return;
            }
            // The nickname is shown by preference, and the account name is used when the nickname
            // is empty.
            String displayName = owner.loginInfo.getNickName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = owner.loginInfo.getAccountName();
            }
            owner.loadingDialog = new AccountDialog(owner.activity, displayName,
                    type);
            // This fills signupClickListener, which the next line reads.
            owner.createSignupListener();
            owner.loadingDialog.setSignupClickListener(owner.signupClickListener);
            owner.loadingDialog.show();
        } catch (Exception ignored) {
        }
    }
}

/*
 * Takes the SSO account list and, while the page is active, stores the first account as the page's
 * loginInfo and asks the page to show its account prompt.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.text.TextUtils;

import com.jalmebex.models.sso.SsoInfoCallback;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.util.List;

class AccountListCallback implements SsoInfoCallback {
    final ShareIntroSignupPage owner;

    AccountListCallback(ShareIntroSignupPage page) {
        owner = page;
    }

    @Override
    public void onAccountsLoaded(List list) {
        if (!owner.paused && owner.activity != null && !owner.activity.isFinishing()) {
            if (list != null && list.size() > 0) {
                SSOLoginInfoItem item = (SSOLoginInfoItem) list.get(0);
                // Only the first entry counts, and it needs both an account name and a token;
                // otherwise nothing changes.
                if (item != null && !TextUtils.isEmpty(item.getAccountName()) && !TextUtils.isEmpty(item.getToken())) {
                    owner.loginInfo = item;
                    owner.showAuthPrompt();
                }
            }
        }
    }
}

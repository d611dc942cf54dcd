/*
 * Takes the loaded SSO account list and keeps only its first entry, and only if that entry has a
 * non-empty account name and token.
 */
package com.jalmebex.ui.backup.login;

import android.text.TextUtils;

import com.jalmebex.models.sso.SsoInfoCallback;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import java.util.List;

class SsoInfoListCallback implements SsoInfoCallback {
    final LoginPresenter presenter;

    SsoInfoListCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAccountsLoaded(List entities) {
        // A null or empty list returns without posting, so the listener is not told. A non-empty
        // list always posts RefreshLoginRunnable, even when the first item is rejected and ssoInfo
        // stays as it was.
        if ((entities != null) && (entities.size() > 0)) {
            SSOLoginInfoItem item = (SSOLoginInfoItem) entities.get(0);
            if ((item != null) && (!TextUtils.isEmpty(item.getAccountName())) && (!TextUtils.isEmpty(item.getToken()))) {
                presenter.ssoInfo = item;
            }
            presenter.activity.runOnUiThread(new RefreshLoginRunnable(this));
        }
    }
}

/*
 * Confirm-dialog buttons for registering a fixed account and password. The left button does
 * nothing, and the right one starts registration.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;

import com.jalmebex.PicFolder.R;

class RegisterSubmitListener implements TrimDialogButtonListener {
    final UserRegisterActivity activity;
    final String account;
    final String password;

    RegisterSubmitListener(UserRegisterActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        // With network, the keyboard is hidden, loading state 1 is shown with the loading string,
        // and then registerAccount runs. Without network, only the no-connection toast appears, so
        // no loading view is left to hide.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            activity.hideKeyboard();
            activity.loadingHelper.showStateRes(1, R.string.photostrim_tag_str_loading);
            activity.registerAccount(account, password);
        } else {
            ToastUtils.showToastNoIcon(activity,
                    activity.getString(R.string.photostrim_tag_user_error_no_connection));
        }
    }
}

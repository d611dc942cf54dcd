/*
 * Handles the two buttons of a registration dialog. Each click reports a RegLoginEvent that
 * differs in its last byte, and only the right button goes on to sign up.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.quickpic.report.RegLoginEvent;

import com.jalmebex.PicFolder.R;

class RegisterButtonListener implements TrimDialogButtonListener {
    final UserRegisterActivity activity;

    RegisterButtonListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        RegLoginEvent.report((byte) 2, (byte) 3, (byte) 6);
    }

    @Override
    public void onRightClick(View v) {
        RegLoginEvent.report((byte) 2, (byte) 3, (byte) 5);
        // The event is reported before this network check. Without network, the no-connection
        // toast is shown and signUp is not called.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            activity.signUp();
        } else {
            ToastUtils.showToastNoIcon(activity,
                    activity.getString(R.string.photostrim_tag_user_error_no_connection));
        }
    }
}

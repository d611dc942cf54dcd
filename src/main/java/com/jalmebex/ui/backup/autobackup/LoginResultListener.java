/*
 * Continues a logout after the monitor service bind finishes.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.engine.binding.ServiceCallback;

import com.jalmebex.PicFolder.R;

class LoginResultListener implements ServiceCallback {
    final LoginClickListener parent;

    LoginResultListener(LoginClickListener clickListener) {
        this.parent = clickListener;
    }

    /**
     * Nothing happens here; the outcome arrives through onStateChanged.
     */
    @Override
    public void onBound() {

    }

    @Override
    public void onStateChanged(int resultCode) {
        // Only result code 1 goes on to log out. Any other code hides the loading state and shows
        // the logout failure toast.
        if (1 == resultCode) {
            this.parent.activity.logOutInBackground();
        } else {
            this.parent.activity.folderBackupHelper.hide();
            ToastUtils.showToastNoIcon(this.parent.activity, this.parent.activity.getString(R.string.login_logout_fail_txt));
        }
    }
}

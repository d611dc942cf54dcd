/*
 * Handles the account dialog's confirm: it closes the dialog, shows loading and logs in with the
 * stored account, first binding the monitor service through SignupNetCallback when it isn't bound.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.view.View;

import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;

class SignupClickListener implements View.OnClickListener {
    final ShareIntroSignupPage owner;

    SignupClickListener(ShareIntroSignupPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        owner.dismissDialog();
        owner.showLoading();
        if (EngineEntry.isMonitorBound()) {
            owner.loginWithAccount();
        } else {
            BindHelper.bindMonitorService(new SignupNetCallback(this));
        }
    }
}

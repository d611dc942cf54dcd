/*
 * Confirms skipping in the skip dialog: it finishes the host activity, reports the quit
 * confirmation and sets the flag that asks for the start welcome dialog.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.view.View;

import com.cmcm.cloud.config.QuickPicPreferences;

class SkipClickListener implements View.OnClickListener {
    final ShareIntroSignupPage owner;

    SkipClickListener(ShareIntroSignupPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
        owner.reportQuitConfirm();
        QuickPicPreferences.getInstance().setNeedShowStartWelcomeDialog(true);
    }
}

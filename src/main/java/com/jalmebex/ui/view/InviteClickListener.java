/*
 * Handles a click on the invite entry: it stores a fixed page-source token in the login session,
 * notifies the guide controller, opens the share intro and then the invite dialog, and reports the
 * click through the adapter's stats reporter.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.view.View;

import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.activity.ShareInviteActivity;

class InviteClickListener
implements View.OnClickListener {
    final RootListAdapter adapter;

    InviteClickListener(RootListAdapter rootListAdapter) {
        this.adapter = rootListAdapter;
    }

    @Override
    public void onClick(View view) {
        LoginSession.getInstance(this.adapter.activity).setToken("report_pagesourse_for_activity_guild_sigepage_activity");
        // The guide controller may be absent, so action 3 is sent only when it is set.
        if (this.adapter.activity.guideController != null) {
            this.adapter.activity.guideController.onGuideAction(3);
        }
        ShareHelper.openShareIntro((Context)this.adapter.activity, "extra_from_cm_gift");
        ShareInviteActivity.showInviteDialog(this.adapter.activity);
        this.adapter.statsReporter.setPageSource(2).setAction(10).setFrom(1).report();
    }
}

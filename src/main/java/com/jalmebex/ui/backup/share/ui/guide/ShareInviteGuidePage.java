/*
 * Invite page of the share intro, with invite, gift code and skip buttons. It keeps isAutoFinish
 * true, so when the guide ends without a fade-out the fade-in listener finishes the activity,
 * while after a fade-out only the view is hidden. Events go through OneTbEvent at creation, at
 * resume and on skip, the last two only when from is "extra_from_first".
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.OneTbEvent;

import info.quickpic.app.R;

public class ShareInviteGuidePage extends ShareGuidePage implements
        View.OnClickListener {

    private TextView skipView;

    public ShareInviteGuidePage(ShareIntroActivity introActivity, String from) {
        super(introActivity, from);
    }

    @Override
    public void onResume() {
        // super.onResume is not called; the activity's onBackPressedSuper runs first.
        activity.onBackPressedSuper();
        if (TextUtils.equals(from, "extra_from_first")) {
            OneTbEvent.report((byte) 1, (byte) 4, (byte) 0, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a fixed string as the session token through LoginSession.
        LoginSession.getInstance(QuickApp.getApp())
                .setToken("report_pagesourse_for_activity_guild_first_activity_guild");
        OneTbEvent.report((byte) 1, (byte) 0, (byte) 0, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page turns off the share intro flag in both preference stores, as the signup
        // page does, but leaves the login type alone.
        QuickPicPreferences.getInstance().setCloudShareIntroNeedShow(false);
        CloudSettings.getInstance().setShareIntroNeedShow(false);
    }

    @Override
    protected void initViews() {
        // The layout must be set before the findGuideView lookups below.
        activity.setContentView(R.layout.cmcm_cloud_share_intro_activity);
        if (TextUtils.equals(from, "extra_from_first")) {
            playGuideAnimation();
        }
        ((Button) findGuideView(R.id.invite)).setOnClickListener(this);
        ((Button) findGuideView(R.id.gift_code)).setOnClickListener(this);
        skipView = (TextView) findGuideView(R.id.skip);
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipView.getPaint().setAntiAlias(true);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite:
                // Invite and gift code hand off to ShareHelper with the from value; only skip
                // closes the activity here.
                ShareHelper.handleFirstEntry(activity, from);
                break;
            case R.id.gift_code:
                ShareHelper.openRegister(activity, from);
                break;
            case R.id.skip:
                if (TextUtils.equals(from, "extra_from_first")) {
                    OneTbEvent.report((byte) 1, (byte) 3, (byte) 0, "");
                }
                activity.finish();
                break;
        }
    }
}

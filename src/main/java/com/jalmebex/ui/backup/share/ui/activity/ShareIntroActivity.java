/*
 * Hosts a share guide page and chooses the page type from QuickPicPullGate, a signup page or an
 * invite guide, passing the "extra_key_from" source. Results, back presses and destruction are
 * passed on to that page, and once the user is logged in the activity finishes on resume.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.share.ui.guide.ShareGuidePage;
import com.jalmebex.ui.backup.share.ui.guide.ShareIntroSignupPage;
import com.jalmebex.ui.backup.share.ui.guide.ShareInviteGuidePage;
import com.jalmebex.memory.QuickPicPullGate;
import com.cmcm.cloud.engine.backup.LoginManager;

public class ShareIntroActivity extends Activity {

    private ShareGuidePage presenter = null;
    private String fromSource;

    /**
     * Needs fromSource to be read first, which is why onCreate calls readExtras before this.
     */
    private void createPresenter() {
        if (QuickPicPullGate.isPullFromCm()) {
            presenter = new ShareIntroSignupPage(this, fromSource);
        } else {
            presenter = new ShareInviteGuidePage(this, fromSource);
        }
    }

    protected void readExtras() {
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("extra_key_from");
    }

    /**
     * Gives other code access to the default back handling, because onBackPressed below replaces
     * it.
     */
    public void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (null != presenter) {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (null != presenter) {
            presenter.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception is caught and printed, so presenter can stay null, hence the null checks
        // in the other callbacks.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            readExtras();
            createPresenter();
            presenter.onCreate(savedInstanceState);
            ShareInviteActivity.showInviteDialog(QuickApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        // The login check runs on every resume, so returning here after logging in closes the
        // guide.
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        if (isLogin) {
            this.finish();
        }
        super.onResume();
    }
}

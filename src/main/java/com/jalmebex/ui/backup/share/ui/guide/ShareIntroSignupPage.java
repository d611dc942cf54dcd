/*
 * Signup page of the share intro: it loads SSO accounts at creation and, once the guide animation
 * has ended, offers the first account in an account dialog. Accepting the dialog logs in through
 * SSO, and a success may lead on to the auto backup guide or the cloud timeline. The signup button
 * opens the login or register screen instead, and its OK result returns a target and token for a
 * token login. Both login paths first bind the monitor service when it isn't bound, and a loading
 * view covers the wait.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.models.sso.SsoInfoCallback;
import com.jalmebex.models.sso.SsoInfoModel;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.login.LoginHelper;
import com.jalmebex.ui.backup.login.LoginResultHandler;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.login.UserLoginActivity;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity;
import com.jalmebex.ui.backup.share.ui.dialog.AccountDialog;
import com.jalmebex.ui.backup.share.ui.dialog.SkipConfirmDialog;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.ClickAction;
import com.cmcm.quickpic.report.EventKind;
import com.cmcm.quickpic.report.CmEventReport;
import com.cmcm.quickpic.report.LoginMethod;
import com.cmcm.quickpic.report.PageType;
import com.cmcm.quickpic.report.ReportEvent;
import com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem;

import info.quickpic.app.R;

public class ShareIntroSignupPage extends ShareGuidePage implements
        View.OnClickListener {

    /**
     * Minimum count from countAllPictures(6) for navigateAfterLogin to treat the device as having
     * local photos. The field is public and can be changed.
     */
    public static int loginThreshold = 6;

    private SsoInfoModel accountLoader = null;
    private SsoInfoCallback accountCallback = null;
    View.OnClickListener signupClickListener = null;
    /**
     * Holds the first valid SSO account from AccountListCallback; when it is set, the signup
     * button opens the login screen instead of the register screen.
     */
    SSOLoginInfoItem loginInfo = null;
    /**
     * The same object as activity, typed as Activity, and used only for navigation after login.
     */
    private Activity hostActivity;
    /**
     * Holds the account dialog built by OpenAuthRunnable, not a loading view.
     */
    AccountDialog loadingDialog = null;
    /**
     * Created in onCreate after initViews; until then showLoading and hideLoading do nothing.
     */
    private LoadingView progressIndicator = null;
    private TextView skipView;

    public ShareIntroSignupPage(ShareIntroActivity introActivity, String from) {
        super(introActivity, from);
        hostActivity = introActivity;
    }

    private void handleResultIntent(Intent intent) {
        if (intent != null) {
            // Either extra may be missing; a null target ends in loginWithFacebook, which only
            // hides the loading view.
            String target = intent.getStringExtra("target");
            String token = intent.getStringExtra("extra_key_token");
            startLogin(target, token);
        }
    }

    private void startLogin(String target, String token) {
        // Without a network only a toast appears, and no loading view is shown.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            showLoading();
            if (EngineEntry.isMonitorBound()) {
                loginWithFacebook(target, token);
            } else {
                // When the monitor service isn't bound yet, TokenLoginCallback keeps the target
                // and token and continues once binding reports its state.
                BindHelper.bindMonitorService(new TokenLoginCallback(this, target, token));
            }
        } else {
            ToastUtils.showToastNoIcon(activity, activity.getString(R.string.photostrim_tag_user_error_no_connection));
        }
    }

    final void loginWithFacebook(String target, String token) {
        // Only the "facebook" target pushes the token. Any other target, including null, only
        // hides the loading view.
        if (TextUtils.equals(target, "facebook")) {
            LoginResultHandler.postTokenPush(activity, token);
        } else {
            hideLoading();
        }
    }

    private void showSkipDialog() {
        // Confirming the dialog runs SkipClickListener, which finishes the activity.
        new SkipConfirmDialog(activity, new SkipClickListener(this)).show();
    }

    private void createAccountCallback() {
        accountCallback = new AccountListCallback(this);
    }

    final void createSignupListener() {
        signupClickListener = new SignupClickListener(this);
    }

    final void loginWithAccount() {
        // Logs in with the stored loginInfo and delivers the result to LoginResultCallback.
        LoginHelper.loginWithSso(new LoginResultCallback(this), loginInfo);
    }

    // With backup switched off and no usable cloud space, leads to the auto backup guide or the cloud timeline.
    final void navigateAfterLogin() {
        boolean hasLocalPhotos;
        boolean hasCloudSpace;
        boolean isAutoBackupOn;
        // Example: with countAllPictures(6) returning 10, remaining space 0 and backup off,
        // hasLocalPhotos is true and the auto backup guide opens. With 3 pictures the cloud
        // timeline's protect space opens instead. With backup on, or with usable space, nothing
        // opens.
        if (PictureQuery.getInstance().countAllPictures(6) >= loginThreshold) {
            hasLocalPhotos = true;
        } else {
            hasLocalPhotos = false;
        }
        if (CloudInfoCache.getInstance().getRemainingSpace() > 0) {
            hasCloudSpace = true;
        } else {
            hasCloudSpace = false;
        }
        isAutoBackupOn = TaskPrefs.getInstance().isBackupSwitch();
        // A disabled cloud counts as having no space, whatever the remaining space is.
        if (!CloudInfoCache.getInstance().isCloudEnabled()) {
            hasCloudSpace = false;
        }
        if (hostActivity != null) {
            if (!isAutoBackupOn && hasLocalPhotos && !hasCloudSpace) {
                PhotoTrimAutoBackupGuideActivity.launch(hostActivity, 0);
            } else if (!isAutoBackupOn && !hasCloudSpace) {
                PhotoCloudTimeLineActivity.openProtectSpace(hostActivity, 0);
            }
        }
    }

    final void dismissDialog() {
        // Any exception from dismiss is swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * After a failed login this runs showAuthPrompt again, so the account dialog is offered again
     * if its conditions still hold.
     */
    final void refreshState() {
        showAuthPrompt();
    }

    final void showLoading() {
        if (progressIndicator != null) {
            progressIndicator.showStateRes(1, R.string.photostrim_tag_str_loading);
        }
    }

    final void hideLoading() {
        if (progressIndicator != null) {
            progressIndicator.hide();
        }
    }


    final void showAuthPrompt() {
        // It needs both the end of the guide and a loaded account, so whichever of the two happens
        // second opens the dialog. Posting keeps the dialog work on the UI thread whatever thread
        // calls this.
        if (guideFinished && loginInfo != null && !paused && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new OpenAuthRunnable(this));
        }
    }

    private void reportPageShow() {
        CmEventReport.report(new ReportEvent(EventKind.show, PageType.NewGuildPage, ClickAction.Default, LoginMethod.Default));
    }

    private void reportRegisterClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.NewGuildPage, ClickAction.ClickRegiest, LoginMethod.Default));
    }

    private void reportSkipClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.NewGuildPage, ClickAction.ClickSkip, LoginMethod.Default));
    }

    private void reportBackClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.NewGuildPage, ClickAction.ClickBack, LoginMethod.Default));
    }

    final void reportQuitConfirm() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.QuickSureWindow, ClickAction.ClickSureAtQuitWindow, LoginMethod.Default));
    }

    @Override
    public void onResume() {
        super.onResume();
        showSkipDialog();
        reportBackClick();
    }

    // Request code 8 is the one passed to the login and register screens.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            handleResultIntent(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before loadAccounts receives it. initViews has already run
        // through super.onCreate, so the guide may still be animating while the accounts load.
        createAccountCallback();
        accountLoader = new SsoInfoModel();
        accountLoader.loadAccounts(QuickApp.getApp(), accountCallback);
        progressIndicator = new LoadingView(activity);
        reportPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page turns off the share intro flag in both stores and resets the login type
        // that OpenAuthRunnable set to 8.
        QuickPicPreferences.getInstance().setCloudShareIntroNeedShow(false);
        CloudSettings.getInstance().setShareIntroNeedShow(false);
        LoginSession.getInstance(QuickApp.getApp()).setLoginType(0);
    }

    @Override
    protected boolean isAutoFinish() {
        // The guide's end then calls onGuideEnd instead of finishing the activity.
        return false;
    }

    @Override
    protected void onGuideEnd() {
        // guideFinished is already true here, so this opens the account dialog if an account has
        // loaded.
        showAuthPrompt();
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findGuideView call below.
        activity.setContentView(R.layout.cmcm_cloud_share_intro_cm_activity);
        if (TextUtils.equals(from, "extra_from_first")) {
            playGuideAnimation();
        }
        ((Button) findGuideView(R.id.signup)).setOnClickListener(this);
        skipView = (TextView) findGuideView(R.id.skip);
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipView.getPaint().setAntiAlias(true);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup:
                // With an account known the login screen opens; otherwise the register screen
                // opens.
                if (loginInfo != null) {
                    UserLoginActivity.launch(activity, 0, 8);
                } else {
                    UserRegisterActivity.start(activity, 0, 8);
                }
                reportRegisterClick();
                break;
            case R.id.skip:
                // Skip only asks for confirmation; the activity closes in SkipClickListener.
                showSkipDialog();
                reportSkipClick();
                break;
        }
    }
}

/*
 * Shows the add-space pay page, reusing the base WebView but swapping in pay chrome and page
 * clients and adding a JsBridge, TokenInfo and a PayCallback built from Intent extras. onCreate
 * lets the base build the WebView first, then sets up the title bar, loads WebUrls.buildPayUrl,
 * and starts a thread whose StatusLoader and StatusUpdater bring the invite status back to the UI
 * thread for applyStatus. Back presses go to the page's back handler through the bridge when
 * backHooked is set, otherwise to the callback and then page history. The title back action starts
 * a share-code request whose success callback shows an invite status or prize dialog.
 */
package com.jalmebex.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.share.ui.dialog.PrizeDialog;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.invite.InviteStatus;
import com.cmcm.quickpic.report.CloudActionReport;

import com.jalmebex.PicFolder.R;

import java.util.List;

public class PayWebViewActivity extends BaseWebViewActivity implements View.OnClickListener, ShareCodeCallback {

    /**
     * False by default; while true, back presses go to the page instead of the callback and page
     * history.
     */
    boolean backHooked = false;
    /**
     * Both clients are built at construction but only attached to the WebView in initWebView.
     */
    private PayChromeClient chromeClient = new PayChromeClient(this);
    private PayWebViewClient webClient = new PayWebViewClient(this);
    PayCallback payCallback = null;
    private int enterance = 0;
    private int iconId = 0;
    private String appUrl = null;
    private String queryString = "";
    protected JsBridge jsBridge = null;
    protected TokenInfo tokenInfo = null;

    private ShareCodeController shareHelper;

    private String readQueryStringOther() {
        String queryString;
        if (getIntent() == null) {
            queryString = null;
        } else {
            queryString = getIntent().getStringExtra("extra_key_query_string_other");
        }
        if (TextUtils.isEmpty(queryString)) {
            LogUtils.logDebug(LogModule.pay, "info : webview EXTRA_KEY_QUERY_STRING_OTHER = null");
            return "";
        }
        return queryString;
    }

    protected JsBridge createJsBridge() {
        return new PayJsBridge(this);
    }

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PayWebViewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The number shown is invitees plus one, e.g. 2 invited gives 3; unlike showSuccessDialog, no
     * confirm tag or click listener is set.
     */
    private void showProgressDialog(List invited) {
        PrizeDialog dialog = new PrizeDialog(this);
        int count = invited.size() + 1;
        dialog.setAddSpaceText(count);

        dialog.getAcceptButton().setVisibility(View.INVISIBLE);
        dialog.show();
    }

    private void showSuccessDialog(List invited) {
        PrizeDialog prizeDialog = new PrizeDialog(this);
        int addSpace = invited.size() + 1;
        prizeDialog.setAddSpaceText(addSpace);
        prizeDialog.getAcceptButton().setVisibility(View.INVISIBLE);
        prizeDialog.setConfirmTag("view_tag_dialog_success_redirect");
        prizeDialog.setClickListener(this);
        prizeDialog.setSource(CloudSettings.getInstance().getShareTipsFrom());
        prizeDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (backHooked) {
            fireBackButton();
        } else {
            if (payCallback != null) {
                payCallback.onBackPressed(webView);
            }
            // The base goes back in page history, or finishes when there is none.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initWebView();
        loadInviteStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (payCallback != null) {
            payCallback.onStart();
        }
    }

    private void initTitleBar() {
        setTitleText(R.string.photostrim_tag_menu_add_space);
        getImgBtnMenu().setBackgroundResource(R.drawable.app_space_top_bar_icon_invitation);
        // Sizes the menu icon to 20 dp square with a 20 dp right and 16 dp top margin, converted
        // to pixels for this screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getImgBtnMenu().getLayoutParams();
        params.width = ScreenUtils.dipToPx(this, 20.0F);
        params.height = ScreenUtils.dipToPx(this, 20.0F);
        params.rightMargin = ScreenUtils.dipToPx(this, 20.0F);
        params.topMargin = ScreenUtils.dipToPx(this, 16.0F);
    }

    private void initWebView() {
        // Intent values are read before the callback that takes them, and the bridge is created
        // last so an overriding createJsBridge finds tokenInfo and payCallback already set.
        tokenInfo = new TokenInfo(this);
        enterance = readEnterance();
        iconId = readIconId();
        appUrl = readAppUrl();
        queryString = readQueryStringOther();
        payCallback = WebUrls.createCallback(this, appUrl, iconId, enterance, queryString);
        jsBridge = createJsBridge();
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Replaces the chrome and page clients installed by BaseWebViewActivity.onCreate.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        // The pay URL is built with icon id and entrance 0, not the values read from the Intent.
        String payUrl = getPayUrl();
        webView.loadUrl(payUrl);
    }

    private void fireBackButton() {
        jsBridge.fireBackButton(webView);
    }

    private int readEnterance() {
        Intent intent = getIntent();
        // A missing Intent and a missing extra both give 0.
        int enterance = intent != null ? intent.getIntExtra("extra_key_enterance", 0) : 0;
        return enterance;
    }

    private int readIconId() {
        Intent intent = getIntent();
        int iconId = intent != null ? intent.getIntExtra("extra_key_icon_id", 0) : 0;
        return iconId;
    }

    private String readAppUrl() {
        String appUrl = null;
        if (getIntent() != null) {
            appUrl = getIntent().getStringExtra("extra_key_app_url");
        }
        if (TextUtils.isEmpty(appUrl)) {
            LogUtils.logWarn(LogModule.pay, "Error : webview app name = null");
            // A missing or empty extra falls back to the gallery app query.
            return "?app=gallery";
        }
        return appUrl;
    }

    protected void loadInviteStatus() {
        Thread thread = new Thread(new StatusLoader(this));
        thread.start();
    }

    @Override
    public void onSuccess() {
        List invited = InviteNotiHelper.getInstance().getAccountNames();
        // With no invitees the menu icon is hidden and a status dialog names the invite code
        // owner; otherwise a prize dialog is shown and the invitees are processed below.
        if (invited.size() == 0) {
            this.getImgBtnMenu().setVisibility(View.GONE);
            ShareHelper.createStatusDialog(this, this,
                    "view_tag_dialog_success_redirect", QuickPicPreferences.getInstance().getInviteCodeOwner());
        } else {
            long totalSpace = InviteNotiHelper.getInstance().getTotalSpace();
            // Long arithmetic keeps the threshold from overflowing int: 5 × 1024³ × 1000 =
            // 5,368,709,120,000. Totals below it get the success dialog with its redirect tag and
            // listener, larger ones the dialog without them.
            if (totalSpace < 5L * 1024L * 1024L * 1024L * 1000L) {
                this.showSuccessDialog(invited);
            } else {
                this.showProgressDialog(invited);
            }
            CloudInfoCache.getInstance().setAnimationEnabled(false);
            InviteNotiHelper.getInstance().cancelAllNotis();
            // After the dialog, notifications are cancelled and these invitees are marked
            // accepted.
            InviteNotiHelper.getInstance().markAccepted(invited);
        }
    }

    private String getPayUrl() {
        String payUrl = WebUrls.buildPayUrl(this, 0, 0);
        return payUrl;
    }

    /**
     * Empty hooks in this class; subclasses can override them.
     */
    protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    protected void onPageFinished(WebView webView, String url) {
    }

    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onFailure() {
    }

    /**
     * Returns whether a load was started, false when no WebView exists yet.
     */
    protected boolean loadUrlIfAttached(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            return true;
        } else {
            return false;
        }

    }

    protected void applyStatus(InviteStatus status) {
        // Only a zero error code changes anything: an empty invitedBy shows the menu icon, any
        // other value hides it.
        if (status.getErrorCode() == 0) {
            if (TextUtils.isEmpty(status.getInvitedBy())) {
                getImgBtnMenu().setVisibility(View.VISIBLE);
            } else {
                getImgBtnMenu().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTitleBackClick() {
        // Kept in a field so the controller stays referenced while it runs; this activity receives
        // onSuccess or onFailure, and onFailure does nothing.
        shareHelper = new ShareCodeController(this, (byte) 7);
        shareHelper.setCallback(this);
        ShareHelper.applyShareCode(shareHelper, null);
        CloudActionReport.report((byte) 2, (byte) 9, (byte) 31, (byte) 4);
    }
}

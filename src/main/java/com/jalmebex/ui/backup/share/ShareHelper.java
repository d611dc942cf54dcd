package com.jalmebex.ui.backup.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalmebex.invite.notify.InviteListener;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.backup.login.LoginPresenter;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity;
import com.jalmebex.ui.backup.share.ui.activity.ShareInviteActivity;
import com.jalmebex.ui.backup.share.ui.dialog.PrizeDialog;
import com.jalmebex.ui.backup.share.ui.dialog.SpaceFullDialog;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.engine.backup.LoginManager;

import info.gallery.app.R;

import java.util.List;

/**
 * Entry points of the invite and share flow: opens the intro, invite, register and market pages,
 * builds the share dialogs and keeps the share-in-progress flag.
 */
public class ShareHelper {

    /**
     * The login started from the share intro; RegisterResultCallback goes on with it once the
     * accounts on the device are known.
     */
    static LoginPresenter pendingLogin = null;

    /** The share dialog shown last; DismissClickListener closes it. */
    static Dialog shareDialog = null;

    private static boolean shareInProgress = false;

    /**
     * Received space at or above 5000GB (5000 × 1024³ bytes) counts as full.
     */
    private static final long FULL_SPACE = 5368709120000L;

    /**
     * Opens the invite screen; from is its "extra_key_from" extra.
     */
    public static void openInvite(Context context, String from) {
        Intent intent = new Intent(context, ShareInviteActivity.class);
        intent.putExtra("extra_key_from", from);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * Opens the share intro screen; from is its "extra_key_from" extra.
     */
    public static void openShareIntro(Context context, String from) {
        Intent intent = new Intent(context, ShareIntroActivity.class);
        intent.putExtra("extra_key_from", from);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * Opens registration with login type 1, which goes on to the share after the account is made.
     * While the share is in progress, the register screen starts with the invite code dialog.
     */
    public static void openRegister(Activity activity, String from) {
        setShareInProgress(true);
        UserRegisterActivity.start(activity, 0, 1);
    }

    /**
     * The invite button of the intro. Logged in, the invite screen opens. Otherwise a login
     * starts: the device accounts are looked up and RegisterResultCallback picks registration,
     * authorization or the account login.
     */
    public static void handleFirstEntry(Activity activity, String from) {
        if (LoginManager.getInstance().isLoggedIn()) {
            openInvite(activity, from);
        } else {
            pendingLogin = new LoginPresenter(activity, new RegisterResultCallback(activity));
        }
    }

    /**
     * Opens the store page of packageName, or the web page of it when no store app takes the
     * market link.
     */
    public static void openMarketPage(Context context, String packageName) {
        if (!ActivityLauncher.launch(context, Intent.ACTION_VIEW, "market://details?id=" + packageName)) {
            ActivityLauncher.launch(context, Intent.ACTION_VIEW, "http://market.android.com/details?id=" + packageName);
        }
    }

    public static boolean isShareInProgress() {
        return shareInProgress;
    }

    public static void setShareInProgress(boolean inProgress) {
        shareInProgress = inProgress;
    }

    /**
     * The source of the last accepted code, as ShareCodeController stored it.
     */
    public static byte getReportPageSource() {
        return CloudSettings.getInstance().getShareTipsFrom();
    }

    /**
     * An accepted code brings the 1000GB tips.
     */
    public static void enableShareConfig() {
        CloudSettings.getInstance().setShareTipsNeedShow(true);
    }

    /**
     * Opens the code dialog of controller: empty, or filled with code.
     */
    public static void applyShareCode(ShareCodeController controller, String code) {
        if (code == null || code.length() == 0) {
            controller.onFailure();
        } else {
            controller.showErrorDialog(code);
        }
    }

    /**
     * Opens the code dialog (share type 5) on the UI thread; callback hears the result.
     */
    public static void runAfterShare(Activity activity, ShareCodeCallback callback) {
        activity.runOnUiThread(new ShowRedeemDialogTask(activity, callback));
    }

    /**
     * Invite results go to listener from now on. forced asks the server again; otherwise the
     * pending ones are reported from the store.
     */
    public static void applySharePolicy(InviteListener listener, boolean forced) {
        InviteNotiHelper.getInstance().setListener(listener);
        InviteNotiHelper.getInstance().refresh(forced);
    }

    /**
     * Shows the dialog for an accepted invite code from owner. The confirm button carries tag and
     * goes to listener.
     */
    public static Dialog createStatusDialog(Context context, View.OnClickListener listener,
            String tag, String owner) {
        PrizeDialog dialog = new PrizeDialog(context, owner, owner);
        dialog.setConfirmTag(tag);
        dialog.setClickListener(listener);
        dialog.setSource(getReportPageSource());
        shareDialog = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * Builds, without showing, the dialog for newly joined invitees: the reward dialog, whose
     * button opens the invite screen for more, or the full-space dialog once totalAddedSpace
     * reaches 5000GB.
     */
    public static Dialog createSizeDialog(Context context, List accounts, long totalAddedSpace) {
        Dialog dialog;
        if (totalAddedSpace < FULL_SPACE) {
            PrizeDialog prizeDialog = new PrizeDialog(context, accounts);
            prizeDialog.setClickListener(new MoreSpaceClickListener(context));
            dialog = prizeDialog;
        } else {
            SpaceFullDialog fullDialog = new SpaceFullDialog(context);
            fullDialog.showInviteInfo(accounts);
            fullDialog.setIncreaseSize(accounts.size());
            dialog = fullDialog;
        }
        shareDialog = dialog;
        return dialog;
    }

    /**
     * The confirm dialog for turning the cloud entry off; the caller sets the buttons' listener
     * and shows it.
     */
    public static TrimDialog createTurnOffDialog(Context context) {
        TrimDialog dialog = new TrimDialog(context);
        dialog.setTitle(context.getString(R.string.photostrim_tag_guide_view_menu_item_disable_cm_cloud));
        dialog.setContentTopText(null);
        dialog.setContentBottomText(null);
        dialog.setLeftButtonText(context.getString(R.string.photostrim_tag_logout_dialog_btn_cancel));
        dialog.setRightButtonText(context.getString(R.string.cmcm_cloud_share_turn_off));
        return dialog;
    }

    /**
     * Sets the height of a list inside a scroll view to the sum of its rows and dividers, so the
     * whole list shows.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}

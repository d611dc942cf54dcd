/*
 * Drives the gift-code entry dialog through values kept in the state field: 0 after showing or
 * dismissing, 1 while a check runs, 2 once verified, 3 after a failed check, and 4 while a full
 * message is shown. onFailure must run first, because it lazily creates the dialog that the other
 * methods use. The OK click then calls onSuccess, which starts a CheckCodeTask thread, and its
 * result returns through onCheckCodeResult on the UI thread. A verified code is saved to
 * preferences and reported through the optional callback.
 */
package com.jalmebex.ui.backup.share.giftcode;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.invite.InviteManager;
import com.cmcm.quickpic.report.OneTbEvent;

import info.photo.gallery.R;

public class ShareCodeController implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Package-private so CheckCodeTask can post results through it, which requires it to be an
     * Activity.
     */
    Context context;
    /**
     * -1 skips ShareHelper.enableShareConfig on success. Every value, including -1, is still
     * stored through setShareTipsFrom.
     */
    private byte shareType = (byte) 0;
    public String source = "extra_from_first";
    private int state = 0;
    private ShareCodeCallback callback;
    private EnterCodeDialog dialog;
    private String giftCode;

    public ShareCodeController(Context context, byte shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    /**
     * Codes 30 and 34 replace the dialog body with a title, text and got-it button, and set state
     * 4 so the next OK click only dismisses. Codes 31, 33 and 37 show a tip and clear the input,
     * and 32 shows the expired view. Any other code, including the -2 used when there is no
     * network, shows the network error tip.
     */
    private void showErrorForCode(int errorCode) {
        switch (errorCode) {
            case 30:
                state = 4;
                dialog.showContent(context.getString(R.string.cmcm_cloud_err_receive_title), context.getString(R.string.cmcm_cloud_err_receive_content), context.getString(R.string.photostrim_tag_dialog_btn_got_it));
                return;
            case 31:
                showErrorMessage(context.getString(R.string.cmcm_cloud_share_gift_code_err_valid));
                return;
            case 32:
                dialog.showExpired();
                return;
            case 33:
                showErrorMessage(context.getString(R.string.cmcm_cloud_share_gift_code_err_own));
                return;
            case 34:
                state = 4;
                dialog.showContent(context.getString(R.string.cmcm_cloud_err_over_title), context.getString(R.string.cmcm_cloud_err_over_content), context.getString(R.string.photostrim_tag_dialog_btn_got_it));
                return;
            case 37:
                showErrorMessage(context.getString(R.string.cmcm_cloud_share_gift_code_err_same_device));
                return;
            default:
                dialog.showErrorTip(context.getString(R.string.network_err));
                return;
        }
    }

    /**
     * Persists the verified code and the owner name; the name is null when the check ran without
     * login. A set callback is told only after the cached space is bumped.
     */
    private void onVerifySuccess(String code, String name) {
        state = 2;
        this.giftCode = code;
        if (this.shareType != (byte) -1) {
            ShareHelper.enableShareConfig();
        }
        CloudSettings.getInstance().setShareTipsFrom(this.shareType);
        this.dialog.dismiss();
        QuickPicPreferences.getInstance().setInviteGiftCode(code);
        QuickPicPreferences.getInstance().setInviteCodeOwner(name);
        if (this.callback != null) {
            InviteNotiHelper.getInstance().bumpCachedSpace();
            this.callback.onSuccess();
        }
    }

    /**
     * Runs the same invite check as CheckCodeTask on the calling thread and returns only its error
     * code, where 0 is what onCheckCodeResult treats as success.
     */
    public static int getSpaceForCode(String code) {
        return InviteManager.getInstance().checkInvite(code).getErrorCode();
    }

    /**
     * Shows the message and empties the input so the code can be typed again.
     */
    private void showErrorMessage(String msg) {
        this.dialog.showErrorTip(msg);
        this.dialog.clearInput();
    }

    /**
     * Submits the typed code. Anything other than exactly six characters is ignored and leaves the
     * state unchanged. Without network, the -2 result is reported at once on this thread, and no
     * check thread starts.
     */
    public void onSuccess() {
        String code = this.dialog.getCode();
        if (code.length() == 6) {
            this.state = 1;
            this.dialog.showInviteDisabled(this.context.getString(R.string.cmcm_cloud_share_gift_code_verifing));
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                onCheckCodeResult(-2, code, "");
                LogUtils.logWarn(LogModule.alone, "\u65e0\u7f51\u7edc doCheck");
                return;
            }
            new Thread(new CheckCodeTask(this, code)).start();
        }
    }

    /**
     * Results that arrive while no dialog exists are logged and dropped. 0 counts as success; any
     * other code sets state 3, shows its error and tells the callback.
     */
    public void onCheckCodeResult(int errorCode, String code, String name) {
        if (this.dialog == null) {
            LogUtils.logWarn(LogModule.alone, "mShareAtyEnterCodeDialog is null");
            return;
        }
        LogUtils.logDebug(LogModule.alone, "tester onCheckCodeResult: " + errorCode);
        if (errorCode == 0) {
            onVerifySuccess(code, name);
            return;
        }
        this.state = 3;
        showErrorForCode(errorCode);
        if (this.callback != null) {
            this.callback.onFailure();
        }
        LogUtils.logWarn(LogModule.alone, "onCheckCodeResult fail " + errorCode + " " + code + " " + name);
    }

    public void setCallback(ShareCodeCallback callback) {
        this.callback = callback;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Creates the dialog on first use, with this object as its OK-click and dismiss listener. It
     * then resets the state to 0 and shows the dialog cleared; later calls reuse the same dialog.
     */
    public void onFailure() {
        if (this.dialog == null) {
            this.dialog = new EnterCodeDialog(this.context);
            this.dialog.setOkClickListener(this);
            this.dialog.setOnDismissListener(this);
        }
        this.state = 0;
        this.dialog.showAndReset();
    }

    /**
     * Shows the dialog as onFailure does, then puts the given text into its input field.
     */
    public void showErrorDialog(String errorMsg) {
        onFailure();
        this.dialog.setInputCode(errorMsg);
    }

    @Override
    public void onClick(View v) {
        // Each click arriving through the dialog is reported before the state is acted on.
        if (this.dialog != null) {
            OneTbEvent.report((byte) 13, (byte) 29, ShareHelper.getReportPageSource(), "");
        }
        // State 1 ignores clicks while a check runs, states 0 and 3 submit the code, and state 2
        // or 4 closes the dialog.
        if (this.state == 4) {
            this.dialog.dismiss();
        } else if (this.state != 1) {
            if (this.state == 0) {
                onSuccess();
            } else if (this.state == 3) {
                onSuccess();
            } else {
                this.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal returns to state 0, so the next showing starts fresh.
        this.state = 0;
    }
}

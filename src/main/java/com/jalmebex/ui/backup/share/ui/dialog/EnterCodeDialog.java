/*
 * Runs a dialog for entering a six-character code. Typing goes into the hidden EditText
 * `codeInput`, and `EnterCodeWatcher` copies each character into the six `numberViews` boxes. The
 * `code` field tracks that text. `showAndReset` is the entry point: it restores the entry layout,
 * clears and possibly prefills the code, shows the dialog and forces the keyboard up. After that,
 * callers switch among the error, result, expired and disabled layouts. Every public method uses
 * views assigned in `initViews`, so `initViews` must have run first.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.report.ShareReporter;
import com.jalmebex.ui.backup.share.ui.activity.ShareInviteActivity;

import com.jalmebex.PicFolder.R;

@SuppressWarnings("deprecation")
public class EnterCodeDialog extends BaseDialog implements DialogInterface, View.OnClickListener {
    private TextView titleView;

    private LinearLayout inviteCodeWrap;

    private RelativeLayout inviteInput;

    private TextView resultContent;

    TextView okButton;

    private ImageView closeButton;
    private TextView errTip;
    /**
     * One display box per code character. The watcher, `clearInput`, `setInputCode` and
     * `fillFromClipboard` all index it from 0 to 5.
     */
    TextView[] numberViews = new TextView[6];

    private EditText codeInput;

    private LinearLayout twoBtnWrap;
    private TextView toRewriteButton;

    private TextView toInviteButton;
    private InputMethodManager inputMethodManager;
    /**
     * Cleared only by `showInviteDisabled`. While it is false, tapping the code area neither
     * focuses the input nor raises the keyboard. `showErrorTip` and `showAndReset` set it back to
     * true.
     */
    private boolean inputEnabled = true;
    private TextWatcher watcher = new EnterCodeWatcher(this);

    /**
     * Last known text of `codeInput`, updated on every edit by the watcher and by `clearInput`,
     * `setInputCode` and `fillFromClipboard`. `getCode` returns it without reading the view.
     */
    String code;

    /**
     * Report source read once in `initViews` and passed to every `ShareReporter` call this dialog
     * makes.
     */
    private byte source;

    public EnterCodeDialog(Context context) {
        super(context);
        setContentLayout(R.layout.cmcm_cloud_share_aty_enter_code_dialog);
    }

    private void setErrorLinesColor(boolean isNormal) {
        int resId = isNormal ? R.color.cmcm_cloud_txt_light_gray : R.color.cmcm_cloud_txt_red;
        findViewById(R.id.err_line_top).setBackgroundResource(resId);
        findViewById(R.id.err_line_left).setBackgroundResource(resId);
        findViewById(R.id.err_line_right).setBackgroundResource(resId);
        findViewById(R.id.err_line_bottom).setBackgroundResource(resId);
    }

    @Override
    protected void onSetup() {
    }

    private void bindNumberViews() {
        numberViews[0] = (TextView) findViewById(R.id.invite_num_one);
        numberViews[1] = (TextView) findViewById(R.id.invite_num_two);
        numberViews[2] = (TextView) findViewById(R.id.invite_num_three);
        numberViews[3] = (TextView) findViewById(R.id.invite_num_four);
        numberViews[4] = (TextView) findViewById(R.id.invite_num_five);
        numberViews[5] = (TextView) findViewById(R.id.invite_num_six);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void showResultText(CharSequence text) {
        closeButton.setVisibility(View.VISIBLE);
        resultContent.setText(text);
        resultContent.setVisibility(View.VISIBLE);
        // The keyboard is hidden while the input area is still shown, because `hideKeyboard` first
        // requests focus on the input.
        hideKeyboard();
        inviteInput.setVisibility(View.GONE);
    }

    public void showInviteDisabled(String text) {
        showNormalState();
        closeButton.setVisibility(View.GONE);
        // Alpha 127 of 255 is roughly half-transparent white, the same dimmed look the watcher
        // uses for an incomplete code.
        okButton.setTextColor(Color.argb(127, 255, 255, 255));
        okButton.setText(text);
        // Making the input unfocusable and clearing `inputEnabled` keeps out both typing and the
        // keyboard until input is re-enabled.
        codeInput.setFocusable(false);
        codeInput.setFocusableInTouchMode(false);
        inputEnabled = false;
    }

    public void showContent(String title, CharSequence content, String btnText) {
        setTitle(title);
        showResultText(content);
        setOkText(btnText);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);

        inviteCodeWrap = (LinearLayout) findViewById(R.id.invite_code_wrap);
        inviteCodeWrap.setOnClickListener(this);

        inviteInput = (RelativeLayout) findViewById(R.id.invite_input);

        resultContent = (TextView) findViewById(R.id.dialog_result_content);

        okButton = (TextView) findViewById(R.id.okBtn);
        // Starts dimmed because the code is empty; the watcher makes it opaque at six characters.
        okButton.setTextColor(Color.argb(127, 255, 255, 255));
        closeButton = (ImageView) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
        errTip = (TextView) findViewById(R.id.err_tip);
        bindNumberViews();
        codeInput = (EditText) findViewById(R.id.real_input);
        codeInput.addTextChangedListener(watcher);

        twoBtnWrap = (LinearLayout) findViewById(R.id.two_btn_wrap);
        toRewriteButton = (TextView) findViewById(R.id.toRewrite);
        toRewriteButton.setOnClickListener(this);

        toInviteButton = (TextView) findViewById(R.id.toInvite);
        toInviteButton.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        source = ShareHelper.getReportPageSource();
        // Touches outside do not close the dialog unless `hideCloseButton` turns that on.
        setCanceledOnTouchOutside(false);
    }

    public void showErrorTip(String errMsg) {
        showErrorState();
        errTip.setText(errMsg);
        closeButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.cmcm_cloud_share_gift_code_dialog_default_btn_text);
        okButton.setTextColor(Color.argb(255, 255, 255, 255));
        focusInput();
        inputEnabled = true;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String readClipboard() {
        // Stays empty when the clipboard holds no text, so callers only need to check the length.
        String result = "";
        // Below API 11 only the text-only clipboard manager exists. Newer devices are read through
        // the first item of the primary clip.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clip.getText() != null) {
                result = clip.getText().toString();
            }
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clip.hasPrimaryClip() && clip.getPrimaryClip().getItemAt(0).getText() != null) {
                result = clip.getPrimaryClip().getItemAt(0).getText().toString();
            }
        }
        return result;
    }

    public void showAndReset() {
        inputEnabled = true;
        showGiftCodeDefault();
        clearInput();
        showNormalState();
        // A clipboard failure only skips the prefill; the dialog still opens.
        try {
            fillFromClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The views are reset and possibly prefilled before `show`, and the keyboard is forced up
        // after it.
        show();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        ShareReporter.reportSharePageShown(source);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void clearInput() {
        int i = 0;
        while (i < numberViews.length) {
            numberViews[i].setText("");
            i++;
        }
        // `setText` also fires the watcher, which blanks the boxes again and dims OK.
        codeInput.setText("");
        // Re-read so `code` becomes an empty string instead of keeping the old value.
        code = getInputCode();
        focusInput();
    }

    public void setOkText(String text) {
        twoBtnWrap.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setTextColor(Color.argb(255, 255, 255, 255));
        okButton.setText(text);
    }

    @Override
    public void dismiss() {
        if (codeInput.getVisibility() == View.VISIBLE) {
            hideKeyboard();
        }
        super.dismiss();
    }

    public String getInputCode() {
        return codeInput.getText().toString();
    }

    /**
     * Expects at least six characters, because box i takes `code.substring(i, i + 1)`. A shorter
     * string throws `StringIndexOutOfBoundsException`, and characters past the sixth get no box.
     */
    public void setInputCode(String code) {
        codeInput.setText(code);
        // Moves the caret to the end so further typing appends.
        codeInput.setSelection(code.length());
        for (int i = 0; i < numberViews.length; i++) {
            numberViews[i].setText(code.substring(i, i + 1));
        }
        this.code = getInputCode();
    }

    public void fillFromClipboard() {
        String clipText = readClipboard();
        // Only a clipboard text of exactly six characters is taken; anything else leaves the input
        // unchanged.
        if (clipText.length() == 6) {
            codeInput.setText(clipText);
            codeInput.setSelection(clipText.length());
            for (int i = 0; i < numberViews.length; i++) {
                numberViews[i].setText(clipText.substring(i, i + 1));
            }
            code = getInputCode();
        }
    }

    public String getCode() {
        return code;
    }

    public void focusInput() {
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
    }

    public void showExpired() {
        ShareReporter.reportShareTapped(source);
        setTitle(getContext().getString(R.string.cmcm_cloud_share_prize_dialog_expired_title));
        showResultText(getContext().getString(R.string.cmcm_cloud_share_prize_dialog_expired_content));
        // The expired layout replaces the single OK button with the rewrite and invite pair
        // handled in `onClick`.
        showTwoButtons();
    }

    public void showTwoButtons() {
        okButton.setVisibility(View.GONE);
        twoBtnWrap.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
        // With the close button gone, tapping outside becomes a way to leave the dialog.
        setCanceledOnTouchOutside(true);
    }

    void showNormalState() {
        errTip.setVisibility(View.GONE);
        setErrorLinesColor(true);
    }

    private void showErrorState() {
        errTip.setVisibility(View.VISIBLE);
        setErrorLinesColor(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_wrap:
                if (inputEnabled) {
                    focusInput();
                    // `SHOW_FORCED` keeps the keyboard up until it is explicitly hidden, which
                    // `hideKeyboard` does on result and dismiss.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                break;
            case R.id.closeBtn:
                dismiss();
                break;
            case R.id.toRewrite:
                // Returns to the empty entry layout, which also reports the page as shown.
                showAndReset();
                ShareReporter.reportShareSuccess(source);
                break;
            case R.id.toInvite:
                // The invite screen is not started again if it is already active; the report and
                // dismiss happen either way.
                if (!ShareInviteActivity.isActive()) {
                    ShareHelper.openInvite(getContext(),
                            "extra_from_enter_over_five");
                }
                ShareReporter.reportShareFailure(source);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Focusing the input first gives `getCurrentFocus` a view whose window token can be
        // passed.
        focusInput();
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean bool) {
        super.setCanceledOnTouchOutside(bool);
    }

    private void showGiftCodeDefault() {
        // Undoes what the result and expired layouts change, so `showAndReset` starts from the
        // same layout each time.
        titleView.setText(R.string.cmcm_cloud_share_gift_code_dialog_default_title);
        inviteInput.setVisibility(View.VISIBLE);
        resultContent.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.cmcm_cloud_share_gift_code_dialog_default_btn_text_login);
        twoBtnWrap.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }
}

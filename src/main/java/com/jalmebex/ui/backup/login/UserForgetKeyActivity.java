/*
 * Lets a user ask for a password-reset email. The reset button copies the typed address into the
 * email field and shows a confirmation dialog. submitReset checks the network and the address,
 * shows loading, then either starts ForgetKeyLoginThread at once or first binds the engine with a
 * callback. handleSendResult turns the outcome code into a toast and, on success, swaps the form
 * for a success panel showing the same address. The email field is the state these steps share, so
 * it must be set before the dialog or submitReset reads it.
 */
package com.jalmebex.ui.backup.login;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.base.ReceiverActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.storagetips.EditTextUtils;
import com.jalmebex.ui.backup.storagetips.InputValidator;
import com.jalmebex.ui.backup.storagetips.LocaleInfo;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.EmailAutoCompleteTextView;
import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;

import info.gallery.app.R;

public class UserForgetKeyActivity extends ReceiverActivity implements View.OnClickListener {

    private View resetButton;
    private EmailAutoCompleteTextView emailInput;
    LoadingView loadingHelper;

    private LinearLayout findPswLayout;
    private RelativeLayout findSuccessLayout;

    /**
     * Set only when the reset button is clicked; the prefilled address in initViews goes into the
     * input, not here.
     */
    String email;

    /**
     * Package-visible for code that reports the send outcome. Loading is hidden first for every
     * code. 0 shows the success panel, -15001 shows the user-not-found message, and any other code
     * shows the generic send failure.
     */
    void handleSendResult(int resultCode) {
        loadingHelper.hide();

        switch (resultCode) {
            case 0:
                showSuccessView();
                ToastUtils.showToast(
                        this,
                        getString(R.string.login_has_send_email)
                );
                break;

            case -15001:
                ToastUtils.showToast(
                        this,
                        getString(R.string.login_user_not_exists)
                );
                break;

            default:
                ToastUtils.showToast(
                        this,
                        getString(R.string.login_send_email_failed)
                );
                break;
        }
    }

    /**
     * Takes an address from the "name" extra, as UserLoginActivity's forgot-password link supplies
     * it. The input is filled only when the value passes isValidEmail, so an empty or malformed
     * value leaves it blank.
     */
    private void initViews() {
        loadingHelper = new LoadingView(this);

        findViewById(R.id.tv_empty).setOnTouchListener(new ForgetKeyTouchListener(this));
        resetButton = findViewById(R.id.btn_reset);
        emailInput = (EmailAutoCompleteTextView) findViewById(R.id.et_email);

        resetButton.setOnClickListener(this);
        findPswLayout = (LinearLayout) findViewById(R.id.find_psw_wrap);
        findSuccessLayout = (RelativeLayout) findViewById(R.id.find_success_wrap);
        findSuccessLayout.findViewById(R.id.find_success_btn).setOnClickListener(this);

        FontFitTextView titleButton = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        titleButton.setText(R.string.photostrim_tag_user_reset_password_reset_password);
        titleButton.setOnClickListener(new ForgetKeyClickListener(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String email = bundle.getString("name");
            if (InputValidator.isValidEmail(email)) {
                emailInput.setText(email);
            }
        }
    }

    /**
     * Resets the input background first so an earlier error look clears before checking again. The
     * network check runs before the format check, so an offline user sees only the connection
     * toast.
     */
    final void submitReset() {
        EditTextUtils.setBackgroundRes(emailInput, R.drawable.photostrim_tag_user_register_edit_text_bg);
        // 检查网络连通性
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.photostrim_tag_user_error_no_connection));
            return;
        }

        if (!InputValidator.isValidEmail(email)) {
            // 组件设置错误背景
            EditTextUtils.setBackgroundRes(emailInput, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
            ToastUtils.showToast(
                    this,
                    getString(R.string.photostrim_tag_user_error_email_format_incorrect)
            );
            return;
        }

        hideKeyboard();

        loadingHelper.showStateRes(1, R.string.photostrim_tag_str_loading);

        // When the engine is already bound, the background thread starts directly; otherwise the
        // bind callback takes over.
        if (EngineEntry.isBound()) {
            runResetInBackground();
        } else {
            BindHelper.bind(new ForgetKeyResultCallback(this));
        }
    }

    final void runResetInBackground() {
        new ForgetKeyLoginThread(this).start();
    }

    /**
     * The touch is consumed only when a keyboard was actually hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return hideKeyboard();
    }

    /**
     * Without a focused view there is no window token to hide from, so false is returned.
     */
    private boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final boolean hideSuccess;
        if ((getCurrentFocus() != null)) {
            hideSuccess = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            hideSuccess = false;
        }

        return hideSuccess;
    }

    /**
     * The dialog shows the address captured by onClick; its buttons are handled by
     * ForgetKeyDialogListener.
     */
    private void showConfirmDialog() {
        TrimDialog trimDialog = new TrimDialog(this);
        trimDialog.setTitle(getString(R.string.find_password_dialog_title));
        trimDialog.setAccentColor(
                getResources().getColor(R.color.cmcm_cloud_btn)
        );
        trimDialog.setContentTopText(email);
        trimDialog.setContentBottomText(getString(R.string.find_password_dialog_content));
        trimDialog.setNegativeText(getString(R.string.photostrim_tag_cancel_trim_dialog_button_cancel));
        trimDialog.setPositiveText(getString(R.string.find_password_dialog_confirm));
        trimDialog.setOnButtonClickListener(new ForgetKeyDialogListener(this));
        trimDialog.show();
    }

    /**
     * Hides the form and shows the success panel with the address the reset was sent to.
     */
    private void showSuccessView() {
        findPswLayout.setVisibility(View.GONE);
        findSuccessLayout.setVisibility(View.VISIBLE);
        TextView textWrap = (TextView) findSuccessLayout.findViewById(R.id.find_psw_username);
        textWrap.setText(email);
    }

    /**
     * The locale argument is not read, which is why onCreate can pass null.
     */
    protected void setupContent(LocaleInfo localeInfo) {
        setContentView(R.layout.photostrim_tag_activity_user_forgetkey);
        initViews();
    }

    /**
     * The finish button on the success panel closes the screen; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                email = emailInput.getText().toString();
                showConfirmDialog();
                break;
            case R.id.find_success_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Full-screen dialog where the user sets a password by entering it twice, as a pattern or as a
 * PIN. The constructor inflates password_fullscreen and wires the PasswordView to a
 * PasswordInputListener and the title bar to a PasswordDialogCallback. Those helpers read and
 * write this dialog's package-private fields directly, so the fields are the shared state of the
 * two-step entry. A matching second entry is saved and reported to the PasswordResultCallback. An
 * empty or mismatched entry restarts from the first step.
 */
package com.jalmebex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.ui.backup.widget.TitleView;
import com.jalmebex.ui.view.PasswordView;

import info.app.main.R;

public class PasswordDialog extends Dialog {

    /**
     * First entry, kept until the second entry is compared with it.
     */
    String firstPassword;
    PasswordView passwordView;
    TextView hintView;
    TitleView titleView;
    Context context;
    /**
     * May be null; PasswordInputListener checks before reporting.
     */
    PasswordResultCallback listener;
    /**
     * True while the first entry is awaited, false while the confirmation is awaited. Every reset
     * sets it back to true.
     */
    boolean confirming = true;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View content = inflater.inflate(R.layout.password_fullscreen, null);
        addContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);

        // All three lookups run after the content view is set, because each one finds its view by
        // id in that content.
        setupPasswordView();
        setupTitle();
        findHintView();
    }

    /**
     * Signals a bad entry with a short toast and a key-click vibration that ignores both the
     * view's and the system's haptic settings.
     */
    private void showError(View view) {
        Toast.makeText(view.getContext(), R.string.password_invalid, Toast.LENGTH_SHORT).show();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Returns to the first step after a bad entry: error feedback, cleared input, the neutral
     * prompt and confirming set to true. firstPassword is left as it is, and the next first entry
     * overwrites it.
     */
    void resetInput(PasswordView view) {
        showError(view);
        view.clear();
        hintView.setText(context.getString(R.string.password_input));
        hintView.setTextColor(context.getResources().getColor(R.color.text_hint));
        confirming = true;
    }

    private void findHintView() {
        this.hintView = (TextView) findViewById(R.id.password_hint);
    }

    /**
     * The title button names the mode it would switch to: in pattern mode it reads pin_code.
     * PasswordDialogCallback.onExit swaps both the mode and the label. The 50 right padding is in
     * pixels.
     */
    private void setupTitle() {
        this.titleView = (TitleView) findViewById(R.id.titleview);
        titleView.getTitleTextView().setText(R.string.password_setup);
        titleView.getBtnTitleText().setVisibility(View.VISIBLE);
        titleView.getBtnTitleText().setText(
                R.string.pin_code);
        titleView.getBtnTitleText().setPadding(0, 0, 50, 0);
        titleView.setOnTitleClickListener(new PasswordDialogCallback(this));
    }

    private void setupPasswordView() {
        this.passwordView = (PasswordView) findViewById(R.id.passwordview);
        // Pattern entry is the starting mode, matching the pin_code label set in setupTitle.
        passwordView.setPatternMode(true);
        passwordView.setInputListener(new PasswordInputListener(this));
    }

    /**
     * context must be assigned before initViews runs, because initViews uses it to get the
     * inflater.
     */
    public PasswordDialog(Context context, PasswordResultCallback listener) {
        super(context, R.style.fullscreen_dialog);
        this.context = context;
        this.listener = listener;
        initViews();
    }
}

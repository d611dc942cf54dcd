package com.jalmebex.models;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmebex.ui.cloud.DialogUtil;
import com.jalmebex.ui.dialog.PasswordResultCallback;
import com.jalmebex.ui.view.OnPasswordSelectListener;
import com.jalmebex.ui.view.PasswordView;

import info.quickpic.app.R;

/**
 * The device's battery saver, and the password that protects the hidden cloud space (the
 * "password" setting, a PIN or a pattern as PasswordView gives it). Setting a password shows
 * PasswordDialog; clearing it, or hiding the cloud space when a password is set, first asks for
 * the password. The state listener hears of each change once it is done.
 */
public class PowerSaveChecker implements PasswordResultCallback, OnPasswordSelectListener {
    private static final int NONE = 0;
    private static final int HIDE = 1;
    private static final int CLEAR = 2;

    final Activity activity;
    private AutoBackupChangeListener stateListener;
    private AlertDialog dialog;
    /**
     * What the password asked for, or the password set, leads to.
     */
    private int pending = NONE;

    public PowerSaveChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True while the device saves battery (API 21 and later; never before).
     */
    @TargetApi(21)
    public static boolean isPowerSaveMode(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isPowerSaveMode();
    }

    public static boolean isPowerSaveOn(Context context) {
        return isPowerSaveMode(context);
    }

    public static boolean hasPassword(Context context) {
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("password", null));
    }

    public static boolean needsPassword(Context context) {
        return !hasPassword(context);
    }

    public void setStateListener(AutoBackupChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Lets the user choose a password (entered twice).
     */
    public void setPassword() {
        DialogUtil.showDialog(activity, this);
    }

    /**
     * Asks for the password, then removes it.
     */
    public void clearPassword() {
        askPassword(CLEAR);
    }

    /**
     * Hides the cloud space behind the password: asks for it, or has one chosen when there is
     * none yet.
     */
    public void hideCloudSpace() {
        if (hasPassword(activity)) {
            askPassword(HIDE);
        } else {
            pending = HIDE;
            setPassword();
        }
    }

    /**
     * The user agreed to protect the space: a password is chosen unless there is one.
     */
    public void confirm() {
        if (needsPassword(activity)) {
            setPassword();
        }
    }

    public void cancel() {
        dismiss();
    }

    public void later() {
        dismiss();
    }

    private void dismiss() {
        pending = NONE;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void askPassword(int action) {
        pending = action;
        dialog = askPassword(activity, this);
    }

    /**
     * Shows the dialog that asks for the password, as a pattern or, through its neutral button, a
     * PIN; the listener hears what is entered.
     */
    public static AlertDialog askPassword(Activity activity, OnPasswordSelectListener listener) {
        PasswordView view = new PasswordView(activity);
        view.setPatternMode(true);
        view.setInputListener(listener);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.password_input)
                .setView(view)
                .setNeutralButton(R.string.pin_code, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The neutral button switches between pattern and PIN without closing the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new ModeSwitchListener(view));
        return dialog;
    }

    /**
     * A password entered in the dialog of askPassword.
     */
    @Override
    public void onPasswordSelected(PasswordView view, String password) {
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("password", null);
        if (stored == null || !stored.equals(password)) {
            Toast.makeText(activity, R.string.password_invalid, Toast.LENGTH_SHORT).show();
            view.clear();
            return;
        }
        int action = pending;
        dismiss();
        if (action == CLEAR) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("password").commit();
            notifyState(0);
        } else if (action == HIDE) {
            notifyState(1);
        }
    }

    /**
     * The end of PasswordDialog: succ when the password was entered twice the same and stored.
     */
    @Override
    public void onPasswordResult(boolean succ) {
        if (!succ) {
            return;
        }
        DialogUtil.showPasswordStoredDialog(activity);
        pending = NONE;
        notifyState(1);
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onAutoBackupChanged(state);
        }
    }
}

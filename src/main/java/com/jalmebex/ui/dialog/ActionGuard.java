package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.view.OnPasswordSelectListener;
import com.jalmebex.ui.view.PasswordView;

import info.app.main.R;

/**
 * Runs an action that leads into a protected place. The key names the place: "protect_cloud_space"
 * is the cloud space, protected while it is hidden (not shown on the home page) and a password is
 * set. Then the password is asked first and the action runs only once it matches; cancelling runs
 * the cancel action when one is given. An unprotected place runs the action at once.
 */
public class ActionGuard implements OnPasswordSelectListener, DialogInterface.OnCancelListener {
    private final Activity activity;
    private final Runnable action;
    private final Runnable cancelAction;
    private AlertDialog dialog;

    private ActionGuard(Activity activity, Runnable action, Runnable cancelAction) {
        this.activity = activity;
        this.action = action;
        this.cancelAction = cancelAction;
    }

    public static void run(Activity activity, String key, Runnable action, Runnable cancelAction) {
        if (isProtected(activity, key)) {
            new ActionGuard(activity, action, cancelAction).askPassword();
        } else if (action != null) {
            action.run();
        }
    }

    private static boolean isProtected(Activity activity, String key) {
        return "protect_cloud_space".equals(key)
                && !QuickPicPreferences.getInstance().isHomeCloudSpaceShow()
                && PowerSaveChecker.hasPassword(activity);
    }

    /** The password dialog is PowerSaveChecker's, which takes a pattern or a PIN. */
    private void askPassword() {
        dialog = PowerSaveChecker.askPassword(activity, this);
        dialog.setOnCancelListener(this);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CancelClick(this));
    }

    void cancel() {
        dialog.cancel();
    }

    @Override
    public void onPasswordSelected(PasswordView view, String password) {
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("password", null);
        if (stored == null || !stored.equals(password)) {
            Toast.makeText(activity, R.string.password_invalid, Toast.LENGTH_SHORT).show();
            view.clear();
            return;
        }
        dialog.dismiss();
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void onCancel(DialogInterface d) {
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    /**
     * The cancel button cancels the dialog, so it ends the same way as the back key.
     */
    static class CancelClick implements android.view.View.OnClickListener {
        final ActionGuard guard;

        CancelClick(ActionGuard guard) {
            this.guard = guard;
        }

        @Override
        public void onClick(android.view.View v) {
            guard.cancel();
        }
    }
}

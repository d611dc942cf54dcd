/*
 * Thin static helpers that show an informational message dialog about a stored password, or a
 * PasswordDialog that reports its result to the given callback.
 */
package com.jalmebex.ui.cloud;

import android.content.Context;

import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.dialog.PasswordDialog;
import com.jalmebex.ui.dialog.PasswordResultCallback;

import com.jalmebex.PicFolder.R;

public class DialogUtil {
    public static void showPasswordStoredDialog(Context context) {
        DialogUtils.showMessageDialog(context, android.R.string.dialog_alert_title, context.getString(R.string.password_stored));
    }

    /**
     * A null context shows nothing, and the listener is never called.
     */
    public static void showDialog(final Context context, final PasswordResultCallback listener) {
        if (context != null) {
            PasswordDialog dialog = new PasswordDialog(context, listener);
            dialog.show();
        }
    }
}

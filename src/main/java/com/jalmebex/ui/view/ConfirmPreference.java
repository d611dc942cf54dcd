/*
 * Preference that replaces DialogPreference's built-in dialog with a yes/no AlertDialog from
 * DialogUtils. The dialog carries the preference's message, title and optional icon, and each
 * button gets a listener built around this preference.
 */
package com.jalmebex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.jalmebex.ui.dialog.DialogUtils;

public class ConfirmPreference extends DialogPreference {
    public Runnable callback;

    public ConfirmPreference(Context context) {
        this(context, null);
    }

    public ConfirmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The saved-state bundle is not used; each call builds a new dialog.
        Context context = getContext();
        // When DialogUtils returns null, no dialog is shown and nothing else happens.
        AlertDialog builder = DialogUtils.buildDialog(context, 0, (Object) getDialogMessage());
        if (builder != null) {
            Drawable icon = getDialogIcon();
            if (icon != null) {
                builder.setIcon(icon);
            }
            builder.setTitle(getDialogTitle());
            builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.yes), new ConfirmYesClickListener(this));
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.no), new ConfirmClickListener(this));
            DialogUtils.showDialog(builder);
        }
    }
}

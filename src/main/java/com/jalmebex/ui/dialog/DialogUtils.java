/*
 * Static helpers that build and show the app's common dialogs: a plain message, a yes/no
 * confirmation, a text input, a width/height input and a choice from a list. Plain dialogs come
 * from buildDialogWithListener, which uses the stock AlertDialog.Builder. Dialogs with custom
 * views come from ThemedAlertDialog.createDialog. Each dialog is wired to one of the package's
 * small listener classes, which carry the user's answer to a TextResultCallback, a
 * SizeResultCallback or a Runnable. Every dialog is shown through showDialog, which catches
 * failures instead of letting them escape.
 */
package com.jalmebex.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.view.TitleView;

import info.app.main.R;

import java.util.List;

public class DialogUtils {
    /**
     * Builds a message or item-list dialog with no item click listener. Returns null if building
     * fails, so callers must check for null.
     */
    public static AlertDialog buildDialog(Context context, int titleRes, Object payload) {
        return buildDialogWithListener(context, titleRes, payload, null);
    }

    /**
     * Chooses the body by payload type: a CharSequence becomes the message, a CharSequence[] a
     * tappable item list and a ListAdapter an adapter-backed list. Both list kinds report taps to
     * listener. Any other payload, including null, gives a dialog with only a title. Any failure
     * while building is caught, and null is returned instead.
     */
    public static AlertDialog buildDialogWithListener(Context context, int titleRes,
            Object payload, final DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(0);
            if (titleRes != 0)
                builder.setTitle(titleRes);
            if (payload instanceof CharSequence)
                builder.setMessage((CharSequence) payload);
            else if (payload instanceof CharSequence[])
                builder.setItems((CharSequence[]) payload, listener);
            else if (payload instanceof ListAdapter)
                builder.setAdapter((ListAdapter) payload, listener);
            dialog = builder.create();
            // Below API 21 the stock look is restyled when the dialog is shown. Newer platforms
            // keep the platform style.
            if (Build.VERSION.SDK_INT < 21)
                dialog.setOnShowListener(new DialogStyleListener(context, dialog));
        } catch (Throwable th) {
            dialog = null;
        }
        return dialog;
    }

    /**
     * Shows an optional message above a drop-down of items. OK passes the chosen item's text to
     * listener, and Cancel reports nothing. items should hold Strings, since it feeds an
     * ArrayAdapter<String> and its first element is cast to CharSequence.
     */
    public static void showSpinnerDialog(Context context, int titleRes, int message, List items, TextResultCallback listener) {
        // Created with no body layout (0), so the LinearLayout built below becomes the content
        // through setView.
        ThemedAlertDialog dialog = ThemedAlertDialog.createDialog(context, titleRes, 0);
        if (dialog != null) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            dialog.setView(layout);

            if (message != 0) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextSize(18);
                layout.addView(text);
            }

            // Drop-down rows may wrap long items instead of keeping them on one line; see
            // SingleLineArrayAdapter.
            ArrayAdapter<String> adapter = new SingleLineArrayAdapter(context, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            View spinner = null;
            // From API 11 a real Spinner is used. Older platforms get a TitleView that shows the
            // current choice and, when tapped, opens a separate list dialog that writes the picked
            // item back into it.
            if (Build.VERSION.SDK_INT >= 11) {
                spinner = new Spinner(context);
                ((Spinner) spinner).setAdapter(adapter);
            } else {
                TitleView titleView = (TitleView)View.inflate(context, R.layout.action_text, null);
                spinner = titleView;
                titleView.setCornerVisible(true);
                // Starts out showing the first item. With an empty list the TitleView is left with
                // whatever text its layout gives it.
                if (items.size() > 0)
                    titleView.setText((CharSequence) items.get(0));
                titleView.setOnClickListener(new SpinnerPopupListener(context, titleRes, adapter, titleView));
            }
            layout.addView(spinner);
            // SelectionConfirmListener reads the choice from whichever of the two view types was
            // built above.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(
                    android.R.string.ok), new SelectionConfirmListener(spinner, listener));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(
                    android.R.string.cancel), new CancelClickListener());
            showDialog(dialog);
        }
    }

    /**
     * Message dialog with a single OK button that only closes it. Nothing is shown if building
     * failed.
     */
    public static void showMessageDialog(Context context, int titleRes, CharSequence message) {
        AlertDialog dialog = buildDialog(context, titleRes, message);
        if (dialog != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(
                    android.R.string.ok), new OkClickListener());
            showDialog(dialog);
        }
    }

    /**
     * Shows the size_dlg layout pre-filled with width and height. OK passes the numbers read from
     * the fields to listener, and Cancel reports nothing.
     */
    public static void showSizeDialog(Context context, int titleRes, CharSequence message,
            int width, int height, SizeResultCallback listener) {
        ThemedAlertDialog dialog = ThemedAlertDialog.createDialog(context, titleRes, R.layout.size_dlg);
        if (dialog != null) {
            // A null message leaves the layout's middle text as it is.
            if (message != null) {
                TextView text = (TextView) dialog.findViewById(R.id.middle);
                text.setText(message);
            }

            EditText widthInput = (EditText) dialog.findViewById(R.id.width);
            EditText heightInput = (EditText) dialog.findViewById(R.id.height);
            // Values are shown as decimal text; for example, 1920 becomes "1920".
            widthInput.setText(Integer.toString(width));
            heightInput.setText(Integer.toString(height));
            // One listener serves both buttons and acts only on the positive one.
            SizeInputListener inputListener = new SizeInputListener(widthInput, heightInput, listener);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(
                    android.R.string.ok), inputListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(
                    android.R.string.cancel), inputListener);
            // Keeps the soft keyboard up so the numbers can be typed straight away.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            showDialog(dialog);
        }
    }

    /**
     * Yes runs positive and No runs negative. Cancelling, for example with back, also runs
     * negative, so leaving without a choice counts as No. Either Runnable may be null.
     */
    public static void showConfirmDialog(Context context, int titleRes, CharSequence message,
            Runnable positive, Runnable negative) {
        AlertDialog dialog = buildDialog(context, titleRes, message);
        if (dialog != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(
                    android.R.string.yes), new PositiveRunnableListener(positive));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(
                    android.R.string.no), new NegativeRunnableListener(negative));
            dialog.setOnCancelListener(new CancelRunnableListener(negative));
            showDialog(dialog);
        }
    }

    /**
     * Single-line text input, pre-filled with value's text and fully selected so that typing
     * replaces it. OK passes the field's text to listener, and Cancel reports nothing. The
     * optional message appears below the field.
     */
    public static void showInputDialog(Context context, int titleRes, Object value,
            CharSequence message, TextResultCallback listener) {
        ThemedAlertDialog dialog = ThemedAlertDialog.createDialog(context, titleRes, 0);
        if (dialog != null) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            dialog.setView(layout);

            EditText edittext = new EditText(context);
            edittext.setFocusable(true);
            edittext.setSingleLine(true);

            if (value != null) {
                // Only an Integer switches to a numeric keyboard; a Long or String value keeps the
                // text keyboard.
                if (value instanceof Integer)
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.setText(value.toString());
                edittext.selectAll();
            }
            layout.addView(edittext);

            if (message != null) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextSize(18);
                layout.addView(text);
            }

            // One listener serves both buttons and reports only on OK.
            TextInputListener inputListener = new TextInputListener(listener, edittext);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(
                    android.R.string.ok), inputListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(
                    android.R.string.cancel), inputListener);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            showDialog(dialog);
        }
    }

    /**
     * Shows the dialog and returns false instead of throwing if that fails. A null dialog also
     * fails, so callers may pass buildDialog's result straight in.
     */
    public static boolean showDialog(Dialog dialog) {
        boolean succ = true;
        try {
            dialog.show();
        } catch (Throwable th) {
            succ = false;
            // A null dialog has no context to report with, so that failure shows only in the false
            // result.
            if (dialog != null)
                FileUtils.reportError(dialog.getContext(), th);
        }
        return succ;
    }

    /**
     * Dismisses the dialog and returns false instead of throwing on failure, including a null
     * dialog. Unlike showDialog, it reports no error.
     */
    public static boolean dismissDialog(Dialog dialog) {
        boolean succ = true;
        try {
            dialog.dismiss();
        } catch (Throwable th) {
            succ = false;
        }
        return succ;
    }
}

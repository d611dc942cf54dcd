/*
 * AlertDialog subclass that picks a theme matching the app and, below API 21, restyles the stock
 * dialog views to a flatter look. The constructor resolves the theme through getThemeResId, and
 * createDialog adds the title and body layout. onCreate then applies applyCompatStyle once the
 * platform has built the dialog's views. setView records the custom body so findViewById can
 * search it first, which lets callers find views of an inflated layout before the dialog is shown.
 */
package com.jalmebex.ui.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.icons.IconDrawables;

import info.app.main.R;

public class ThemedAlertDialog extends AlertDialog {
    protected final Context context;
    /**
     * Last view passed to setView and the first place findViewById looks. It is null when the
     * dialog has no custom body.
     */
    protected View customView;

    protected ThemedAlertDialog(Context context) {
        super(context, getThemeResId(context));
        // Icon 0 leaves the title without an icon.
        super.setIcon(0);
        this.context = context;
    }

    /**
     * From API 11 returns the current theme's alertDialogTheme resource, or 0 if the attribute
     * does not resolve. Before API 11 it picks a light or dark dialog style from the main_theme
     * preference.
     */
    @TargetApi(11)
    public static int getThemeResId(Context context) {
        if (Build.VERSION.SDK_INT >= 11) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv, true);
            return tv.resourceId;
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int theme = prefs.getInt("main_theme", 0);
            // Values 1, 3 and -2 select the light style. Any other value, including the default 0
            // when the preference is unset, selects dark.
            return theme == 1 || theme == 3 || theme == -2
                    ? R.style.Theme_Dialog_Light : R.style.Theme_Dialog_Dark;
        }
    }

    /**
     * Never returns null, although DialogUtils still checks for null. A body of 0 leaves the
     * content to be set later through setView.
     */
    public static ThemedAlertDialog createDialog(Context context, int titleRes, int bodyRes) {
        ThemedAlertDialog dialog = new ThemedAlertDialog(context);
        if (titleRes != 0)
            dialog.setTitle(titleRes);
        if (bodyRes != 0)
            dialog.setLayoutRes(bodyRes);
        return dialog;
    }

    /**
     * Does nothing from API 21 on. Below that it finds the framework's own alertTitle,
     * titleDivider and buttonPanel views by name and restyles them. Any failure, such as a missing
     * or differently typed view, is caught and printed, which can leave the dialog only partly
     * styled.
     */
    public static void applyCompatStyle(Context context, Dialog dialog) {
        if (Build.VERSION.SDK_INT < 21) {
            Resources resources = context.getResources();
            int primaryTextColor = AnimationResources.getThemeColor(context, android.R.attr.textColorPrimary);
            int padding = resources.getDimensionPixelSize(R.dimen.button_padding);
            int minButtonHeight = resources.getDimensionPixelSize(R.dimen.button_height);

            try {
                Window window = dialog.getWindow();

                // Title
                int titleId = resources.getIdentifier("alertTitle", "id", "android");
                // getIdentifier returns 0 when no such id exists, and the lookup is then skipped.
                View view = titleId != 0 ? window.findViewById(titleId) : null;
                if (view instanceof TextView)
                    ((TextView) view).setTextColor(primaryTextColor);

                int dividerId = resources.getIdentifier("titleDivider", "id", "android");
                View divider = dividerId != 0 ? window.findViewById(dividerId) : null;
                if (divider != null)
                    divider.setVisibility(View.INVISIBLE);

                // List
                if (dialog instanceof AlertDialog) {
                    // List dialogs lose their row dividers. getListView gives null for dialogs
                    // without a list.
                    ListView listView = ((AlertDialog) dialog).getListView();
                    if (listView != null)
                        listView.setDivider(null);
                }

                int buttonPanelId = resources.getIdentifier("buttonPanel", "id", "android");
                // The panel's first child is the row holding the buttons. If the panel is missing,
                // the failure lands in the catch below.
                ViewGroup buttonPanel = (ViewGroup) window.findViewById(buttonPanelId);
                LinearLayout buttonLayout = (LinearLayout) buttonPanel.getChildAt(0);

                // API 11 to 20: the button row is inset by 1.5 times the padding at the sides and
                // by the padding at top and bottom. For example, a padding of 16 px gives 24 px
                // left and right and 16 px top and bottom. Separators are removed.
                if (Build.VERSION.SDK_INT >= 11) {
                    buttonLayout.setPadding(
                            padding * 3 / 2, padding, padding * 3 / 2, padding);
                    buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
                    if (buttonPanel instanceof LinearLayout)
                        ((LinearLayout) buttonPanel).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
                } else {
                    // Below API 11 the window background becomes a shadow drawable in the theme's
                    // colorDialog. It is given three quarters of the padding, for example 12 for
                    // 16 px.
                    int background = AnimationResources.getThemeColor(context, R.attr.colorDialog);
                    dialog.getWindow().setBackgroundDrawable(
                            IconDrawables.createShadowDrawable(background, padding * 3 / 4));

                    buttonPanel.setMinimumHeight(minButtonHeight);
                    // The panel's parent loses its padding, and each of its children loses its
                    // background.
                    ViewGroup button3Parent = (ViewGroup) buttonPanel.getParent();
                    button3Parent.setPadding(0, 0, 0, 0);
                    for (int i = button3Parent.getChildCount() - 1; i >= 0; --i) {
                        View child = button3Parent.getChildAt(i);
                        child.setBackgroundDrawable(null);
                    }

                    // Icon
                    View icon = window.findViewById(android.R.id.icon);
                    if (icon != null)
                        icon.setVisibility(View.GONE);
                    // Walks the whole window, recolouring plain text and giving text fields the
                    // copy menu.
                    setTextColorRecursive((ViewGroup) window.getDecorView(), primaryTextColor);
                }

                // Buttons
                int buttonMinWidth =
                        resources.getDimensionPixelSize(R.dimen.button_width) + padding * 2;
                // Each button wraps its content with no weight. Its minimum width is button_width
                // plus the padding on both sides, for example 88 + 2 × 16 = 120 px, and its
                // minimum height is button_height.
                for (int i = buttonLayout.getChildCount() - 1; i >= 0; --i) {
                    View child = buttonLayout.getChildAt(i);
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) child.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.weight = 0;

                    if (child instanceof Button) {
                        Button button = (Button) child;
                        button.setMinimumWidth(buttonMinWidth);
                        button.setMinimumHeight(minButtonHeight);
                        if (Build.VERSION.SDK_INT < 11)
                            button.setBackgroundResource(R.drawable.item_background);
                    }
                }
                // The neutral button (button3) moves to the front, followed by a 1×1 spacer with
                // weight 1. The spacer takes the free width, pushing the other buttons toward the
                // far end.
                view = buttonLayout.findViewById(android.R.id.button3);
                if (view != null) {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) view.getLayoutParams();
                    // The button is removed before addView at index 0, because a view that still
                    // has a parent cannot be added again. Its original layout params are kept.
                    buttonLayout.removeView(view);
                    buttonLayout.addView(view, 0, lp);
                    buttonLayout.addView(new View(context), 1,
                            new LinearLayout.LayoutParams(1, 1, 1));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Installs the long-press copy menu from EditTextLongClickListener, replacing any earlier
     * long-click listener on the field.
     */
    public static void enableCopyMenu(EditText edit) {
        edit.setOnLongClickListener(new EditTextLongClickListener());
    }

    /**
     * Goes depth-first over all descendants. The EditText test comes before the TextView test
     * because EditText is a TextView: text fields get the copy menu instead of the colour. Other
     * TextViews, Buttons included, take the colour.
     */
    public static void setTextColorRecursive(ViewGroup parent, int color) {
        for (int i = parent.getChildCount() - 1; i >= 0; --i) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup)
                setTextColorRecursive((ViewGroup) child, color);
            else if (child instanceof EditText)
                enableCopyMenu((EditText) child);
            else if (child instanceof TextView)
                ((TextView) child).setTextColor(color);
        }
    }

    /**
     * Inflates the layout with no parent and passes it through setView, so customView is recorded.
     */
    public void setLayoutRes(int layoutRes) {
        setView(View.inflate(context, layoutRes, null));
    }

    @Override
    public View findViewById(int id) {
        View view;
        // Searching the custom body first finds its views even before the dialog is created.
        // Otherwise the lookup falls back to the window.
        if (customView != null) {
            view = customView.findViewById(id);
            if (view != null)
                return view;
        }
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styling runs after super.onCreate, once the platform has set up the dialog's views.
        if (Build.VERSION.SDK_INT < 21)
            applyCompatStyle(context, this);
    }

    @Override
    public void setView(View view) {
        // The view is recorded before it is handed on, so findViewById also sees views added
        // through setLayoutRes.
        customView = view;
        super.setView(customView);
    }
}

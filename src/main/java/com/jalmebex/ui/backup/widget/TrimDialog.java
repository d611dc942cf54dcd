/*
 * Wraps an inflated, theme-colored layout of a title, two content texts and left and right buttons
 * in a cancelable dialog. Constructing it inflates and colors the views at once. Callers then set
 * texts and listeners and call show(), which builds the dialog through DialogBuilder and registers
 * this object as its cancel and key listener. Clicking either button first dismisses the dialog,
 * then reports the click with the clicked button view. Key and cancel events go to the optional
 * listeners held in fields.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ThemeResources;

import info.gallery.app.R;

public class TrimDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Set by the constructor; initViews() inflates from it and show() builds the dialog with it.
     */
    private Context context = null;
    /**
     * Null until show() gets a dialog back. Each show() call replaces it, so dismiss() only closes
     * the most recently shown dialog.
     */
    private MyAlertDialog dialog = null;
    /**
     * Inflated without a parent by initViews() and handed to the dialog as its custom view in
     * show().
     */
    private View rootView;
    private RelativeLayout bottomButtons;
    private TextView titleView;
    private TextView contentTopView, contentBottomView;
    private TextView leftButton, rightButton;
    /**
     * Receives the cancel events that onCancel() forwards; while null, cancellation is simply not
     * reported.
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Gets the first say on key events; see onKey() for what happens while it is null.
     */
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Notified only after a button click has already dismissed the dialog.
     */
    private TrimDialogButtonListener buttonListener;

    public TrimDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout and applies ThemeResources colors and backgrounds; both buttons send
     * their clicks to onClick() here. Calling it again replaces every view reference with a fresh
     * layout and drops texts set earlier, while a dialog already shown keeps the old root.
     */
    public void initViews() {
        rootView = LayoutInflater.from(context).
                inflate(R.layout.photostrim_tag_photo_trim_base_dialog_layout, null);
        int resId = ThemeResources.getDialogCornerSelector();
        rootView.setBackgroundResource(resId);

        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        titleView.setTextColor(ThemeResources.getThemeBackgroundColor());
        contentTopView = (TextView) rootView.findViewById(R.id.tv_dialog_content_top);
        contentTopView.setTextColor(ThemeResources.getThemeBorderColor());
        contentBottomView = (TextView) rootView.findViewById(R.id.tv_dialog_content_bottom);
        contentBottomView.setTextColor(ThemeResources.getThemeBorderColor());
        bottomButtons = (RelativeLayout) rootView.findViewById(R.id.bottom_buttons);
        leftButton = (TextView) rootView.findViewById(R.id.bottom_btn_left);
        leftButton.setTextColor(ThemeResources.getThemePanelColor());
        leftButton.setBackgroundResource(ThemeResources.getTagButtonSelector());
        leftButton.setOnClickListener(this);
        rightButton = (TextView) rootView.findViewById(R.id.bottom_btn_right);
        rightButton.setTextColor(ThemeResources.getThemePanelColor());
        rightButton.setBackgroundResource(ThemeResources.getTagButtonSelector());
        rightButton.setOnClickListener(this);
    }

    /**
     * The size is in scaled pixels, as TextView.setTextSize(float) interprets it.
     */
    public void setContentTopTextSize(float textSize) {
        if (contentTopView != null) {
            contentTopView.setTextSize(textSize);
        }
    }

    public void setContentTopTextColor(int textColor) {
        if (contentTopView != null) {
            contentTopView.setTextColor(textColor);
        }
    }

    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
    }

    public void setButtonListener(TrimDialogButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Alias for setButtonListener(); whichever of the two is called last wins.
     */
    public void setOnButtonClickListener(TrimDialogButtonListener listener) {
        setButtonListener(listener);
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Empty or null top or bottom text hides that view, and non-empty text makes it visible again.
     * For example, setTexts("Delete", "", null) shows only the title. The title is set as given,
     * even when empty.
     */
    public void setTexts(CharSequence title, CharSequence top, CharSequence bottom) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(top)) {
            if (contentTopView != null) {
                contentTopView.setVisibility(View.GONE);
            }
        } else {
            if (contentTopView != null) {
                contentTopView.setVisibility(View.VISIBLE);
                contentTopView.setText(top);
            }
        }

        if (TextUtils.isEmpty(bottom)) {
            if (contentBottomView != null) {
                contentBottomView.setVisibility(View.GONE);
            }
        } else {
            if (contentBottomView != null) {
                contentBottomView.setVisibility(View.VISIBLE);
                contentBottomView.setText(bottom);
            }
        }
    }

    /**
     * The cancelable flag lets a cancel reach onCancel(). Each builder call is cast back to
     * DialogBuilder to continue the chain. Listeners are attached only when createAndShow()
     * returns a dialog; a null result leaves dialog null, so dismiss() then does nothing.
     */
    public void show() {
        final DialogBuilder dialogBuilder = new DialogBuilder(context);
        final DialogBuilder cancelable = (DialogBuilder) dialogBuilder.setCancelable(true);
        final DialogBuilder view = (DialogBuilder) cancelable.setCustomView(rootView);
        if (view != null) {
            dialog = view.createAndShow(false);
            if (dialog != null) {
                dialog.setOnCancelListener(this);
                dialog.setOnKeyListener(this);
            }
        }
    }

    public void setContentBottomTextSize(float textSize) {
        if (this.contentBottomView != null) {
            contentBottomView.setTextSize(textSize);
        }
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE. Unlike setContentBottomText(), it changes
     * visibility without touching the text.
     */
    public void setContentBottomVisibility(int visibility) {
        if (this.contentBottomView != null) {
            this.contentBottomView.setVisibility(visibility);
        }
    }

    /**
     * Applies the same hide-on-empty rule as setTexts(), to the top text alone.
     */
    public void setContentTopText(CharSequence text) {
        if (this.contentTopView != null) {
            if (TextUtils.isEmpty(text)) {
                contentTopView.setVisibility(View.GONE);
            } else {
                contentTopView.setVisibility(View.VISIBLE);
                contentTopView.setText(text);
            }
        }
    }

    /**
     * Does nothing before show() or when no dialog was created. onClick() calls it before
     * notifying the button listener.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setRightButtonTextColor(int color) {
        if (rightButton != null) {
            rightButton.setTextColor(color);
        }
    }

    /**
     * The accent is applied only to the right button's text.
     */
    public void setAccentColor(int color) {
        setRightButtonTextColor(color);
    }

    public void setContentBottomText(CharSequence text) {
        if (this.contentBottomView != null) {
            if (TextUtils.isEmpty(text)) {
                contentBottomView.setVisibility(View.GONE);
            } else {
                contentBottomView.setVisibility(View.VISIBLE);
                contentBottomView.setText(text);
            }
        }
    }

    public void setLeftButtonVisibility(int visibility) {
        if (this.leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public void setLeftButtonText(CharSequence text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    /**
     * Negative text goes on the left button and positive text on the right, matching onLeftClick()
     * and onRightClick().
     */
    public void setNegativeText(CharSequence text) {
        setLeftButtonText(text);
    }

    public void setRightButtonText(CharSequence text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    public void setPositiveText(CharSequence text) {
        setRightButtonText(text);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * Dismisses first and then notifies, so the listener runs with the dialog already closed; with
     * no listener, either button just closes it. Ids other than the two buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.bottom_btn_left:
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onLeftClick(v);
                }
                break;
            case R.id.bottom_btn_right:
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onRightClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returning false when no key listener is set leaves the event unconsumed, so the dialog's
     * default handling, such as cancelling on the back key, still runs.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyListener != null) {
            return keyListener.onKey(dialog, keyCode, event);
        }

        return false;
    }
}

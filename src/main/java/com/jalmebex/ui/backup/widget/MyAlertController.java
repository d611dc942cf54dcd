/*
 * Builds and lays out a custom alert dialog inside a window. Setters store the title, message,
 * buttons, custom views and padding options, and install then inflates the my_alert_dialog layout
 * and applies them through setupPanels. Call install only after the setters, because setupPanels
 * reads the stored fields once. Several setters also update live views when those views already
 * exist. setupPanels works in a fixed order: message area, then buttons, then title, then custom
 * panel, padding and list adapter. All three buttons share one click listener, and a handler built
 * from the DialogInterface turns button listeners into messages.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;

public class MyAlertController
{

    /**
     * Sets defaults before any setter runs: all buttons enabled, no checked list item (-1), and
     * 18/16 dp content padding. defaultSpacing is 6 dp in pixels, read through the QuickApp
     * application instance, so that instance must exist before a controller is built.
     */
    public MyAlertController(Context context, DialogInterface dialoginterface, Window window)
    {
        cancelable = true;
        positiveEnabled = true;
        negativeEnabled = true;
        neutralEnabled = true;
        checkedItem = -1;
        customBackgroundTransparent = false;
        useAltLayout = false;
        resizeEnabled = false;
        buttonHandler = new ButtonClickListener(this);
        horizontalPadding = 18;
        verticalPadding = 16;
        defaultSpacing = ScreenUtils.dipToPx(QuickApp.getInstance().getApplicationContext(), 6F);
        customViewHasPadding = false;
        this.context = context;
        dialogInterface = dialoginterface;
        this.window = window;
        handler = new com.jalmebex.ui.backup.widget.DialogButtonHandler(dialoginterface);
    }

    /**
     * Called by setupButtons only when exactly one button is visible. It stretches that button to
     * full width, centred. The positive and negative buttons get their usual drawables again, and
     * the neutral button keeps its background.
     */
    private void styleButton(Button button)
    {
        LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)button.getLayoutParams();
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(layoutparams);
        if (button == positiveButton)
            button.setBackgroundResource(positiveWarning ? info.gallery.app.R.drawable.dialog_right_button_warning_bg : info.gallery.app.R.drawable.dialog_right_button_bg);
        else
        if (button == negativeButton)
            button.setBackgroundResource(info.gallery.app.R.drawable.dialog_left_button_bg);
        // With a single button there is nothing to separate, so both split lines go.
        decorView.findViewById(info.gallery.app.R.id.btn2_solid_split_line).setVisibility(View.GONE);
        decorView.findViewById(info.gallery.app.R.id.btn3_solid_split_line).setVisibility(View.GONE);
    }

    /**
     * Chooses between the two scroll containers: scrollView2 when useAltLayout is set, scrollView
     * otherwise. The unused one is hidden, and the key handlers use the chosen one. If the layout
     * has no message view for the chosen mode, nothing after the lookup runs. With a message, the
     * text is set and the container's background drawable is cleared. Without a message, the
     * message view is detached, and either the list view takes over the content panel or the whole
     * panel is hidden.
     */
    private void setupScrollView(LinearLayout linearlayout)
    {
        int altScrollViewId = info.gallery.app.R.id.scrollView2;
        if (useAltLayout)
        {
            decorView.findViewById(info.gallery.app.R.id.scrollView).setVisibility(View.GONE);
            decorView.findViewById(altScrollViewId).setVisibility(View.VISIBLE);
        } else
        {
            decorView.findViewById(altScrollViewId).setVisibility(View.GONE);
            decorView.findViewById(info.gallery.app.R.id.scrollView).setVisibility(View.VISIBLE);
        }
        scrollView = (ScrollView)decorView.findViewById(useAltLayout ? altScrollViewId : info.gallery.app.R.id.scrollView);
        scrollView.setFocusable(false);
        // Registers a global layout listener on the chosen scroll view, built from this
        // controller, so it runs on every layout pass of that view tree.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightAdjuster(this));
        horizontalScrollView = (HorizontalScrollView)decorView.findViewById(info.gallery.app.R.id.horizontalScrollView);
        horizontalScrollView.setFocusable(false);
        messageView = (TextView)decorView.findViewById(useAltLayout ? info.gallery.app.R.id.message2 : info.gallery.app.R.id.message);
        if (messageView == null)
            return;
        if (message != null)
        {
            messageView.setText(message);
            if (useAltLayout)
                decorView.findViewById(info.gallery.app.R.id.horizontalScrollView).setBackgroundDrawable(null);
            else
                decorView.findViewById(info.gallery.app.R.id.scrollView).setBackgroundDrawable(null);
        } else
        {
            messageView.setVisibility(View.GONE);
            if (useAltLayout)
            {
                // In the alternate layout the message sits inside the horizontal scroll view,
                // which sits inside the vertical one, so both levels are detached.
                horizontalScrollView.removeView(messageView);
                scrollView.removeView(horizontalScrollView);
            } else
            {
                scrollView.removeView(messageView);
            }
            if (listView != null)
            {
                if (useAltLayout)
                    listView.setBackgroundDrawable(horizontalScrollView.getBackground());
                else
                    listView.setBackgroundDrawable(scrollView.getBackground());
                linearlayout.removeView(decorView.findViewById(useAltLayout ? altScrollViewId : info.gallery.app.R.id.scrollView));
                linearlayout.addView(listView, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A height of 0 with weight 1 makes the content panel fill whatever vertical space
                // is left after the title and buttons, so a long list scrolls inside the dialog
                // instead of pushing the buttons off screen.
                linearlayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
            } else
            {
                linearlayout.setVisibility(View.GONE);
                // With neither message nor list, the dotted divider is dropped only if the custom
                // panel is also gone, because it would otherwise separate nothing.
                if (decorView.findViewById(info.gallery.app.R.id.customPanel).getVisibility() == View.GONE)
                    decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first search that returns true as soon as any view in the tree reports that it is a
     * text editor. Children are scanned from last to first. A leaf view that is not an editor
     * returns false at once. install uses the result to decide whether the input method may attach
     * to the window.
     */
    static boolean hasTextEditor(View view)
    {
        if (view.onCheckIsTextEditor())
            return true;
        if (!(view instanceof ViewGroup))
            return false;
        ViewGroup viewgroup = (ViewGroup)view;
        int i = viewgroup.getChildCount();
        while (i > 0)
        {
            i--;
            if (hasTextEditor(viewgroup.getChildAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Main layout pass, called once from install after the content view is set. setupScrollView
     * runs first because it may move the list view into the content panel. The boolean from
     * setupTitle then decides whether the dotted divider above the custom panel is shown.
     */
    private void setupPanels()
    {
        LinearLayout linearlayout = (LinearLayout)decorView.findViewById(info.gallery.app.R.id.contentPanel);
        setupScrollView(linearlayout);
        setupButtons();
        boolean flag = setupTitle();
        if (customView != null)
        {
            FrameLayout framelayout = (FrameLayout)decorView.findViewById(info.gallery.app.R.id.customPanel);
            framelayout.setVisibility(View.VISIBLE);
            if (flag)
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.VISIBLE);
            else
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.GONE);
            if (customBackgroundTransparent)
                decorView.findViewById(info.gallery.app.R.id.parentPanel).setBackgroundColor(decorView.getContext().getResources().getColor(android.R.color.transparent));
            LinearLayout customViewContainer = (LinearLayout)decorView.findViewById(info.gallery.app.R.id.custom_view);
            // Padding is applied in steps, and each later step overrides the earlier one:
            // viewNoPadding zeroes it, setCustomView's explicit values replace that, and
            // customPadding further down replaces both.
            if (viewNoPadding)
                customViewContainer.setPadding(0, 0, 0, 0);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams.gravity = Gravity.CENTER;
            // addView throws if the child already has a parent. Removing the view first lets
            // install run again with the same custom view in the same container. A view attached
            // to any other parent is not handled here.
            if (customView.getParent() == customViewContainer)
                customViewContainer.removeView(customView);
            customViewContainer.addView(customView, layoutparams);
            if (customViewHasPadding)
                customViewContainer.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
            if (listView != null)
            {
                android.widget.LinearLayout.LayoutParams customPanelParams = (android.widget.LinearLayout.LayoutParams)framelayout.getLayoutParams();
                // With a list present the custom panel stops taking a share of the spare height,
                // so the weighted content panel holding the list gets it all.
                customPanelParams.weight = 0.0F;
            }
        } else
        {
            decorView.findViewById(info.gallery.app.R.id.customPanel).setVisibility(View.GONE);
            if (decorView.findViewById(info.gallery.app.R.id.contentPanel).getVisibility() == View.GONE)
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.GONE);
        }
        // horizontalPadding and verticalPadding are in dp and converted here. With the defaults 18
        // and 16 on a density-2 screen, sides get 36 px and the bottom 32 px. fullPadding also
        // pads the top and shows the dotted divider with matching side insets; otherwise the top
        // is 0 and the divider is hidden.
        if (customPadding)
        {
            int sidePx = ScreenUtils.dipToPx(context, horizontalPadding);
            int verticalPx = ScreenUtils.dipToPx(context, verticalPadding);
            decorView.findViewById(info.gallery.app.R.id.custom_view).setPadding(sidePx, 0, sidePx, verticalPx);
            decorView.findViewById(info.gallery.app.R.id.contentPanel).setPadding(sidePx, 0, sidePx, verticalPx);
            if (fullPadding)
            {
                decorView.findViewById(info.gallery.app.R.id.custom_view).setPadding(sidePx, verticalPx, sidePx, verticalPx);
                decorView.findViewById(info.gallery.app.R.id.contentPanel).setPadding(sidePx, verticalPx, sidePx, verticalPx);
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setPadding(sidePx, 0, sidePx, 0);
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.VISIBLE);
            } else
            {
                decorView.findViewById(info.gallery.app.R.id.custom_view).setPadding(sidePx, 0, sidePx, verticalPx);
                decorView.findViewById(info.gallery.app.R.id.contentPanel).setPadding(sidePx, 0, sidePx, verticalPx);
                decorView.findViewById(info.gallery.app.R.id.centerPanel_dotted_split_line_color).setVisibility(View.GONE);
            }
        }
        // The adapter is attached only when both the list and the adapter are set. checkedItem -1
        // means no preselection. A value of 0 or more is both checked and scrolled into view.
        if (listView != null && listAdapter != null)
        {
            listView.setAdapter(listAdapter);
            if (checkedItem > -1)
            {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Returns true when a title area is shown. A custom title view takes precedence: it is
     * appended to the top panel, and the built-in template is hidden. Otherwise a non-empty title
     * fills the template, and an empty or null title hides the whole top panel.
     */
    private boolean setupTitle()
    {
        topPanel = (LinearLayout)decorView.findViewById(info.gallery.app.R.id.topPanel);
        if (customTitleView != null)
        {
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, layoutparams);
            decorView.findViewById(info.gallery.app.R.id.title_template).setVisibility(View.GONE);
            return true;
        }
        boolean flag = !TextUtils.isEmpty(title);
        if (flag)
        {
            titleView = (TextView)decorView.findViewById(info.gallery.app.R.id.alertTitle);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText(title);
            // Single-line unless title wrapping was requested; setTitleWrap applies the same rule
            // after install.
            titleView.setSingleLine(!titleWrap);
            if (!TextUtils.isEmpty(subTitle))
            {
                subTitleView = (TextView)decorView.findViewById(info.gallery.app.R.id.alertTitle2);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.getPaint().setFakeBoldText(true);
                subTitleView.setText(subTitle);
            }
            // The logo views are looked up only on this branch, and then setShowLogo applies the
            // stored flag. When showLogo is true, the logos replace the title and subtitle text.
            logo1View = decorView.findViewById(info.gallery.app.R.id.logo1);
            logo2View = decorView.findViewById(info.gallery.app.R.id.logo2);
            setShowLogo(showLogo);
        } else
        {
            decorView.findViewById(info.gallery.app.R.id.title_template).setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }
        return flag;
    }

    /**
     * The spacing is buttonMinHeight when it is positive, otherwise half of defaultSpacing. For
     * example, 6 dp at density 2 is 12 px, so the spacing is 6 px. Each button with empty or null
     * text is hidden, together with its split line. Each visible button gets margins of that
     * spacing on the sides and -3 above and below. Returns whether any button is visible.
     */
    private boolean setupButtons()
    {
        int spacing = buttonMinHeight;
        if (buttonMinHeight <= 0)
            spacing = defaultSpacing / 2;
        // Bit mask of visible buttons: 1 positive, 2 negative, 4 neutral
        int visibleButtons = 0;
        positiveButton = (Button)decorView.findViewById(info.gallery.app.R.id.button1);
        positiveButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(positiveText))
        {
            positiveButton.setVisibility(View.GONE);
        } else
        {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.getPaint().setFakeBoldText(true);
            int backgroundId;
            if (positiveWarning)
                backgroundId = info.gallery.app.R.drawable.dialog_right_button_warning_bg;
            else
                backgroundId = info.gallery.app.R.drawable.dialog_right_button_bg;
            positiveButton.setBackgroundResource(backgroundId);
            ScreenUtils.setMargins(positiveButton, spacing, -3, spacing, -3);
            visibleButtons = 1;
        }
        negativeButton = (Button)decorView.findViewById(info.gallery.app.R.id.button2);
        negativeButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(negativeText))
        {
            negativeButton.setVisibility(View.GONE);
            decorView.findViewById(info.gallery.app.R.id.btn2_solid_split_line).setVisibility(View.GONE);
        } else
        {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.getPaint().setFakeBoldText(true);
            int textColorId;
            if (negativeEnabled)
                textColorId = info.gallery.app.R.color.dialog_text_normal;
            else
                textColorId = info.gallery.app.R.color.dialog_text_disable;
            negativeButton.setTextColor(context.getResources().getColor(textColorId));
            ScreenUtils.setMargins(negativeButton, spacing, -3, spacing, -3);
            visibleButtons |= 2;
        }
        neutralButton = (Button)decorView.findViewById(info.gallery.app.R.id.button3);
        neutralButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(neutralText))
        {
            neutralButton.setVisibility(View.GONE);
            decorView.findViewById(info.gallery.app.R.id.btn3_solid_split_line).setVisibility(View.GONE);
        } else
        {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.getPaint().setFakeBoldText(true);
            ScreenUtils.setMargins(neutralButton, spacing, -3, spacing, -3);
            visibleButtons |= 4;
        }
        // Exactly one bit set means a lone button gets the full-width styling. Combinations such
        // as 3 (positive and negative) or 7 (all three) keep the side-by-side layout.
        if (visibleButtons == 1)
            styleButton(positiveButton);
        else
        if (visibleButtons == 2)
            styleButton(negativeButton);
        else
        if (visibleButtons == 4)
            styleButton(neutralButton);
        View buttonPanel = decorView.findViewById(info.gallery.app.R.id.buttonPanel);
        // The panel's sides get the spacing plus 1 dp, and its bottom the spacing plus 3 dp. At
        // spacing 6 on a density-2 screen this is 8 px on the sides, 6 px at the top and 12 px at
        // the bottom.
        buttonPanel.setPadding(spacing + ScreenUtils.dipToPx(context, 1.0F), spacing, spacing + ScreenUtils.dipToPx(context, 1.0F), spacing + ScreenUtils.dipToPx(context, 3F));
        boolean hasButtons;
        if (visibleButtons != 0)
            hasButtons = true;
        else
            hasButtons = false;
        // With no buttons, the bottom divider is hidden with the panel, so the dialog does not end
        // in a line with nothing under it.
        if (!hasButtons)
        {
            buttonPanel.setVisibility(View.GONE);
            decorView.findViewById(info.gallery.app.R.id.bottom_solid_split_line).setVisibility(View.GONE);
        }
        return hasButtons;
    }

    /**
     * Run this once the dialog's content is configured, since setupPanels reads all stored fields
     * at this point. The window branch also sizes the window.
     */
    public void install()
    {
        if (window != null)
        {
            // It must be requested before setContentView, because the window rejects feature
            // requests once content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // decorView is the root that every later findViewById call in this class searches.
            decorView = window.getDecorView();
            // Keep the input method away unless the custom view has an editable field
            if (customView == null || !hasTextEditor(customView))
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(info.gallery.app.R.layout.my_alert_dialog);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float density = displaymetrics.density;
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            android.view.WindowManager.LayoutParams layoutparams = window.getAttributes();
            // Screens larger than 240 by 320 pixels get a fixed width of 315 dp, for example 630
            // px at density 2.0. Smaller screens use their full pixel width. The height wraps its
            // content, and the gravity comes from setGravity, 0 if never set.
            if (width > 240 && height > 320)
                width = (int)(315F * density);
            layoutparams.width = width;
            layoutparams.gravity = gravity;
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutparams);
            window.setBackgroundDrawableResource(info.gallery.app.R.drawable.trans_piece);
        } else
        {
            decorView.setBackgroundResource(info.gallery.app.R.drawable.float_my_alert_bg);
        }
        setupPanels();
    }

    /**
     * Does nothing unless resizeEnabled is set and the context is an Activity with a readable
     * display height. The cap is 60% of that height, so 1920 px gives 1152. It is sent as arg1,
     * with what 0 and the dialog's window as obj, to a new WindowHeightHandler.
     */
    public void adjustWindowHeight()
    {
        if (resizeEnabled && context instanceof Activity)
        {
            WindowManager windowmanager = ((Activity)context).getWindowManager();
            Display display;
            int height;
            if (windowmanager != null && (display = windowmanager.getDefaultDisplay()) != null)
                height = display.getHeight();
            else
                height = 0;
            if (height > 0 && dialogInterface != null && dialogInterface instanceof Dialog)
            {
                Window dialogWindow = ((Dialog)dialogInterface).getWindow();
                // Limit to 60% of the screen height
                int maxHeight = height * 6 / 10;
                Handler heightHandler = new WindowHeightHandler(this);
                heightHandler.sendMessage(heightHandler.obtainMessage(0, maxHeight, 0, dialogWindow));
            }
        }
    }

    /**
     * Same behaviour as adjustWindowHeight, under a second name.
     */
    public void adjustDialogHeight() {
        adjustWindowHeight();
    }

    /**
     * whichButton is a DialogInterface button id. Any other id throws.
     * A listener is wrapped in a message only when no message is given. Null or empty text hides
     * that button at install.
     */
    public void setButton(int whichButton, CharSequence charsequence, android.content.DialogInterface.OnClickListener onclicklistener, Message message)
    {
        if (message == null && onclicklistener != null)
            message = handler.obtainMessage(whichButton, onclicklistener);
        switch (whichButton)
        {
        case DialogInterface.BUTTON_NEUTRAL:
            neutralText = charsequence;
            neutralMessage = message;
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            negativeText = charsequence;
            negativeMessage = message;
            break;
        case DialogInterface.BUTTON_POSITIVE:
            positiveText = charsequence;
            positiveMessage = message;
            break;
        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setCancelable(boolean flag)
    {
    }

    /**
     * Enables the dp-based content padding that setupPanels applies after the custom view is
     * added.
     */
    public void setCustomPadding(boolean flag)
    {
        customPadding = flag;
    }

    public void setCustomTitle(View view)
    {
        customTitleView = view;
    }

    /**
     * Stores pixel padding that setupPanels applies to the custom view container, overriding
     * viewNoPadding. setView clears this again.
     */
    public void setCustomView(View view, int left, int top, int right, int bottom)
    {
        customView = view;
        customViewHasPadding = true;
        customPaddingLeft = left;
        customPaddingTop = top;
        customPaddingRight = right;
        customPaddingBottom = bottom;
    }

    public void setFullPadding(boolean flag)
    {
        fullPadding = flag;
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    /**
     * Safe to call before or after install: before, the text is only stored for setupScrollView.
     * After, the live view is updated, but a null message does not hide a view that install
     * already showed.
     */
    public void setMessage(CharSequence charsequence)
    {
        message = charsequence;
        if (messageView != null)
            messageView.setText(charsequence);
    }

    /**
     * The enabled state only changes the negative button's text colour, here and in setupButtons.
     */
    public void setNegativeEnabled(boolean flag)
    {
        negativeEnabled = flag;
        if (negativeButton != null)
        {
            int textColorId;
            if (negativeEnabled)
                textColorId = info.gallery.app.R.color.dialog_text_normal;
            else
                textColorId = info.gallery.app.R.color.dialog_text_disable;
            negativeButton.setTextColor(context.getResources().getColor(textColorId));
        }
    }

    /**
     * Values are in dp, read by setupPanels only when customPadding is on, so they must be set
     * before install.
     */
    public void setContentPadding(int horizontalDip, int verticalDip)
    {
        horizontalPadding = horizontalDip;
        verticalPadding = verticalDip;
    }

    public void setPadding2(int horizontalDip, int verticalDip) {
        setContentPadding(horizontalDip, verticalDip);
    }

    /**
     * Swaps the positive button's background between the warning and normal drawables. Before
     * install only the flag is stored, and setupButtons and styleButton read it.
     */
    public void setPositiveWarning(boolean flag)
    {
        positiveWarning = flag;
        if (positiveButton != null)
        {
            int backgroundId;
            if (positiveWarning)
                backgroundId = info.gallery.app.R.drawable.dialog_right_button_warning_bg;
            else
                backgroundId = info.gallery.app.R.drawable.dialog_right_button_bg;
            positiveButton.setBackgroundResource(backgroundId);
        }
    }

    /**
     * Before setupTitle runs the views are null, so only the flag is stored. setupTitle calls this
     * again once the views are found. When turned off, the subtitle view is shown even if no
     * subtitle text was set.
     */
    public void setShowLogo(boolean flag)
    {
        showLogo = flag;
        if (flag)
        {
            if (topPanel != null)
                topPanel.setBackgroundResource(info.gallery.app.R.drawable.dialog_title_bg);
            if (titleView != null)
                titleView.setVisibility(View.GONE);
            if (subTitleView != null)
                subTitleView.setVisibility(View.GONE);
            if (logo1View != null)
                logo1View.setVisibility(View.VISIBLE);
            if (logo2View != null)
                logo2View.setVisibility(View.VISIBLE);
        } else
        {
            if (topPanel != null)
                topPanel.setBackgroundDrawable(null);
            if (titleView != null)
                titleView.setVisibility(View.VISIBLE);
            if (subTitleView != null)
                subTitleView.setVisibility(View.VISIBLE);
            if (logo1View != null)
                logo1View.setVisibility(View.GONE);
            if (logo2View != null)
                logo2View.setVisibility(View.GONE);
        }
    }

    /**
     * After install this shows the subtitle view even for empty text. Before install, setupTitle
     * shows it only when the text is non-empty.
     */
    public void setSubTitle(CharSequence charsequence)
    {
        subTitle = charsequence;
        if (subTitleView != null)
        {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(charsequence);
        }
    }

    public void setTitle(CharSequence charsequence)
    {
        title = charsequence;
        if (titleView != null)
            titleView.setText(charsequence);
    }

    /**
     * flag ^ true is the negation of flag, so wrapping means not single-line.
     */
    public void setTitleWrap(boolean flag)
    {
        titleWrap = flag;
        if (titleView != null)
            titleView.setSingleLine(flag ^ true);
    }

    /**
     * Unlike setCustomView, this leaves the container with the padding from the layout, because
     * setupPanels applies no explicit values.
     */
    public void setView(View view)
    {
        customView = view;
        customViewHasPadding = false;
    }

    public void setViewNoPadding(boolean flag)
    {
        viewNoPadding = flag;
    }

    /**
     * Forwards keys to the message scroll view, so that key presses can scroll a long message.
     * Returns false before install, when no scroll view exists yet.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyevent)
    {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    Button positiveButton;
    private CharSequence positiveText;
    Message positiveMessage;
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    Button neutralButton;
    private CharSequence neutralText;
    Message neutralMessage;
    ScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;
    private TextView titleView;
    private TextView subTitleView;
    private View logo1View;
    private View logo2View;
    private TextView messageView;
    private View customTitleView;
    private View customView;
    /**
     * Bound to listView in setupPanels only when both are non-null.
     */
    ListAdapter listAdapter;
    /**
     * When set and no message is given, setupScrollView moves it into the content panel in place
     * of the scroll view.
     */
    ListView listView;
    private View decorView;
    private int gravity;
    private LinearLayout topPanel;
    private CharSequence title;
    private boolean titleWrap;
    private CharSequence subTitle;
    private boolean showLogo;
    private CharSequence message;
    private boolean viewNoPadding;
    private boolean customPadding;
    private boolean fullPadding;
    private boolean negativeEnabled;
    private boolean positiveWarning;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    private boolean customViewHasPadding;
    boolean cancelable;
    boolean positiveEnabled;
    boolean neutralEnabled;
    /**
     * Position to check and select in the list, or -1 for none.
     */
    int checkedItem;
    boolean customBackgroundTransparent;
    /**
     * Picks the second scroll view, message view and horizontal scroll wrapper instead of the
     * default ones.
     */
    boolean useAltLayout;
    /**
     * Must be true, with an Activity context, for adjustWindowHeight to do anything.
     */
    public boolean resizeEnabled;
    View.OnClickListener buttonHandler;
    Handler handler;
    /**
     * In dp. Defaults to 18 for the sides and 16 for the vertical padding. Converted in
     * setupPanels.
     */
    public int horizontalPadding;
    public int verticalPadding;
    /**
     * Six dp in pixels. Half of it is the button spacing whenever buttonMinHeight is not positive.
     */
    private final int defaultSpacing;
    /**
     * When positive, setupButtons uses this pixel value directly as the button margin and the
     * button panel padding.
     */
    int buttonMinHeight;
    final Context context;
    final android.content.DialogInterface dialogInterface;
    /**
     * A null window skips the window sizing in install.
     */
    private final Window window;

    /**
     * ListView subclass whose three constructors all pass their arguments to ListView and set
     * recyclable to true.
     */
    public static class RecycleListView extends ListView
    {

        public RecycleListView(Context context)
        {
            super(context);
            recyclable = true;
        }

        public RecycleListView(Context context, AttributeSet attributeset)
        {
            super(context, attributeset);
            recyclable = true;
        }

        public RecycleListView(Context context, AttributeSet attributeset, int i)
        {
            super(context, attributeset, i);
            recyclable = true;
        }

        boolean recyclable;
    }
}

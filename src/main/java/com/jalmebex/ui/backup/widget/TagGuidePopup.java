/*
 * Shows an orange guide bubble anchored to a view. The constructor creates a wrap-content
 * PopupHelper and inflates the bubble layout once, and setContent swaps the view inside its
 * container. setBubbleAtBottom or setBubbleAtTop picks the bubble side, and showAt measures the
 * content and places the popup above or below the anchor.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalmebex.ui.view.PopupHelper;

import com.jalmebex.PicFolder.R;

public class TagGuidePopup implements PopupWindow.OnDismissListener {
    private Activity activity;
    private PopupHelper popupWindow;
    private View contentView;
    private ViewGroup contentContainer;
    private boolean bubbleAtBottom;

    public TagGuidePopup(Activity activity) {
        initPopup(activity);
        initContent();
    }

    private void initPopup(Activity activity) {
        this.activity = activity;
        popupWindow = new PopupHelper(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    private void initContent() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.photostrim_tag_new_guide_popup_window_layout, null);
        contentContainer = (ViewGroup) contentView.findViewById(R.id.popup_window_content);
        popupWindow.setContentView(contentView);
        popupWindow.applyContent();
    }

    public void setBubbleAtBottom() {
        bubbleAtBottom = true;
    }

    /**
     * Only selects the bottom bubble; nothing is shown until showAt is called.
     */
    public void showPasswordTip() {
        setBubbleAtBottom();
    }

    public void setContent(View view) {
        if (view != null && contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }

    /**
     * Does nothing for a null anchor.
     */
    public void showAt(View parent, int offsetX) {
        if (parent != null) {
            int[] parentLoc = new int[2];
            parent.getLocationOnScreen(parentLoc);
            contentView.measure(-2, -2);
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            // set popup x
            int popupX = parentLoc[0] - contentWidth + offsetX;
            // Example: an anchor at x 300, content width 200 and offsetX 50 give popupX 150, so
            // the bubble's right edge sits 50 px right of the anchor's left edge.
            int popupY;
            // A bottom bubble puts the popup directly above the anchor, with its bottom at the
            // anchor's top. A top bubble puts it just below the anchor's measured height.
            if (bubbleAtBottom) {
                contentContainer.setBackgroundResource(R.drawable.photostrim_tag_orange_bottom_bubble_bg);
                contentWidth = contentView.getMeasuredWidth();
                contentHeight = contentView.getMeasuredHeight();
                popupY = parentLoc[1] - contentHeight;
            } else {
                contentContainer.setBackgroundResource(R.drawable.photostrim_tag_orange_top_bubble_bg);
                // set popup y
                popupY = parentLoc[1] + parent.getMeasuredHeight();
            }

            // A visible popup is dismissed first, so it reopens at the new position.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            popupWindow.showAt(parent, Gravity.LEFT | Gravity.TOP, popupX, popupY);
        }
    }

    public void setBubbleAtTop() {
        bubbleAtBottom = false;
    }

    public void showEmailTip() {
        setBubbleAtTop();
    }

    /**
     * Dismisses the popup when it is showing and returns the result of that dismiss; returns false
     * when nothing was showing.
     */
    public boolean isShowing() {
        boolean dimissed = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            dimissed = popupWindow.dismiss();
        }

        return dimissed;
    }

    /**
     * Empty dismiss callback.
     */
    public void onDismiss() {

    }
}

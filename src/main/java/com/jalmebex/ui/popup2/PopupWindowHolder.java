/*
 * Wraps a PopupWindow that the constructor builds once, with a fixed size, a focus setting and an
 * interceptor that dismisses it on outside touches. The content and background setters only store
 * their values, and show() applies them without displaying the window. Displaying goes through
 * showAtLocation or showWhenReady; the latter waits until the anchor has a size. A null context
 * makes dismiss and isShowing return false without touching the window.
 */
package com.jalmebex.ui.popup2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowHolder {
    /**
     * Package-visible so OutsideTouchListener can dismiss the window directly.
     */
    PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private Drawable background = null;

    public PopupWindowHolder(Context context, int width, int height, boolean focusable) {
        this.context = context;
        initPopup(width, height, focusable);
    }

    private void initPopup(int width, int height, boolean focusable) {
        createPopup(width, height, focusable);
    }

    private void createPopup(int width, int height, boolean focusable) {
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(createTouchListener());
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(focusable);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }

    private View.OnTouchListener createTouchListener() {
        return new OutsideTouchListener(this);
    }

    /**
     * Applies the stored background and content; with no content view set, nothing changes. A null
     * background falls back to an empty BitmapDrawable.
     */
    public void show() {
        if (contentView != null) {
            if (background == null) {
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            } else {
                popupWindow.setBackgroundDrawable(background);
            }
            popupWindow.setContentView(contentView);
        }
    }

    public void setSize(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    /**
     * Width and height are passed on as the x and y offsets of showAtLocation. An anchor with zero
     * width or height is treated as not laid out, so showing is put off until its next pre-draw
     * pass.
     */
    public void showWhenReady(View view, int gravity, int width, int height) {
        if (context == null || view == null) {
            return;
        }

        boolean isLaidOut = (view.getHeight() != 0 && view.getWidth() != 0);
        if (isLaidOut) {
            showAtLocation(view, gravity, width, height);
        } else {
            PreDrawShower shower = new PreDrawShower(this, view, gravity, width, height);
            view.getViewTreeObserver().addOnPreDrawListener(shower);
        }
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
        }
    }

    public boolean dismiss() {
        if (context == null) return false;

        popupWindow.dismiss();
        return true;
    }

    public boolean isShowing() {
        return context != null && popupWindow != null && popupWindow.isShowing();
    }
}

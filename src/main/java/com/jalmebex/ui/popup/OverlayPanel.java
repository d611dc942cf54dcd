/*
 * Shows a panel inside the view hierarchy on top of a host view, instead of in a separate window.
 * A ViewGroup host takes the panel as a direct child. Any other host is swapped out of its parent
 * for a FrameLayout holding the host plus the panel, and dismiss puts the host back. The panel's
 * visibility is the showing state, and it stays GONE from construction until a show succeeds.
 * Subclasses supply the view through createView and may request a full-screen mask whose touches
 * OverlayTouchListener handles.
 */
package com.jalmebex.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.folder.ActivityBase;

/**
 * 叠加在宿主View之上显示的面板
 */
public abstract class OverlayPanel {
    public OverlayPanel(Context context, int w, int h) {
        this.context = context;
        this.width = w;
        this.height = h;

        // createView runs here, before the subclass constructor body, so it must not depend on
        // fields the subclass sets in its constructor.
        panel = createView();
        panel.setVisibility(View.GONE);

        panel.setOnKeyListener(new OverlayKeyListener(this));
    }

    public Context context;
    private OverlayListener listener;
    private int width;
    private int height;
    /**
     * Applied through createLayoutParams on each attach, and to the live layout params by
     * setBottomMargin.
     */
    private int bottomMargin;

    private View panel;
    private View hostView;
    private View maskView;
    /**
     * FrameLayout put in place of a non-ViewGroup host. It is null while no wrapping is in effect.
     */
    private FrameLayout wrapper;
    private void removeFromParent(View view) {
        if (view == null || view.getParent() == null)
            return;
        ViewGroup parent = (ViewGroup)view.getParent();
        parent.removeView(view);
    }

    private boolean canShow() {
        return getPanel() != null && hostView != null;
    }

    private void applyBottomMargin() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)panel.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = bottomMargin;
            panel.setLayoutParams(lp);
        }
    }

    /**
     * Order matters here. The mask is added before the panel so the panel sits above it. The shown
     * callback and focus run only if attach made the panel visible; a non-ViewGroup host with no
     * parent gets nothing attached.
     */
    private void showAt(int gravity) {
        if (isShowing())
            dismiss();

        if (needsMask()) {
            addMask();
        }

        attachPanel(gravity);

        if (!isShowing())
            return;

        notifyShown();

        focusPanel();
    }

    /**
     * Width and height come from the constructor. The top margin keeps
     * the panel below the status bar.
     */
    private FrameLayout.LayoutParams createLayoutParams(int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width, height);
        lp.gravity = gravity;
        lp.topMargin = ScreenUtils.getStatusBarHeightFromResources();
        lp.bottomMargin = bottomMargin;
        return lp;
    }

    /**
     * Undoes attachPanel. For a wrapped host, it removes the wrapper and re-adds the host to the
     * wrapper's parent at the wrapper's index; a host first at index 2 returns to index 2.
     */
    private void detachPanel() {
        if (hostView instanceof ViewGroup) {
            ViewGroup hostGroup = (ViewGroup)hostView;
            hostGroup.removeView(panel);
        }
        else {
            ViewGroup parent = (ViewGroup)panel.getParent();
            parent.removeView(panel);
            if (wrapper != null) {
                ViewGroup parentOfWrapper = (ViewGroup)wrapper.getParent();
                int index = parentOfWrapper.indexOfChild(wrapper);
                removeFromParent(wrapper);
                removeFromParent(hostView);
                parentOfWrapper.addView(hostView, index);
                wrapper = null;
            }
        }
    }

    private void attachPanel(int gravity) {
        if (hostView instanceof ViewGroup) {
            panel.setVisibility(View.VISIBLE);
            removeFromParent(panel);
            ViewGroup hostGroup = (ViewGroup)hostView;
            hostGroup.addView(panel, createLayoutParams(gravity));
        }
        else {
            // The host's own layout params are reused for the wrapper and again for the host
            // inside it, so the wrapper takes the host's place and size in the parent.
            ViewGroup parent = (ViewGroup)hostView.getParent();
            if (parent != null) {
                ViewGroup.LayoutParams lp = hostView.getLayoutParams();
                int index = parent.indexOfChild(hostView);
                parent.removeView(hostView);

                // 创建一个FrameLayout
                if (wrapper == null) {
                    wrapper = new FrameLayout(getContext());
                    parent.addView(wrapper, index, lp);
                }
                else {
                    // A wrapper left from an earlier show is emptied and refilled rather than
                    // created again.
                    wrapper.removeAllViews();
                }

                wrapper.addView(hostView, lp);

                panel.setVisibility(View.VISIBLE);
                wrapper.addView(panel, createLayoutParams(gravity));
            }
        }
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setBottomMargin(int bottom) {
        this.bottomMargin = bottom;
        applyBottomMargin();
    }

    /**
     * The margin is reduced by the navigation bar height when the activity shows one; 200 with a
     * 48 bar gives 152.
     */
    public void adjustBottomMargin(ActivityBase activity, int bottomMargin) {
        int margin = bottomMargin;
        if (activity.isNavigationBarShown())
            margin -= activity.getNavigationBarHeight();
        setBottomMargin(margin);
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View hostView) {
        this.hostView = hostView;
        if (canShow())
            showAt(Gravity.BOTTOM | Gravity.LEFT);
    }

    public void showAtCenter(View hostView) {
        this.hostView = hostView;
        if (canShow())
            showAt(Gravity.CENTER);
    }

    protected abstract View createView();

    protected void onShow() {

    }

    protected void onBack() {

    }

    protected boolean needsMask() {
        return false;
    }

    /**
     * Does nothing unless the panel has a parent. The mask removal casts hostView to ViewGroup, so
     * subclasses that use a mask need a ViewGroup host.
     */
    public void dismiss() {
        if (panel.getParent() != null) {
            if (needsMask())
                ((ViewGroup)hostView).removeView(maskView);

            panel.setVisibility(View.GONE);
            detachPanel();
            notifyDismissed();
        }
    }

    protected Context getContext() {
        return context;
    }

    protected View getPanel() {
        return panel;
    }

    protected boolean isCancelable() {
        return true;
    }

    public void focusPanel() {
        panel.setFocusable(true);
        panel.setFocusableInTouchMode(true);
        panel.requestFocus();
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Each call creates a new mask view. The field keeps only the latest one, which is the one
     * dismiss removes.
     */
    public void addMask() {
        // 添加全屏黑色蒙层
        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#9D000000"));
        ViewGroup parent = (ViewGroup)hostView;
        parent.addView(maskView);
        // The parent assigns default params in addView, so these are non-null.
        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        maskView.setLayoutParams(layoutParams);
        // 要加个监听，不然下面的东西会被点到
        maskView.setOnTouchListener(new OverlayTouchListener(this));
    }
}

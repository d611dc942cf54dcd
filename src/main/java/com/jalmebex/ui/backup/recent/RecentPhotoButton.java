/*
 * Controls the floating recent-photos button. It looks up the button layout, image and first-use
 * red dot in the given root view, applies a bottom margin, and passes clicks to the
 * UpdateListener. show and hide change visibility and the hidden flag directly. scheduleShow and
 * scheduleHide post the two runnables on the root view, limited by the showPending flag and a 1200
 * ms wait since lastShowTime. scheduleHide acts only after a scheduleShow has set showPending, and
 * nothing is scheduled while the button is hidden.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.RedTipView;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import info.quickpic.app.R;

/**
 * 最近照片的按钮.
 */

public class RecentPhotoButton implements View.OnClickListener {

    private UpdateListener listener = null;

    View rootView;
    RelativeLayout buttonLayout = null;

    private ImageView imageButton = null;

    private RedTipView tipView = null;
    /**
     * Starts at 0, so the constructor applies a zero bottom margin until setBottomMargin is
     * called.
     */
    private int bottomMargin = 0;

    /**
     * Set by scheduleShow and cleared only by scheduleHide, so a second scheduleShow before a hide
     * posts nothing.
     */
    private boolean showPending = false;
    private boolean hidden = false;
    /**
     * Package-visible and not assigned in this class; scheduleShow compares the clock against it.
     */
    long lastShowTime;
    Runnable showRunnable = new FadeInRunnable(this);
    Runnable hideRunnable = new StartEnterAnimationRunnable(this);

    public RecentPhotoButton(View rootView, UpdateListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    /**
     * 初始化界面上的控件.
     */
    private void initViews() {
        buttonLayout = (RelativeLayout) rootView.findViewById(R.id.recent_photo_btn_layout);
        initButtons();
        updateMargin();
    }

    /**
     * 初始化按钮和小红点.
     */
    private void initButtons() {
        imageButton = (ImageView) rootView.findViewById(R.id.recent_btn_img);
        imageButton.setOnClickListener(this);

        // The red dot is looked up only while the first-click preference is set; otherwise tipView
        // stays null and onClick skips it.
        if (QuickPicPreferences.getInstance().isFirstTimeClickRecentBtn()) {
            tipView = (RedTipView) rootView.findViewById(R.id.recent_tip_view);
            tipView.setVisibility(View.VISIBLE);
        }

        // Theme style 0 picks the black selector and every other style the white one.
        if(ThemeHelper.getTheme(QuickApp.getInstance()).getStyle() == 0){
            imageButton.setImageResource(R.drawable.recent_photos_btn_black_selector);
        }else {
            imageButton.setImageResource(R.drawable.recent_photos_btn_white_selector);
        }
    }

    private void updateMargin() {
        // Expects the layout to have FrameLayout params and a parent ViewGroup; other params types
        // fail the cast.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
        params.bottomMargin = bottomMargin;
        ((ViewGroup) buttonLayout.getParent()).updateViewLayout(buttonLayout, params);
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        updateMargin();
    }

    public boolean isPendingShow() {
        return showPending;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void show() {
        // The display event is reported only while the event flag is off, and setting it stops
        // later shows from reporting again.
        if (!RecentPhotosEvent.isEnabled()) {
            RecentPhotosEvent.setEnabled(true);

            // 展现一次RecentPhotoButton事件
            RecentPhotosEvent.report((byte) 1, (byte) 3, (byte) 0, 0, (byte)0, 0, "", (byte)0, 0);
        }
        hidden = false;
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        hidden = true;
        buttonLayout.setVisibility(View.GONE);
    }

    public void scheduleShow() {
        if (isHidden()) {
            return;
        }
        if (isPendingShow()) {
            return;
        }
        // For example, with lastShowTime at 10,000 ms a call at 10,900 ms is ignored, and one at
        // 11,300 ms goes ahead.
        if (System.currentTimeMillis() - lastShowTime < 1200) {
            return;
        }
        showPending = true;
        rootView.post(showRunnable);
    }

    public void scheduleHide() {
        if (isHidden() || !isPendingShow()) {
            return;
        }
        showPending = false;
        // Removing any queued hide first restarts the 800 ms delay instead of queueing a second
        // hide.
        rootView.removeCallbacks(hideRunnable);
        rootView.postDelayed(hideRunnable, 800);
    }

    public RelativeLayout getButtonLayout() {
        return buttonLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recent_btn_img:
                if (listener != null) {
                    listener.onUpdated();
                }
                if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.GONE);
                    // Clearing the preference keeps the dot hidden the next time the button is
                    // built.
                    QuickPicPreferences.getInstance().setFirstTimeClickRecentBtn(false);
                }
                RecentPhotosEvent.report((byte) 2, (byte) 3, (byte) 13, 0, (byte)0, 0, "", (byte)0, 0);
                break;
            default:
                break;
        }
    }

}

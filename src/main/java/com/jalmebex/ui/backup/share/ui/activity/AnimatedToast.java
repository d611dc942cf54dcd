/*
 * Shows a full-screen, long-duration toast and, each time it is shown, animates an inner layout of
 * its inflated view. show attaches the view, shows the toast and, on Honeycomb or later, starts a
 * ValueAnimator. On every frame, ToastAnimationUpdater reads the package-visible interpolator and
 * translationLayout fields, so both are set in the constructor before any show. cancel stops the
 * animator before cancelling the toast.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import info.gallery.app.R;

public class AnimatedToast extends Toast {

    private final View toastView;
    private final Context context;

    ValueAnimator animator;
    final ViewGroup translationLayout;
    Interpolator interpolator;

    public AnimatedToast(Context c) {
        super(c);
        this.context = c;
        toastView = LayoutInflater.from(c).inflate(R.layout.google_play_tip_toast_layout, null);
        translationLayout = (ViewGroup) toastView.findViewById(R.id.translation_layout);
        interpolator = new AccelerateDecelerateInterpolator();
        // FILL gravity with zero offsets makes the toast span the screen, leaving room for
        // translationLayout to slide inside it.
        setGravity(Gravity.FILL, 0, 0);
        setDuration(Toast.LENGTH_LONG);
    }

    public void applyView() {
        super.setView(toastView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnimation() {
        Context c = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The two quarter-height terms cancel exactly under integer division, so the slide
        // distance is half the display height: a height of 1920 gives 960 + 480 - 480 = 960.
        final int endY = wm.getDefaultDisplay().getHeight() / 2 + wm.getDefaultDisplay().getHeight() / 4 -
                wm.getDefaultDisplay().getHeight() / 4;

        // A running animator is cancelled first so that two animators never write to the same
        // layout at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ToastAnimationUpdater(this, endY));
        animator.addListener(new AnimationEndCanceler(this));
        animator.setDuration((long) (1500));
        // One repeat in RESTART mode plays the 1500 ms cycle twice, 3000 ms in all. The linear
        // interpolator passes the raw fraction to the updater, which applies the owner's easing
        // only to the slide.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void cancel() {

        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        super.cancel();
    }

    @Override
    public void show() {
        applyView();
        super.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            startAnimation();
        }
    }

}

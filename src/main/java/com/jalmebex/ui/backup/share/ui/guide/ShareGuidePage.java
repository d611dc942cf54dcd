/*
 * Base for pages hosted by a ShareIntroActivity. onCreate clears the paused flag and calls the
 * subclass's initViews, which sets the content view that findGuideView searches.
 * playGuideAnimation fades the guide in, and its listeners then set guideFinished and either
 * finish the activity or call onGuideEnd.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity;

import info.quickpic.app.R;

public abstract class ShareGuidePage {

    protected ShareIntroActivity activity = null;
    /**
     * onPause sets it and onCreate clears it; subclasses check it before showing UI.
     */
    protected boolean paused = false;
    protected boolean guideFinished = false;
    /**
     * Subclasses compare it with "extra_from_first" to decide whether to play the guide.
     */
    protected String from;

    public ShareGuidePage(ShareIntroActivity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    protected View findGuideView(int resId) {
        return activity.findViewById(resId);
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
        paused = false;
        initViews();
    }

    public void onPause() {
        paused = true;
    }

    /**
     * When true, the fade-in listener's direct end finishes the activity; when false, both
     * listeners call onGuideEnd instead.
     */
    protected boolean isAutoFinish() {
        return true;
    }

    protected void onGuideEnd() {
    }

    protected abstract void initViews();

    // Fades the guide parts in, then the listeners fade the guide out again.
    protected void playGuideAnimation() {
        View signupGuideView = findGuideView(R.id.share_guide_guide);
        View signupGuideIcon = findGuideView(R.id.share_guide_icon);
        View signupGuideTextLayout = findGuideView(R.id.share_guide_text_layout);
        View signupGuideTip = findGuideView(R.id.share_guide_tip);

        signupGuideView.setVisibility(View.VISIBLE);
        // The three parts share one 1000 ms fade-in. The 360 ms fade-out runs on the whole guide
        // view, and only the delayed path in the fade-in listener starts it.
        Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
        inAnimation.setDuration(1000);
        Animation outAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.alpha_out);
        outAnimation.setDuration(360);
        outAnimation.setAnimationListener(new GuideFadeOutListener(
                this, signupGuideView));
        inAnimation.setAnimationListener(new GuideFadeInListener(this,
                signupGuideView, outAnimation));
        signupGuideTip.startAnimation(inAnimation);
        signupGuideIcon.startAnimation(inAnimation);
        signupGuideTextLayout.startAnimation(inAnimation);
    }

}

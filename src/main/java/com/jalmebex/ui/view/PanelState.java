/*
 * Holds a panel's visibility state and alpha for an anchor view, and reports visible changes
 * through onStateChanged for subclasses to redraw. setShown only starts a fade when the panel is
 * on the other side: it fades in from 0 or 1 and fades out from 2 or 3, so repeated calls do not
 * restart the animation. Fades reuse one ScrollFadeAnimation, created lazily and cancelled before
 * each restart. hideTask and showTask are runnables bound to this instance, posted on the anchor
 * view.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.view.View;

/**
 * Show/hide state machine with a fade animation.
 * States: 0 hidden, 1 fading out, 2 fading in, 3 fully shown.
 *
 */
class PanelState {

    private AlphaAnimator fadeAnimator;
    /**
     * Direction of the current fade, true for fade-in; set before the animator starts.
     */
    boolean reverse;
    
    protected int state = 0;
    protected View anchorView;

    /**
     * Alpha that state 3 applies at once.
     */
    protected int alphaMax = 240;
    protected int alpha = 0;

    protected Runnable hideTask = new HideTask(this);
    Runnable showTask = new ModeSwitchRunnable(this);

    public PanelState(Context context, View anchor) {
    	anchorView = anchor;
    }

    /**
     * States 0 and 3 set alpha at once and always call onStateChanged, so a listener may see two
     * calls. States 1 and 2 hand off to the animation, and other values are only stored. Because
     * state is assigned after the switch, callbacks fired inside see the old state.
     */
    public void setState(int newState) {
        switch (newState) {
        case 0:
            setAlpha(0);
            onStateChanged();
            break;
        case 1:
            animateFade(false);
            break;
        case 2:
            animateFade(true);
            break;
        case 3:
            setAlpha(alphaMax);
            onStateChanged();
            break;
        }
        state = newState;
    }

    public void setShown(boolean shown) {
        if (shown && state <= 1) {
            setState(2);
        } else if (!shown && state >= 2) {
            setState(1);
        }
    }

    public boolean isActive() {
        return state != 0;
    }

    protected void onStateChanged() {}

    public void setAlpha(int value) {
        // Notifies only on an actual change, so setting the same alpha twice causes no extra
        // redraw.
        if (alpha != value) {
            alpha = value;
            onStateChanged();
        }
    }

	public void setAlpha2(int value) {
		setAlpha(value);
	}

    public void animateFade(boolean fadeIn) {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        reverse=fadeIn;
        if (fadeAnimator == null) {
            fadeAnimator = new ScrollFadeAnimation(this,anchorView,null);
        }
        // Each fade runs 300 ms, and a restart replaces any fade still running.
        fadeAnimator.start( 300L, true);
    }
}

/*
 * Draws a touch ripple for a host view that forwards touch events, size and canvas. A down records
 * the touch point and posts a press runnable that fades a centred background circle in after the
 * tap timeout; if still held then, the ripple grows and slides to the centre. Up, cancel or
 * leaving the bounds calls handleRelease once, which finishes or skips the ripple and starts the
 * ripple fade-out, whose listener may post a delayed click. Listener classes write this object's
 * package fields and repaint through the throttled redraw trigger; a static flag keeps other
 * instances from starting a press.
 */
package com.jalmebex.ui.backup.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

public class RippleView {
    private static final int DEFAULTLAYER_BACKGROUND_COLOR = 0xffe9edf2;
    private static final int DEFAULTLAYER_RIPPLE_COLOR = 0xffd9e0e7;

    View view = null;
    /**
     * Hit area, set by setSize; a move outside it releases the press without a click.
     */
    private RectF bounds = new RectF();

    /**
     * Ripple alpha runs from start to end during the fade-out, and background alpha from start to
     * end during the fade-in.
     */
    private int rippleAlphaStart = 0xff;
    private int rippleAlphaEnd = 0;
    private int backgroundAlphaStart = 0x46;
    private int backgroundAlphaEnd = 0xff;

    private int backgroundColor = DEFAULTLAYER_BACKGROUND_COLOR;
    private int rippleColor = DEFAULTLAYER_RIPPLE_COLOR;
    private boolean useMinDimension = true;

    /**
     * Set once up, cancel or a move out of bounds has handled the press, so handleRelease runs at
     * most once per down.
     */
    boolean released;
    float radius;
    float centerX;
    float centerY;
    private float viewHeight;
    private float viewWidth;
    /**
     * Radius the ripple grows to; setSize gives it the same value as maxRadius.
     */
    private float restRadius;
    public float maxRadius;
    Paint backgroundPaint;
    Paint ripplePaint;
    /**
     * True from a down until the press runnable is removed or runs.
     */
    boolean tapPending = false;
    /**
     * Lets the view that owns the press keep getting events after sTapAllowed is cleared.
     */
    private boolean touchActive = false;
    /**
     * Shared by all instances: false from a down until the click message is handled, or until a
     * release that queues no click.
     */
    static boolean sTapAllowed = true;
    long rippleDuration = 1200;
    private long instantFadeDuration = 500;
    /**
     * On an early release, the remaining share of this duration finishes the ripple.
     */
    private long expandDuration = 250;
    ThrottledTrigger redrawTask;
    Handler clickHandler;
    /**
     * Used both as the click delay and as the fade-out length in the animated release path.
     */
    long clickDelay = 150;
    boolean clickDelayCancelled = false;
    View.OnClickListener clickListener;
    /**
     * Never reassigned in this class, so the animated release path always restarts the ripple.
     */
    private boolean forceRedraw = true;
 
    public RippleView(View view, boolean useMinDimension) {
        this.view = view;
        this.useMinDimension = useMinDimension;
        clickHandler = new ClickHandler(this, Looper.getMainLooper());
        initPaints();
    }

    Runnable pressRunnable = new PressRunnable(this);

    void startFadeIn(long startDelay) {
        // The argument is the duration, not a delay, for example 0x46 to 0xff over 140 ms from the
        // press runnable.
        fadeInAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(new int[]{backgroundAlphaStart, backgroundAlphaEnd}).setDuration(startDelay);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.addUpdateListener(new BackgroundAlphaListener(this));
        fadeInAnimator.addListener(new FadeInListener(this));
        fadeInAnimator.start();
    }

    com.nineoldandroids.animation.ValueAnimator fadeInAnimator;

    /**
     * startDelay is the fade duration and rippleLeft the wait before it starts, so the fade begins
     * as the shortened ripple expansion ends.
     */
    private void startFadeOut(long startDelay, long rippleLeft, final boolean scheduleClick) {
        fadeOutAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(new int[]{rippleAlphaStart, rippleAlphaEnd}).setDuration(startDelay);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setStartDelay(rippleLeft);
        fadeOutAnimator.addUpdateListener(new RippleAlphaListener(this));
        fadeOutAnimator.addListener(new FadeOutListener(this, scheduleClick));
        fadeOutAnimator.start();
    }

    com.nineoldandroids.animation.ValueAnimator fadeOutAnimator;

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        // Alpha is set after setColor, since setColor also takes the colour's alpha byte.
        backgroundPaint.setAlpha(0x00);

        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setAlpha(0x00);

        redrawTask = new RedrawTaskImpl(this);
    }

    /**
     * Argument is the duration. The centre moves from the touch point to the view centre while the
     * radius grows from its current value to restRadius, all in parallel and linear.
     */
    void startRipple(long startDelay) {
        ripplePaint.setAlpha(rippleAlphaStart);
        centerXAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(centerX, viewWidth / 2).setDuration(startDelay);
        centerXAnimator.setInterpolator(new LinearInterpolator());
        centerXAnimator.addUpdateListener(new CenterXListener(this));
        centerXAnimator.start();

        centerYAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(centerY, viewHeight / 2).setDuration(startDelay);
        centerYAnimator.setInterpolator(new LinearInterpolator());
        centerYAnimator.addUpdateListener(new CenterYListener(this));
        centerYAnimator.start();

        radiusAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(radius, restRadius).setDuration(startDelay);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        radiusAnimator.addUpdateListener(new RadiusUpdateListener(this));
        radiusAnimator.start();
    }

    com.nineoldandroids.animation.ValueAnimator centerXAnimator;

    com.nineoldandroids.animation.ValueAnimator centerYAnimator;

    com.nineoldandroids.animation.ValueAnimator radiusAnimator;

    /**
     * scheduleClick is true only for an up event. If the slide or fade-in is still running,
     * everything is cancelled and the ripple finishes in what is left of expandDuration; otherwise
     * the background is hidden and the ripple fades at once.
     */
    private void handleRelease(boolean scheduleClick) {
        touchActive = false;

        // if click is not scheduled we release sTapAllowed
        // for other views
        if (!scheduleClick) {
            sTapAllowed = true;
        }
        boolean continueRipple = false;
        float delayFadeOutRatio = 1.0f;
        if ((centerXAnimator != null && centerXAnimator.isRunning())
                || (fadeInAnimator != null && fadeInAnimator.isRunning())) {
            // Read before the cancels below, which stop the animator.
            continueRipple = centerXAnimator != null && centerXAnimator.isRunning();

            if (fadeOutAnimator != null) {
                fadeOutAnimator.cancel();
            }
            if (fadeInAnimator != null) {
                fadeInAnimator.cancel();
            }
            if (centerXAnimator != null) {
                centerXAnimator.cancel();
            }

            if (centerYAnimator != null) {
                centerYAnimator.cancel();
            }

            // If radius animation is running, we calculate how far it has
            // progressed and how long the remaining animation should take.
            if (radiusAnimator != null) {
                if (radiusAnimator.isRunning()) {
                    float progress = radiusAnimator.getAnimatedFraction();
                    // Example: a release at 40 % progress gives 0.6, so the finish takes 250 * 0.6
                    // = 150 ms. With no radius animation running, it takes the full 250 ms.
                    delayFadeOutRatio = 1.0f - progress;
                }
                radiusAnimator.cancel();
            }

            long pressedRadiusDuration = (long) (expandDuration * delayFadeOutRatio);

            if (ripplePaint != null) {
                ripplePaint.setAlpha(rippleAlphaStart);
            }

            if (scheduleClick || continueRipple || forceRedraw) {
                startRipple(pressedRadiusDuration);
            }
            startFadeOut(clickDelay, pressedRadiusDuration, scheduleClick);
        } else {
            // Nothing is animating, so the ripple fades over instantFadeDuration with no delay.
            if (fadeOutAnimator != null) {
                fadeOutAnimator.cancel();
            }
            if (fadeInAnimator != null) {
                fadeInAnimator.cancel();
            }

            if (backgroundPaint != null) {
                backgroundPaint.setAlpha(0);
                redrawTask.trigger(false);
            }

            startFadeOut(instantFadeDuration, 0, scheduleClick);
        }
    }

    private void cancelPendingPress() {
        view.removeCallbacks(pressRunnable);
    }

    /**
     * Called on each down: clears released and the radius and hides both circles.
     */
    private void resetState() {
        released = false;
        radius = 0;
        if (backgroundPaint != null) {
            backgroundPaint.setAlpha(0);
        }

        if (ripplePaint != null) {
            ripplePaint.setAlpha(0);
        }
    }

    public void cancelClickDelay() {
        clickDelayCancelled = true;
    }

    /**
     * Subclass hook, called from setSize with the new maxRadius.
     */
    protected void onRadiusChanged(float radius) {

    }

    /**
     * Takes height, then width. For 100 by 220 with useMinDimension, both radii are 100 / 2.2,
     * about 45.5; without it, they are 220 / 2 = 110.
     */
    public void setSize(float h, float w) {
        viewHeight = h;
        viewWidth = w;
        restRadius = useMinDimension ? (Math.min(viewHeight, viewWidth) / 2.2f) : (Math
                .max(viewHeight, viewWidth) / 2.f);
        maxRadius = useMinDimension ? (Math.min(viewHeight, viewWidth) / 2.2f) : (Math.max(
                viewHeight, viewWidth) / 2.f);
        onRadiusChanged(maxRadius);
        bounds.set(0, 0, viewWidth, viewHeight);
        view.invalidate();
    }

    public void setColors(int backgroundColor, int rippleColor) {
        this.backgroundColor = backgroundColor;
        this.rippleColor = rippleColor;
        // Paint.setColor also replaces the alpha with the colour's own, until the next animation
        // update or resetState.
        if (backgroundPaint != null) {
            backgroundPaint.setColor(backgroundColor);
        }
        if (ripplePaint != null) {
            ripplePaint.setColor(rippleColor);
        }
    }

    /**
     * These take effect when the next animators are built.
     */
    public void setAlphas(int rippleAlphaStart, int rippleAlphaEnd,
            int backgroundAlphaStart, int backgroundAlphaEnd) {
        this.rippleAlphaStart = rippleAlphaStart;
        this.rippleAlphaEnd = rippleAlphaEnd;
        this.backgroundAlphaStart = backgroundAlphaStart;
        this.backgroundAlphaEnd = backgroundAlphaEnd;
    }

    /**
     * The background is drawn first, so the ripple paints over it; zero-alpha circles are skipped.
     */
    public void draw(Canvas canvas) {
        if (backgroundPaint != null && backgroundPaint.getAlpha() != 0) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, maxRadius,
                    backgroundPaint);
        }

        if (ripplePaint != null && ripplePaint.getAlpha() != 0) {
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // Ignored while another view's press holds the shared flag, unless this view owns the
        // press.
        if (!(sTapAllowed || touchActive)) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                sTapAllowed = false;
                resetState();
                centerX = event.getX();
                centerY = event.getY();

                if (tapPending) {
                    cancelPendingPress();
                }
                tapPending = true;
                // An up before the tap timeout runs the press directly instead.
                view.postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tapPending) {
                    cancelPendingPress();
                }
                if (!released) {
                    released = true;
                    handleRelease(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!released) {
                    // Running the press here starts the fade-in, so handleRelease takes its
                    // animated path even for a quick tap.
                    if(tapPending){
                        cancelPendingPress();
                        pressRunnable.run();
                    }
                    released = true;
                    handleRelease(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds ends the press without a click; moves after that are ignored.
                if (!released && !bounds.contains(event.getX(), event.getY())) {
                    cancelPendingPress();
                    released = true;
                    handleRelease(false);
                }
                break;
        }
    }

	/**
	 * Called from ClickHandler with the host view after the fade-out starts and the delay passes;
	 * null means no callback.
	 */
	public void setClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}
}

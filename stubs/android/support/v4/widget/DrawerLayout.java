/*
 * Stands in for the support library's DrawerLayout (android.support.v4.widget.DrawerLayout) and its
 * listener DrawerLayout.DrawerListener. The support library on the class path (r7) predates it and
 * no registry here serves it. Written from
 * what the project calls: one content child and one drawer child (layout_gravity start/left/end/
 * right) that slides in over the content, openDrawer/closeDrawer/isDrawerOpen/isDrawerVisible,
 * setDrawerLockMode and the listener DrawerListener.
 */
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout whose drawer child slides in from its side over the content child.
 */
public class DrawerLayout extends ViewGroup {

    private static final int LOCK_MODE_UNLOCKED = 0;
    private static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    /** Time for a full open or close; shorter moves take their share of it. */
    private static final int SETTLE_DURATION = 250;
    /** Scrim over the content at full opening. */
    private static final int SCRIM_COLOR = 0x99000000;

    private final int edgeSize;
    private final int minMargin;
    private final int touchSlop;
    private final Paint scrimPaint = new Paint();

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;
    /** How far the drawer is open: 0 closed, 1 open. */
    private float offset;
    private boolean open;
    private int state = STATE_IDLE;
    private boolean closedAtStart;
    private ValueAnimator settleAnimator;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (20 * density + 0.5f);
        minMargin = (int) (64 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * 0 lets the user drag the drawer, 1 closes it and keeps the user from opening it. Calls
     * to openDrawer still open it.
     */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            View drawer = findDrawer();
            if (drawer != null) {
                closeDrawer(((LayoutParams) drawer.getLayoutParams()).gravity);
            }
        }
    }

    public void openDrawer(int gravity) {
        if (findDrawer(gravity) != null) {
            settleTo(1);
        }
    }

    public void closeDrawer(int gravity) {
        if (findDrawer(gravity) != null) {
            settleTo(0);
        }
    }

    /** Whether the drawer on that side has settled fully open. */
    public boolean isDrawerOpen(int gravity) {
        return findDrawer(gravity) != null && open;
    }

    /** Whether any part of the drawer on that side is on screen. */
    public boolean isDrawerVisible(int gravity) {
        return findDrawer(gravity) != null && offset > 0;
    }

    /** The first child with a horizontal layout_gravity. */
    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontalGravity(((LayoutParams) child.getLayoutParams()).gravity) != 0) {
                return child;
            }
        }
        return null;
    }

    private View findDrawer(int gravity) {
        View drawer = findDrawer();
        if (drawer != null && horizontalGravity(((LayoutParams) drawer.getLayoutParams()).gravity)
                == horizontalGravity(gravity)) {
            return drawer;
        }
        return null;
    }

    /** Resolves start/end against the layout direction to LEFT or RIGHT, or 0. */
    private int horizontalGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isLeft(View drawer) {
        return horizontalGravity(((LayoutParams) drawer.getLayoutParams()).gravity) == Gravity.LEFT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        View drawer = findDrawer();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == drawer) {
                // The drawer leaves a strip of content uncovered even when it asks for more.
                int maxWidth = Math.max(0, width - minMargin);
                int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                        0, child.getLayoutParams().width);
                if (MeasureSpec.getSize(widthSpec) > maxWidth) {
                    widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                }
                child.measure(widthSpec, exactHeight);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View drawer = findDrawer();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = child == drawer ? drawerLeft(child) : 0;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (drawer != null) {
            drawer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private int drawerLeft(View drawer) {
        int shown = (int) (drawer.getMeasuredWidth() * offset);
        return isLeft(drawer) ? shown - drawer.getMeasuredWidth() : getWidth() - shown;
    }

    /** Moves the drawer to the given opening and tells the listener. */
    private void moveTo(float newOffset) {
        View drawer = findDrawer();
        if (drawer == null) {
            return;
        }
        offset = Math.max(0, Math.min(1, newOffset));
        drawer.offsetLeftAndRight(drawerLeft(drawer) - drawer.getLeft());
        drawer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
        if (listener != null) {
            listener.onDrawerSlide(drawer, offset);
        }
        if (offset == 1 && !open) {
            open = true;
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        } else if (offset == 0 && open) {
            open = false;
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (state == STATE_IDLE) {
            closedAtStart = offset == 0;
        }
        state = newState;
        View drawer = findDrawer();
        if (listener != null && drawer != null) {
            listener.onDrawerStateChanged(drawer, closedAtStart, newState);
        }
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    /** Animates the drawer to target (0 or 1), then goes idle. */
    private void settleTo(float target) {
        cancelSettle();
        if (offset == target) {
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_SETTLING);
        final ValueAnimator animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration((long) (SETTLE_DURATION * Math.abs(target - offset)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (settleAnimator == animation) {
                    moveTo((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled settle has already been replaced, and its replacement owns the state.
                if (settleAnimator == animation) {
                    settleAnimator = null;
                    setState(STATE_IDLE);
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    /**
     * A drag starts at the drawer's screen edge while it is closed, or anywhere while it is shown;
     * a tap on the content beside a shown drawer closes it.
     */
    private boolean handleTouch(MotionEvent ev, boolean intercepting) {
        View drawer = findDrawer();
        if (drawer == null || lockMode != LOCK_MODE_UNLOCKED) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = ev.getY();
                dragging = false;
                boolean atEdge = isLeft(drawer) ? x < edgeSize : x > getWidth() - edgeSize;
                tracking = offset > 0 || atEdge;
                // Touches on the content beside a shown drawer go to the drawer layout, not the content.
                return tracking && (!intercepting || (offset > 0 && !overDrawer(drawer, x)));
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging) {
                    float dx = Math.abs(x - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        cancelSettle();
                        setState(STATE_DRAGGING);
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    float delta = (x - lastX) / Math.max(1, drawer.getWidth());
                    moveTo(offset + (isLeft(drawer) ? delta : -delta));
                }
                lastX = x;
                return dragging || !intercepting;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = tracking && (dragging || !intercepting);
                if (dragging) {
                    settleTo(offset > 0.5f ? 1 : 0);
                } else if (tracking && !intercepting && offset > 0 && !overDrawer(drawer, x)) {
                    settleTo(0);
                }
                tracking = false;
                dragging = false;
                return handled;
        }
        return false;
    }

    private boolean overDrawer(View drawer, float x) {
        return x >= drawer.getLeft() && x < drawer.getRight();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The content is dimmed in step with the opening; the drawer, drawn after it, stays clear.
        if (offset > 0 && child != findDrawer()) {
            scrimPaint.setColor(Color.argb((int) (Color.alpha(SCRIM_COLOR) * offset),
                    Color.red(SCRIM_COLOR), Color.green(SCRIM_COLOR), Color.blue(SCRIM_COLOR)));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), scrimPaint);
        }
        return result;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Carries android:layout_gravity, which marks the drawer child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Told by {@link DrawerLayout} how its drawer moves.
     */
    public interface DrawerListener {

        /**
         * The drawer has settled fully open.
         */
        void onDrawerOpened(View drawerView);

        /**
         * The drawer moved; slideOffset runs from 0 (closed) to 1 (open).
         */
        void onDrawerSlide(View drawerView, float slideOffset);

        /**
         * The drawer's motion state changed to newState: 0 idle, 1 dragged by the user, 2 settling.
         * closedAtStart tells whether the drawer was fully closed when this motion began, so it is
         * true while a closed drawer starts to open.
         */
        void onDrawerStateChanged(View drawerView, boolean closedAtStart, int newState);

        /**
         * The drawer has settled fully closed.
         */
        void onDrawerClosed(View drawerView);
    }
}

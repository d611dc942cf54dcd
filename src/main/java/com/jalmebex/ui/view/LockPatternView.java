/*
 * Touches are mapped to cells by cellAt, and addCell appends each new cell, enlarges its dot and
 * moves lineEnd toward the dot's centre. onDraw draws segments between consecutive cells, a
 * trailing segment to lineEnd while drawing, then every dot with its own scale and alpha. The
 * listener hears of a start on touch down, of each added cell, of the finished pattern on lift and
 * of a clear, and is always given copies of the list. clearPattern resets all dots to
 * fadeStartAlpha and posts one staggered ShowPatternRunnable per dot.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which a pattern is drawn by touching dots in turn. The pattern is the
 * list of the touched cells (0 to 8, row by row), each at most once; lifting the finger gives it
 * to the listener. The line follows the finger to the last dot; a cleared grid fades its dots in
 * again.
 */
public class LockPatternView extends View {
    /**
     * Grid side: there are SIZE * SIZE = 9 dots, and a cell index is row * SIZE + column.
     */
    static final int SIZE = 3;

    /**
     * Alpha the dots fade in from after the pattern is cleared.
     */
    float fadeStartAlpha = 0.2F;
    final Interpolator fadeInterpolator = new DecelerateInterpolator();
    private final Interpolator moveInterpolator = new DecelerateInterpolator();
    private final DotState[] dots = new DotState[SIZE * SIZE];
    /**
     * The loose end of the line: at the finger, or moving to the dot just added.
     */
    private final DotState lineEnd = new DotState();
    /**
     * Integer cell indices in touch order; addCell rejects repeats, so the list holds at most 9
     * entries.
     */
    private final ArrayList pattern = new ArrayList(SIZE * SIZE);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener patternListener;
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves are ignored while it is false,
     * and onDraw draws the trailing segment only while it is true.
     */
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new DotState();
        }
        // Converts the 6 dp stroke width to pixels.
        float density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(0xFF808080);
        linePaint.setColor(0x8033B5E5);
        linePaint.setStrokeWidth(6 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPatternListener(PatternListener listener) {
        this.patternListener = listener;
    }

    /**
     * The pattern as text: one digit per cell, cell 0 as '1' up to cell 8 as '9'; e.g. the top
     * row left to right then the centre gives "1235".
     */
    public static String patternToString(List cells) {
        StringBuilder text = new StringBuilder(cells.size());
        for (Object cell : cells) {
            // Each element must be an Integer, or the cast throws; cell 4 becomes '1' + 4 = '5'.
            text.append((char) ('1' + ((Integer) cell).intValue()));
        }
        return text.toString();
    }

    public List getPattern() {
        // A copy, so callers cannot change the view's own list.
        return new ArrayList(pattern);
    }

    /**
     * Empties the pattern; the dots fade in again, one after the other.
     */
    public void clearPattern() {
        pattern.clear();
        drawing = false;
        for (int i = 0; i < dots.length; i++) {
            DotState dot = dots[i];
            dot.scale = 1.0F;
            dot.alpha = fadeStartAlpha;
            // Delays are staggered by 16 ms per dot: dot 0 starts at once and dot 8 after 128 ms.
            postDelayed(new ShowPatternRunnable(this, dot), 16L * i);
        }
        invalidate();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    /**
     * Fades dot from one alpha to another; endAction, when not null, runs at the end.
     */
    void startAlphaAnimation(float from, float to, long duration, Interpolator interpolator, DotState dot, Runnable endAction) {
        // Cancels the dot's running animation so that two fades never compete for its alpha.
        if (dot.animator != null) {
            dot.animator.cancel();
        }
        DotFadeAnimation animation = new DotFadeAnimation(this, this, interpolator, dot, from, to, endAction);
        dot.animator = animation;
        animation.start(duration, false);
    }

    private float cellWidth() {
        // Padding is excluded; with a width of 330 and padding of 15 on each side, a cell is 300 /
        // 3 = 100 wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int cell) {
        // Cell 5 lies in column 2, so its centre is 15 + 2.5 * 100 = 265 with the numbers above.
        return getPaddingLeft() + (cell % SIZE + 0.5F) * cellWidth();
    }

    private float centerY(int cell) {
        return getPaddingTop() + (cell / SIZE + 0.5F) * cellHeight();
    }

    /**
     * The cell whose dot is near (x, y), or -1.
     */
    private int cellAt(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        // Before layout the view has no size; this check avoids dividing by zero.
        if (w <= 0 || h <= 0) {
            return -1;
        }
        // The cast truncates toward zero, so a point just left of the padding still maps to column
        // 0; the distance test below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (column < 0 || column >= SIZE || row < 0 || row >= SIZE) {
            return -1;
        }
        int cell = row * SIZE + column;
        float dx = x - centerX(cell);
        float dy = y - centerY(cell);
        // Only a circle of 35% of the smaller cell side counts as a hit (35 px for 100 px cells),
        // so touches in a cell's corners return -1.
        float radius = Math.min(w, h) * 0.35F;
        return dx * dx + dy * dy <= radius * radius ? cell : -1;
    }

    private void addCell(int cell) {
        Integer value = Integer.valueOf(cell);
        // A repeated cell changes nothing and notifies no one.
        if (pattern.contains(value)) {
            return;
        }
        // The line end's position is read before the cell is added, because the animation starts
        // from there.
        float fromX = lineEnd.x;
        float fromY = lineEnd.y;
        pattern.add(value);
        dots[cell].scale = 1.5F;
        if (lineEnd.animator != null) {
            lineEnd.animator.cancel();
        }
        // The first cell places the line end on its dot at once; each later cell animates it there
        // over 100 ms.
        if (pattern.size() > 1) {
            DotMoveAnimation animation = new DotMoveAnimation(this, this, moveInterpolator, lineEnd, fromX, centerX(cell), fromY, centerY(cell));
            lineEnd.animator = animation;
            animation.start(100L, true);
        } else {
            lineEnd.x = centerX(cell);
            lineEnd.y = centerY(cell);
        }
        if (patternListener != null) {
            patternListener.onPatternCellAdded(new ArrayList(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not take the gesture.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the old pattern and dot sizes on a new touch, but leaves each dot's alpha
                // as it is.
                pattern.clear();
                for (DotState dot : dots) {
                    dot.scale = 1.0F;
                }
                drawing = true;
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                lineEnd.x = x;
                lineEnd.y = y;
                int first = cellAt(x, y);
                if (first >= 0) {
                    addCell(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    int cell = cellAt(x, y);
                    if (cell >= 0) {
                        addCell(cell);
                    } else if (lineEnd.animator == null || !lineEnd.animator.isRunning()) {
                        lineEnd.x = x;
                        lineEnd.y = y;
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    // A lift without any cell reports nothing.
                    if (!pattern.isEmpty() && patternListener != null) {
                        patternListener.onPatternDetected(new ArrayList(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // clearPattern also calls onPatternCleared.
                clearPattern();
                return true;
        }
        // Other actions, such as a second pointer, get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is 8% of the smaller cell side; added cells draw it 1.5 times larger.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.08F;
        // Starting at 1 draws one segment per pair of consecutive cells, so n cells give n - 1
        // lines.
        for (int i = 1; i < pattern.size(); i++) {
            int from = ((Integer) pattern.get(i - 1)).intValue();
            int to = ((Integer) pattern.get(i)).intValue();
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = ((Integer) pattern.get(pattern.size() - 1)).intValue();
            canvas.drawLine(centerX(last), centerY(last), lineEnd.x, lineEnd.y, linePaint);
        }
        for (int i = 0; i < dots.length; i++) {
            DotState dot = dots[i];
            // Maps the 0 to 1 alpha onto 0 to 255; the fade start of 0.2 gives 51.
            dotPaint.setAlpha((int) (255 * dot.alpha));
            canvas.drawCircle(centerX(i), centerY(i), radius * dot.scale, dotPaint);
        }
    }
}

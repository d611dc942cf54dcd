package android.support.a.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;

/**
 * Resource inset drawable which allows directional context awareness.
 */
class SlideDrawable extends InsetDrawable implements DrawerToggle {

    /** (internal) Current render position. */
    private float position;
    
	/** Host drawer toggle.   */
	final ActionBarDrawerToggle toggle;
	
    /** Whether the platform mirrors the drawable for RTL itself. */
    private final boolean hasMirroring = Build.VERSION.SDK_INT > 18;

    /** Cache for mirroring this drawable. */
    private final Rect tmpRect = new Rect();

    /** Host activity. */
    private final Activity activity;

    /** (internal) Ratio drawable is shifted into the bounds per drawn frame. */
    private float offsetRatio;

    /**
     * @param toggle
     *            The host drawer toggle.
     * @param activity
     *            The host activity.
     * @param drawable
     *            The original drawable.
     * @param offsetRatio
     *            Ratio to move drawable as it transitions.
     */
    SlideDrawable(ActionBarDrawerToggle toggle, Activity activity, Drawable drawable,
            float offsetRatio) {
        // Zero inset, so the drawable fills the full bounds.
        super(drawable, 0);
        this.toggle = toggle;
        this.activity = activity;
        this.offsetRatio = offsetRatio;
    }

    @Override
    public void setPosition(float progress) {
        this.position = progress;
        // Triggers a redraw so the new progress takes effect.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bounds are copied into a reused Rect, so no object is allocated per frame.
        copyBounds(tmpRect);
        // save and restore bracket the translate and scale, so they do not leak into later drawing
        // on the canvas.
        canvas.save();
        
        boolean rtl = ActionBarDrawerToggle.isLayoutRtl(activity);
        int flip = rtl ? -1 : 1;
        
        // Based on progress and direction, shove the the drawable into one side.
        
		int width = tmpRect.width();
		// For example, width 90, offsetRatio = 1/3 and position = 0.5 give offset = -15, a shift of
		// 15 px left, or right when rtl.
		float offset = -offsetRatio * width * position;
		canvas.translate(flip * offset, 0);

		// Translating by width before scaling by -1 maps x to width - x, so the mirrored image
		// stays inside the bounds.
		if (rtl && !this.hasMirroring) {
			// On older devices, we need to handle for RTL explicitly
			canvas.translate(width, 0);
			canvas.scale(-1, 1);
		}
        
        super.draw(canvas);
        canvas.restore();
    }
}

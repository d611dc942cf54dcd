package android.support.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Arrow drawable driven by the drawer slide progress.
 */
class DrawerArrowDrawableToggle extends DrawerArrowDrawable implements DrawerToggle {

    /** Reference to the hosting activity. */
    private final Activity activity;

    /**
     * @param activity
     *          The hosting activity.
     * @param themeContext
     *          The context to use for theming.
     */
    public DrawerArrowDrawableToggle(final Activity activity, final Context themeContext) {
        super(themeContext);
        this.activity = activity;
    }

    /**
     * @see ActionBarDrawerToggle#isLayoutRtl(Activity)
     */
    @Override
    protected boolean isLayoutRtl() {
        // Reports whether the activity's layout direction is right-to-left.
        return ActionBarDrawerToggle.isLayoutRtl(activity);
    }

    @Override
    public void setPosition(final float progress) {
        // Exact comparison is used, so only the end values 0 and 1 call setVerticalMirror;
        // intermediate progress leaves that state alone.
        if (progress == 1) {
            setVerticalMirror(true);
        } else if (progress == 0) {
            setVerticalMirror(false);
        }
        super.setProgress(progress);
    }

}

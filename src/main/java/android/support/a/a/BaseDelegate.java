package android.support.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Delegate for Android versions that lack the ActionBar.
 * ImageViews are used instead of ActionBar itself.
 */
class BaseDelegate implements DrawerToggleDelegate {

    final Activity activity;

    /** The home icon. */
    private View homeView;

    BaseDelegate(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setActionBarDescription(final int contentDescRes) {
       // cannot be implemented in a image view.
    }

    @Override
    public void setActionBarUpIndicator(final Drawable upDrawable, final int contentDescRes) {
        if (this.homeView == null) {
            // The view is looked up once and cached, and later calls reuse it.
            this.homeView = activity.findViewById(android.R.id.home);
        }
        // With no home view, or one that is not an ImageView, the drawable is ignored.
        if (this.homeView instanceof ImageView) {
            ((ImageView)this.homeView).setImageDrawable(upDrawable);
        }
    }

    @Override
    public Context getActionBarThemedContext() {
        return activity;
    }
}

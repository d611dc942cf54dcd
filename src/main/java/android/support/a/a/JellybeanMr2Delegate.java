/*
 * Applies the toggle's up indicator and content description straight to the activity's platform
 * ActionBar; ActionBarDrawerToggle.getDelegate picks it from API 18 unless the activity provides
 * its own. Each method fetches the action bar anew on every call, and does nothing, or falls back
 * to the activity as context, when there is none.
 */
package android.support.a.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

class JellybeanMr2Delegate implements DrawerToggleDelegate {
    
	final Activity activity;

    JellybeanMr2Delegate(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getActionBarThemedContext() {
        final ActionBar actionBar = this.activity.getActionBar();
        // Falls back to the activity when there is no action bar.
        return actionBar != null ? actionBar.getThemedContext() : this.activity;
    }

    @Override
    public void setActionBarUpIndicator(final Drawable upDrawable, final int contentDescRes) {
        final ActionBar actionBar = this.activity.getActionBar();
        // Without an action bar, neither call is made.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upDrawable);
            // The description is set together with the drawable, so the 0 that
            // setDrawerIndicatorEnabled passes when disabling is applied as well.
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    @Override
    public void setActionBarDescription(final int contentDescRes) {
        final ActionBar actionBar = this.activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }
}

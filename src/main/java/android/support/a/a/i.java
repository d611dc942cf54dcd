package android.support.a.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

class i implements DrawerToggleDelegate {
    
	final Activity a;

    i(final Activity activity) {
        this.a = activity;
    }

    @Override
    public Context getActionBarThemedContext() {
        final ActionBar actionBar = this.a.getActionBar();
        // Falls back to the activity when there is no action bar.
        return actionBar != null ? actionBar.getThemedContext() : this.a;
    }

    @Override
    public void setActionBarUpIndicator(final Drawable upDrawable, final int contentDescRes) {
        final ActionBar actionBar = this.a.getActionBar();
        // Without an action bar, neither call is made.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upDrawable);
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    @Override
    public void setActionBarDescription(final int contentDescRes) {
        final ActionBar actionBar = this.a.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }
}

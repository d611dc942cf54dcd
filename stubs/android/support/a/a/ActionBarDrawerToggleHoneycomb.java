/*
 * Stands in for the drawer toggle's action bar helper, ActionBarDrawerToggleHoneycomb, used by the
 * project's toggle delegate HoneycombDelegate and its holder SetIndicatorInfo on API 11 to 17; no
 * registry here serves it. Written from what HoneycombDelegate and SetIndicatorInfo call: set the
 * up indicator and the home description through the methods SetIndicatorInfo looked up, or
 * through the up indicator's image view when the action bar lacks them.
 */
package android.support.a.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

class ActionBarDrawerToggleHoneycomb {

    private static final String TAG = "DrawerToggle";

    /**
     * Sets the home action's content description. info is created on first use and returned so
     * the caller can keep it for the next call.
     */
    static SetIndicatorInfo setActionBarDescription(SetIndicatorInfo info, Activity activity,
            int contentDescRes) {
        if (info == null) {
            info = new SetIndicatorInfo(activity);
        }
        if (info.setHomeActionContentDescription != null) {
            try {
                info.setHomeActionContentDescription.invoke(activity.getActionBar(), contentDescRes);
            } catch (Exception e) {
                Log.w(TAG, "Couldn't set home content description", e);
            }
        }
        return info;
    }

    /**
     * Sets the up indicator and the home action's content description. info is created on first
     * use and returned so the caller can keep it for the next call.
     */
    static SetIndicatorInfo setActionBarUpIndicator(SetIndicatorInfo info, Activity activity,
            Drawable upDrawable, int contentDescRes) {
        if (info == null) {
            info = new SetIndicatorInfo(activity);
        }
        if (info.setHomeAsUpIndicator != null) {
            try {
                Object actionBar = activity.getActionBar();
                info.setHomeAsUpIndicator.invoke(actionBar, upDrawable);
                info.setHomeActionContentDescription.invoke(actionBar, contentDescRes);
            } catch (Exception e) {
                Log.w(TAG, "Couldn't set up indicator", e);
            }
        } else if (info.upIndicatorView != null) {
            info.upIndicatorView.setImageDrawable(upDrawable);
        }
        return info;
    }

    /**
     * Finds the image view that shows the up indicator: the image view beside the home view.
     * A null home view is looked up by android.R.id.home. Returns null when there is none.
     */
    static ImageView findUpIndicatorView(Activity activity, View home) {
        if (home == null) {
            home = activity.findViewById(android.R.id.home);
        }
        ViewParent parent = home != null ? home.getParent() : null;
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != home && child instanceof ImageView) {
                return (ImageView) child;
            }
        }
        return null;
    }
}

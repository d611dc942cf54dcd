/*
 * Stands in for the drawer toggle's action bar helper (android.support.a.a.k), used by the
 * project's toggle delegate h and its holder l on API 11 to 17; no registry here serves it.
 * Written from what h and l call: set the up indicator and the home description through the
 * methods l looked up, or through the up indicator's image view when the action bar lacks them.
 */
package android.support.a.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

class k {

    private static final String TAG = "DrawerToggle";

    /**
     * Sets the home action's content description. info is created on first use and returned so
     * the caller can keep it for the next call.
     */
    static l a(l info, Activity activity, int contentDescRes) {
        if (info == null) {
            info = new l(activity);
        }
        if (info.b != null) {
            try {
                info.b.invoke(activity.getActionBar(), contentDescRes);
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
    static l a(l info, Activity activity, Drawable upDrawable, int contentDescRes) {
        if (info == null) {
            info = new l(activity);
        }
        if (info.a != null) {
            try {
                Object actionBar = activity.getActionBar();
                info.a.invoke(actionBar, upDrawable);
                info.b.invoke(actionBar, contentDescRes);
            } catch (Exception e) {
                Log.w(TAG, "Couldn't set up indicator", e);
            }
        } else if (info.c != null) {
            info.c.setImageDrawable(upDrawable);
        }
        return info;
    }

    /**
     * Finds the image view that shows the up indicator: the image view beside the home view.
     * A null home view is looked up by android.R.id.home. Returns null when there is none.
     */
    static ImageView a(Activity activity, View home) {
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

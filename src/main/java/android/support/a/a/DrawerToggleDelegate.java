package android.support.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Lets the toggle set the up indicator the same way whichever delegate JellybeanMr2Delegate,
 * HoneycombDelegate or BaseDelegate is in use.
 */
public interface DrawerToggleDelegate {

    /**
     * @return The context this delegate is using to resolve attributes and
     *         styling.
     */
    Context getActionBarThemedContext();

    /**
     * Change the up indicator Drawable.
     *
     * @param upDrawable
     *            The Drawable to use as an up indicator.
     * @param contentDescRes
     *            New content description to associate with the up indicator as
     *            a string resource.
     */
    void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);

    /**
     * Change the content description associated with the up indicator.
     *
     * @param contentDescRes
     *            The new content description as a string resource.
     */
    void setActionBarDescription(int contentDescRes);
}

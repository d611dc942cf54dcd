/*
 * Looks up by reflection the ActionBar methods that set the up indicator and its description. If
 * the first is not declared, both stay null; if only the second is missing, the first stays set.
 * In either case the up-indicator image view is found instead.
 */
package android.support.a.a;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.reflect.Method;

/** 
 * Holds the reflected ActionBar methods, or a fallback image view.
 */
class SetIndicatorInfo {
	
	public Method setHomeAsUpIndicator;
	public Method setHomeActionContentDescription;
	public ImageView upIndicatorView;
	
	SetIndicatorInfo(final Activity activity) {
		try {
			setHomeAsUpIndicator = ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator",
					Drawable.class);
			setHomeActionContentDescription = ActionBar.class.getDeclaredMethod(
					"setHomeActionContentDescription", int.class);
		} catch(NoSuchMethodException e){
			// fallback to image view.
			upIndicatorView = ActionBarDrawerToggleHoneycomb.findUpIndicatorView(activity, null);
		}
	}
}

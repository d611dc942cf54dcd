package android.support.a.a;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.reflect.Method;

/** 
 * Holds the reflected ActionBar methods, or a fallback image view.
 */
class l {
	
	public Method a;
	public Method b;
	public ImageView c;
	
	l(final Activity activity) {
		try {
			a = ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator",
					Drawable.class);
			b = ActionBar.class.getDeclaredMethod(
					"setHomeActionContentDescription", int.class);
		} catch(NoSuchMethodException e){
			// fallback to image view.
			c = k.a(activity, null);
		}
	}
}

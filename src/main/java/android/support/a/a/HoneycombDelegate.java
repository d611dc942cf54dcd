package android.support.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Delegate for action bars from API 11 to 17.
 */
class HoneycombDelegate implements DrawerToggleDelegate {
	final Activity a;
	l b;
	
	HoneycombDelegate(final Activity activity) {
		this.a = activity;
	}

	@Override
	public void setActionBarDescription(int contentDescRes) {
		// b starts null and is replaced by whatever k.a returns, so each call receives the
		// previous result.
		b = k.a(b, a, contentDescRes);
	}

	@Override
	public void setActionBarUpIndicator(final Drawable upDrawable, final int contentDescRes) {
		b = k.a(b, a, upDrawable, contentDescRes);
	}

	@Override
	public Context getActionBarThemedContext() {
		return a;
	}

}

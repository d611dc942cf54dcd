package android.support.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Delegate for action bars from API 11 to 17.
 */
class HoneycombDelegate implements DrawerToggleDelegate {
	final Activity activity;
	SetIndicatorInfo setIndicatorInfo;
	
	HoneycombDelegate(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setActionBarDescription(int contentDescRes) {
		// setIndicatorInfo starts null and is replaced by whatever ActionBarDrawerToggleHoneycomb
		// returns, so each call receives the previous result.
		setIndicatorInfo = ActionBarDrawerToggleHoneycomb.setActionBarDescription(setIndicatorInfo,
				activity, contentDescRes);
	}

	@Override
	public void setActionBarUpIndicator(final Drawable upDrawable, final int contentDescRes) {
		setIndicatorInfo = ActionBarDrawerToggleHoneycomb.setActionBarUpIndicator(setIndicatorInfo,
				activity, upDrawable, contentDescRes);
	}

	@Override
	public Context getActionBarThemedContext() {
		return activity;
	}

}

package android.support.a.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * A drawer toggle linked to a host activity with at most one drawer layout. 
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	
	private boolean hasCustomUpIndicator;
	private boolean drawerIndicatorEnabled = true;
	private final Activity activity;
	private final DrawerToggleDelegate toggleDelegate;
	private final DrawerLayout drawerLayout;
	private final int closeDrawerContentDescRes, openDrawerContentDescRes;
	private DrawerToggle slider;
	private Drawable homeAsUpIndicator;

	/**
	 * @param activity
	 *            The host activity.
	 * @param drawerLayout
	 *            The parent drawer layout.
	 * @param drawable
	 *            A drawable to use as the indicator, or an Integer for the
	 *            arrow drawable.
	 * @param openDrawerContentDescRes
	 *            A string resource to describe the "open drawer" actions to
	 *            accessibility services.
	 * @param closeDrawerContentDescRes
	 *            A string resource to describe the "close drawer" actions to
	 *            accessibility services.
	 */
	public ActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout,
			final Object drawable, final int openDrawerContentDescRes,
			final int closeDrawerContentDescRes) {
		this.activity = activity;
		// toggleDelegate must be set before the drawable branch, because it supplies the theme
		// context for DrawerArrowDrawableToggle.
		this.toggleDelegate = getDelegate(activity);
		this.drawerLayout = drawerLayout;
		this.openDrawerContentDescRes = openDrawerContentDescRes;
		this.closeDrawerContentDescRes = closeDrawerContentDescRes;

      // A Drawable is wrapped in a SlideDrawable with a 1/3 offset ratio. Anything else gets a
      // DrawerArrowDrawableToggle, and an Integer argument is also handed to its setColor.
      if (drawable instanceof Drawable) {
			this.slider = new SlideDrawable(this, activity, (Drawable) drawable, 1 / 3f);
		} else {
			this.slider = new DrawerArrowDrawableToggle(activity,
					this.toggleDelegate.getActionBarThemedContext());
			if (drawable instanceof Integer) {
				((DrawerArrowDrawableToggle) this.slider).setColor((int) drawable);
         }
      }

		// This runs last, because createHomeAsUpIndicator() reads slider to copy its state.
		this.homeAsUpIndicator = createHomeAsUpIndicator();
	}

	/**
	 * Picks the toggle delegate for an activity.
	 * 
	 * @param activity
	 * @return android toggle delegate.
	 */
	public static DrawerToggleDelegate getDelegate(Activity activity) {
		// A delegate the activity provides wins over the version checks.
		if (activity instanceof DrawerToggleDelegateProvider) {
			return ((DrawerToggleDelegateProvider)activity).getDrawerToggleDelegate();
		} else if (Build.VERSION.SDK_INT >= 18) {
			return new JellybeanMr2Delegate(activity);
		} else if (Build.VERSION.SDK_INT >= 11) {
			return new HoneycombDelegate(activity);
		} else {
			return new BaseDelegate(activity);
		}
	}

	/**
	 * Creates a new toggle drawable and sets it as the indicator of the activity.
	 */
	public static DrawerArrowDrawable setArrowIndicator(Activity activity, int color) {
		DrawerToggleDelegate delegate = getDelegate(activity);
		DrawerArrowDrawableToggle toggleArrowDrawable = new DrawerArrowDrawableToggle(
				activity, delegate.getActionBarThemedContext());

		toggleArrowDrawable.setColor(color);

      // The drawable is set to full progress before it is installed, and the content description
      // passed is 0.
      toggleArrowDrawable.setPosition(1.0F);
		delegate.setActionBarUpIndicator(toggleArrowDrawable, 0);
		return toggleArrowDrawable;
	}

	/**
	 * Whether the layout direction of the activity is right-to-left.
	 * Always false before API 17.
	 */
	public static boolean isLayoutRtl(Activity activity) {
      return (Build.VERSION.SDK_INT >= 17)
	         ? activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
	         : false;
	}
	
	/**
	 * Opens or closes the start drawer. 
	 */
   private void toggle() {
      if (drawerLayout.isDrawerVisible(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Syncs the indicator with the state of the drawer.
	 */
	public void syncState() {
      if (drawerLayout.isDrawerOpen(Gravity.START)) {
			slider.setPosition(1);
		} else {
			slider.setPosition(0);
		}
		// Progress is always synced, but the drawable and description are pushed to the delegate
		// only while the indicator is enabled.
		if (drawerIndicatorEnabled) {
			int res = drawerLayout.isDrawerOpen(Gravity.START) ? closeDrawerContentDescRes
					: openDrawerContentDescRes;
			setActionBarUpIndicator((Drawable) slider, res);
		}
	}

	/**
	 * Set the position of the toggle.
	 * 
	 * @param p [0..1]
	 */
	public void setPosition(float p) {
		// Values are clamped, so -0.2 becomes 0 and 1.4 becomes 1.
		p = Math.min(1.0f, Math.max(0, p));
		// While disabled, progress reaches homeAsUpIndicator only if it implements DrawerToggle.
		if (drawerIndicatorEnabled) {
			slider.setPosition(p);
		} else if (homeAsUpIndicator instanceof DrawerToggle) {
			((DrawerToggle) homeAsUpIndicator).setPosition(p);
		}
	}

	void setActionBarDescription(int contentDescRes) {
		this.toggleDelegate.setActionBarDescription(contentDescRes);
	}

	/**
	 * Rebuilds the indicator unless it is locked and syncs the state.
	 * 
	 * @param newConfig
	 *            The new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// While hasCustomUpIndicator is false, homeAsUpIndicator is replaced by a fresh drawable
		// from createHomeAsUpIndicator().
		if (!hasCustomUpIndicator) {
			homeAsUpIndicator = createHomeAsUpIndicator();
		}
		syncState();
	}

	void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
		toggleDelegate.setActionBarUpIndicator(upDrawable, contentDescRes);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// When the drawer is open, the description switches to closeDrawerContentDescRes,
		// announcing the action the button now performs.
		slider.setPosition(1);
		if (drawerIndicatorEnabled) {
			setActionBarDescription(this.closeDrawerContentDescRes);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// The slide offset is clamped, so overshoot cannot push progress outside 0 to 1.
		slider.setPosition(Math.min(1,
            Math.max(0, slideOffset)));
	}

	/**
	 * Drawer state changes are deliberately ignored.
	 */
	@Override
	public void onDrawerStateChanged(View drawerView, boolean firstExpansion, int newState) {
	}

	/**
	 * Enables or disables the drawer indicator.
	 */
	public void setDrawerIndicatorEnabled(boolean enable) {
		// Nothing happens if the state is unchanged, and drawerIndicatorEnabled flips only after
		// the delegate has been updated.
		if (enable != drawerIndicatorEnabled) {
			if (enable) {
				setActionBarUpIndicator((Drawable) slider,
						drawerLayout.isDrawerOpen(Gravity.START) ? closeDrawerContentDescRes
								: openDrawerContentDescRes);
			} else {
				// Disabling installs homeAsUpIndicator with content description 0.
				setActionBarUpIndicator(homeAsUpIndicator, 0);
			}
			drawerIndicatorEnabled = enable;
		}
	}

	/**
	 * Toggles the drawer when the home item was selected.
	 * 
	 * @param item
	 *            The menu item that was selected.
	 * 
	 * @return <code>true</code> if the event was handled, <code>false</code>
	 *         otherwise.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is consumed only when it is the home item and the indicator is enabled; a null
		// item returns false.
		if (item != null && item.getItemId() == android.R.id.home
            && drawerIndicatorEnabled) {
			toggle();
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// When the drawer is closed, the description switches to openDrawerContentDescRes, the open
		// action.
		slider.setPosition(0);
		if (drawerIndicatorEnabled) {
			setActionBarDescription(this.openDrawerContentDescRes);
		}
	}

	public boolean isDrawerIndicatorEnabled() {
		// Whether the drawer indicator is enabled.
		return drawerIndicatorEnabled;
	}

	/**
	 * Each call builds a new DrawerArrowDrawableToggle; when slider is also one, its color is
	 * copied across before progress is forced to 1.
	 */
	Drawable createHomeAsUpIndicator() {
		DrawerToggleDelegate delegate = getDelegate(this.activity);
		DrawerArrowDrawableToggle arrowDrawable = new DrawerArrowDrawableToggle(
				this.activity, delegate.getActionBarThemedContext());
		if (slider instanceof DrawerArrowDrawableToggle) {
		// sync with current.
		arrowDrawable.setColor(((DrawerArrowDrawableToggle) slider).getColor());
		}
		arrowDrawable.setPosition(1.0F);
		return arrowDrawable;
	}
}

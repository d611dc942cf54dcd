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
 * A drawer toggle linked to a host activity with at at most one drawer layout. 
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	
	private boolean g;
	private boolean f = true;
	private final Activity a;
	private final DrawerToggleDelegate b;
	private final DrawerLayout c;
	private final int i, h;
	private DrawerToggle d;
	private Drawable e;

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
		this.a = activity;
		// b must be set before the drawable branch, because it supplies the theme context for
		// DrawerArrowDrawableToggle.
		this.b = a(activity);
		this.c = drawerLayout;
		this.h = openDrawerContentDescRes;
		this.i = closeDrawerContentDescRes;

      // A Drawable is wrapped in a SlideDrawable with a 1/3 offset ratio. Anything else gets a
      // DrawerArrowDrawableToggle, and an Integer argument is also handed to its setColor.
      if (drawable instanceof Drawable) {
			this.d = new SlideDrawable(this, activity, (Drawable) drawable, 1 / 3f);
		} else {
			this.d = new DrawerArrowDrawableToggle(activity, this.b.getActionBarThemedContext());
			if (drawable instanceof Integer) {
				((DrawerArrowDrawableToggle) this.d).setColor((int) drawable);
         }
      }

		// This runs last, because c() reads d to copy its state.
		this.e = c();
	}

	/**
	 * Picks the toggle delegate for an activity.
	 * 
	 * @param activity
	 * @return android toggle delegate.
	 */
	public static DrawerToggleDelegate a(Activity activity) {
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
	public static DrawerArrowDrawable a(Activity activity, int openDrawerContentDescRes) {
		DrawerToggleDelegate delegate = a(activity);
		DrawerArrowDrawableToggle toggleArrowDrawable = new DrawerArrowDrawableToggle(
				activity, delegate.getActionBarThemedContext());

		toggleArrowDrawable.setColor(openDrawerContentDescRes);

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
	public static boolean b(Activity activity) {
      return (Build.VERSION.SDK_INT >= 17)
	         ? activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
	         : false;
	}
	
	/**
	 * Opens or closes the start drawer. 
	 */
   private void d() {
      if (c.isDrawerVisible(Gravity.START)) {
			c.closeDrawer(Gravity.START);
		} else {
			c.openDrawer(Gravity.START);
		}
	}

	/**
	 * Syncs the indicator with the state of the drawer.
	 */
	public void a() {
      if (c.isDrawerOpen(Gravity.START)) {
			d.setPosition(1);
		} else {
			d.setPosition(0);
		}
		// Progress is always synced, but the drawable and description are pushed to the delegate
		// only while the indicator is enabled.
		if (f) {
			int res = c.isDrawerOpen(Gravity.START) ? i : h;
			a((Drawable) d, res);
		}
	}

	/**
	 * Set the position of the toggle.
	 * 
	 * @param p [0..1]
	 */
	public void a(float p) {
		float r = 1.0f;
		// Values are clamped, so -0.2 becomes 0 and 1.4 becomes 1.
		p = Math.min(r, Math.max(0, p));
		// While disabled, progress reaches e only if it implements DrawerToggle.
		if (f) {
			d.setPosition(p);
		} else if (e instanceof DrawerToggle) {
			((DrawerToggle) e).setPosition(p);
		}
	}

	void a(int contentDescRes) {
		this.b.setActionBarDescription(contentDescRes);
	}

	/**
	 * Rebuilds the indicator unless it is locked and syncs the state.
	 * 
	 * @param newConfig
	 *            The new configuration.
	 */
	public void a(Configuration newConfig) {
		// While g is false, e is replaced by a fresh drawable from c().
		if (!g) {
			e = c();
		}
		a();
	}

	void a(Drawable upDrawable, int contentDescRes) {
		b.setActionBarUpIndicator(upDrawable, contentDescRes);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// When the drawer is open, the description switches to i, announcing the action the button
		// now performs.
		d.setPosition(1);
		if (f) {
			a(this.i);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// The slide offset is clamped, so overshoot cannot push progress outside 0 to 1.
		d.setPosition(Math.min(1,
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
	public void a(boolean enable) {
		// Nothing happens if the state is unchanged, and f flips only after the delegate has been
		// updated.
		if (enable != f) {
			if (enable) {
				a((Drawable) d,
						c.isDrawerOpen(Gravity.START) ? i : h);
			} else {
				// Disabling installs e with content description 0.
				a(e, 0);
			}
			f = enable;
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
	public boolean a(MenuItem item) {
		// The item is consumed only when it is the home item and the indicator is enabled; a null
		// item returns false.
		if (item != null && item.getItemId() == android.R.id.home
            && f) {
			d();
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// When the drawer is closed, the description switches to h, the open action.
		d.setPosition(0);
		if (f) {
			a(this.h);
		}
	}

	public boolean b() {
		// Whether the drawer indicator is enabled.
		return f;
	}

	/**
	 * Each call builds a new DrawerArrowDrawableToggle; when d is also one, its color is copied
	 * across before progress is forced to 1.
	 */
	Drawable c() {
		DrawerToggleDelegate delegate = a(this.a);
		DrawerArrowDrawableToggle arrowDrawable = new DrawerArrowDrawableToggle(
				this.a, delegate.getActionBarThemedContext());
		if (d instanceof DrawerArrowDrawableToggle) {
		// sync with current.
		arrowDrawable.setColor(((DrawerArrowDrawableToggle) d).getColor());
		}
		arrowDrawable.setPosition(1.0F);
		return arrowDrawable;
	}
}

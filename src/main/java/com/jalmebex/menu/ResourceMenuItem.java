/*
 * A lightweight MenuItem for a custom MenuBuilder, holding the item id, group, title, a bitmask of
 * state flags, an optional submenu and a click listener. Icons are resolved lazily. getIcon
 * returns a cached drawable, or else loads it from an explicit source (a resource id or a
 * ResolveInfo) or from the default raw icon mapped to the item id. It loads through IconLoader,
 * tinted and sized from the owning menu or the theme. The static helpers apply the same
 * default-icon lookup to any MenuItem. Action views, shortcuts, intents and condensed titles are
 * accepted but ignored.
 */
package com.jalmebex.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.jalmebex.ui.activity.AnimationResources;
import com.graphics.icons.IconLoader;

import info.gallery.app.R;

public class ResourceMenuItem implements MenuItem {
	/**
	 * Pairs of menu item id and raw icon resource. ICON_MAP is built from these rows, so adding a
	 * row gives that id a default icon; if an id appears twice, the later row wins.
	 */
	public static final int[][] ICON_IDS = new int[][] { { R.id.add, R.raw.ic_menu_add },
			{ R.id.camera, R.raw.ic_menu_camera }, { R.id.clear, R.raw.ic_menu_cancel },
			{ R.id.crop, R.raw.ic_menu_crop }, { R.id.delete, R.raw.ic_menu_delete },
			{ R.id.done, R.raw.ic_menu_done }, { R.id.download, R.raw.ic_menu_download },
			{ R.id.flip, R.raw.ic_menu_flip }, { R.id.help, R.raw.ic_menu_help },
			{ R.id.retry, R.raw.ic_menu_retry }, { R.id.rotate, R.raw.ic_menu_rotate },
			{ R.id.rotation, R.raw.ic_menu_rotation }, { R.id.search, R.raw.ic_menu_search },
			{ R.id.select, R.raw.ic_menu_select }, { R.id.share, R.raw.ic_menu_share },
			{ R.id.shrink, R.raw.ic_menu_shrink }, { R.id.slideshow, R.raw.ic_menu_slideshow },
			{ R.id.upload, R.raw.ic_menu_upload },
			{ R.id.cm_upload, R.raw.ic_menu_cm_cloud } };

	/**
	 * get returns 0 for an id that has no row, and every caller treats 0 as having no default
	 * icon.
	 */
	public static final SparseIntArray ICON_MAP = new SparseIntArray(ICON_IDS.length);

	// maps menu item ids to their raw icon resources
	static {
		for (int[] pair : ICON_IDS) {
			ICON_MAP.put(pair[0], pair[1]);
		}
	}

	/**
	 * Uses the theme's colorActionIcon colour and the menu_icon_size dimension.
	 */
	public static Drawable loadDefaultIcon(Context context, MenuItem menuItem) {
		Resources resources = context.getResources();
		int color = AnimationResources.getAttrColor(context, R.attr.colorActionIcon);
		int size = resources.getDimensionPixelSize(R.dimen.menu_icon_size);
		return loadIcon(context, menuItem, color, size);
	}

	/**
	 * Returns null and leaves the item untouched when its id has no default icon. If IconLoader
	 * throws anything, the untinted resource drawable is used instead. A non-null result is also
	 * set on the item.
	 */
	public static Drawable loadIcon(Context context, MenuItem menuItem, int color, int size) {
		Drawable drawable = null;
		int resId = ICON_MAP.get(menuItem.getItemId());
		if (0 != resId) {
			Resources resources = context.getResources();
			try {
				drawable = IconLoader.load(resources, resId, color, size);
			} catch (Throwable e) {
				drawable = resources.getDrawable(resId);
			}

			if (null != drawable) {
				menuItem.setIcon(drawable);
			}
		}

		return drawable;
	}

	/**
	 * Gives the item its default icon at the menu icon size, in the action icon colour, or in
	 * iconColor when the theme gives no action icon colour (0).
	 */
	public static Drawable loadDefaultIconWithFallbackColor(Context context, MenuItem menuItem, int actionColor, int iconColor) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
		// For example, actionColor 0 and iconColor 0xFFFFFFFF tint the icon white.
		return loadIcon(context, menuItem, actionColor != 0 ? actionColor : iconColor, size);
	}

	/**
	 * An Integer is taken as a resource id and loaded like loadIcon. A ResolveInfo yields its
	 * package-manager icon. Null or any other type returns null. The outer catch turns any
	 * remaining failure, including one from the untinted fallback, into null.
	 */
	public static Drawable loadIconFrom(Context context, Object iconSource, int color, int size) {
		try {
			if (null != iconSource) {
				if (iconSource instanceof Integer) {
					Resources resources = context.getResources();
					int resId = ((Integer) iconSource).intValue();
					try {
						return IconLoader.load(resources, resId, color, size);
					} catch (Throwable e) {
						return resources.getDrawable(resId);
					}
				} else if (iconSource instanceof ResolveInfo) {
					ResolveInfo res = (ResolveInfo) iconSource;
					return res.loadIcon(context.getPackageManager());
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * The item has no menu, so getIcon reads colour and size from the view's theme; the item has
	 * group 0 and a null title.
	 */
	public static ResourceMenuItem fromView(View target) {
		return new ResourceMenuItem(null, target.getContext(), 0, target.getId(), null);
	}

	private final int groupId;
	private final int itemId;
	private final MenuBuilder menu;
	private final Context context;
	/**
	 * Cached drawable; it is rebuilt from iconSource whenever it is null.
	 */
	private Drawable icon;
	/**
	 * Either an Integer resource id or a ResolveInfo; null means use the ICON_MAP default, if any.
	 */
	private Object iconSource;
	private CharSequence title;
	private SubMenu subMenu;
	/**
	 * Bits: 1 checkable, 2 checked, 4 disabled, 8 hidden, 16 checking this item unchecks others in
	 * its group. So 0 means enabled, visible and unchecked.
	 */
	private int flags;
	private MenuItem.OnMenuItemClickListener clickListener;

	public ResourceMenuItem(MenuBuilder menu, Context context, int groupId, int itemId,
			CharSequence title) {
		this.menu = menu;
		this.context = context;
		this.groupId = groupId;
		this.itemId = itemId;
		this.title = title;
	}

	public MenuItem setResolveInfo(ResolveInfo info) {
		iconSource = info;
		return this;
	}

	public ResourceMenuItem setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	/**
	 * A drawable set through setIcon(Drawable) has no source and is kept, because it could not be
	 * rebuilt.
	 */
	public void resetIcon() {
		if (null != iconSource) {
			icon = null;
		}
	}

	protected void setSubMenu(SubMenu subMenu) {
		this.subMenu = subMenu;
	}

	public int getFlags() {
		return flags;
	}

	protected boolean performClick() {
		// Returns false when no listener is set; otherwise returns the listener's result.
		return null != clickListener && clickListener.onMenuItemClick(this);
	}

	// implementation
	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public char getAlphabeticShortcut() {
		return 0;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public Drawable getIcon() {
		if (null != icon)
			return icon;

		if (null == iconSource) {
			// Once stored here, the default id stays as iconSource, so resetIcon can later drop
			// the cached drawable.
			int resId = ICON_MAP.get(itemId);
			if (0 != resId) {
				iconSource = Integer.valueOf(resId);
			}
		}

		if (null != iconSource) {
			// The owning menu's precomputed colour and size take precedence; a menu-less item asks
			// the theme each time.
			int color = null != menu ? menu.actionIconColor
					: AnimationResources.getAttrColor(context, R.attr.colorActionIcon);
			int size = null != menu ? menu.iconSize
					: context.getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
			// If loading fails, icon stays null and the next call tries again.
			icon = loadIconFrom(context, iconSource, color, size);
		}

		return icon;
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public char getNumericShortcut() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public SubMenu getSubMenu() {
		return subMenu;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return title;
	}

	@Override
	public boolean hasSubMenu() {
		return null != subMenu;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public boolean isCheckable() {
		return 1 == (flags & 1);
	}

	@Override
	public boolean isChecked() {
		return 2 == (flags & 2);
	}

	@Override
	public boolean isEnabled() {
		// Inverted bit: 4 set means disabled.
		return 0 == (flags & 4);
	}

	@Override
	public boolean isVisible() {
		return 0 == (flags & 8);
	}

	@Override
	public MenuItem setActionProvider(ActionProvider provider) {
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		return this;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char shortcut) {
		return this;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		if (checkable) {
			flags |= 1;
		} else {
			flags &= ~1;
		}
		return this;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		// This needs a non-null menu. Example: items A and B share group 3 and both carry flag 16.
		// B.setChecked(true) clears bit 2 on every ResourceMenuItem in group 3, including B, and
		// then sets it on B. Siblings' flags change directly, not through setChecked.
		if (checked && 0 != groupId && 0 != (flags & 16)) {
			int count = menu.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = menu.getItem(i);
				if (item.getGroupId() == groupId && item instanceof ResourceMenuItem) {
					((ResourceMenuItem) item).flags &= ~2;
				}
			}
		}

		if (checked) {
			flags |= 2;
		} else {
			flags &= ~2;
		}
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		if (!enabled) {
			flags |= 4;
		} else {
			flags &= ~4;
		}
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// Passing 0 clears the source, so getIcon falls back to the ICON_MAP default for this item
		// id if there is one.
		iconSource = iconRes != 0 ? Integer.valueOf(iconRes) : null;
		icon = null;
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable iconDrawable) {
		icon = iconDrawable;
		// The drawable replaces any source. setIcon(null) clears both, which likewise falls back
		// to the ICON_MAP default.
		iconSource = null;
		return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char shortcut) {
		return this;
	}

	@Override
	public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
		return this;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
		clickListener = menuItemClickListener;
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return null;
	}

	@Override
	public MenuItem setTitle(int title) {
		// Resource id 0 leaves the current title unchanged.
		if (0 != title) {
			setTitle(context.getString(title));
		}
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		return this;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		if (!visible) {
			flags |= 8;
		} else {
			flags &= ~8;
		}
		return this;
	}
}

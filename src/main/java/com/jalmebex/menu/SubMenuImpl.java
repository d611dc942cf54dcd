/*
 * A submenu that is itself a MenuBuilder, bound to the MenuItem that opens it. Header calls are
 * ignored. Icon calls are forwarded to that item, so the icon shows in the parent menu.
 */
package com.jalmebex.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuImpl extends MenuBuilder implements SubMenu {
	private final MenuItem item;

	public SubMenuImpl(Context context, MenuItem item) {
		super(context);
		this.item = item;
	}

	@Override
	public MenuItem getItem() {
		return item;
	}

	@Override
	public void clearHeader() {
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable iconDrawable) {
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		// If the item is a ResourceMenuItem, 0 clears its icon source, and the item then shows its
		// default icon.
		item.setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable iconDrawable) {
		item.setIcon(iconDrawable);
		return this;
	}

	/**
	 * Opens this submenu as a popup at the anchor, like showAt.
	 */
	public void show(View anchor) {
		showAt(anchor);
	}
}

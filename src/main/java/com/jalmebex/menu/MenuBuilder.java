/*
 * Implements android.view.Menu as a list of ResourceMenuItems that callers fill and then show as
 * an anchored popup or an AlertDialog. Showing builds a fresh MenuAdapter from the current items,
 * and the click listeners reuse that adapter to step into submenus. On API 11 and up the popup is
 * a ListPopupWindow; below that it is a hand-built PopupWindow with a shadow background. Group
 * operations and findItemIndex touch only top-level items, while findItem also searches submenus.
 */
package com.jalmebex.menu;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.icons.IconDrawables;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuBuilder implements Menu {
    /**
     * Copied into each submenu when it is created; changing it later does not reach existing
     * submenus.
     */
    private boolean iconsVisible;
    protected final Context context;
    /**
     * Top-level ResourceMenuItems in the order they were added.
     */
    protected final ArrayList items;
    public final int actionIconColor;
    public final int menuIconColor;
    public final int iconSize;

    public MenuBuilder(Context context) {
        this.items = new ArrayList(8);
        this.context = context;
        final Resources res = context.getResources();
        final Resources.Theme theme = context.getTheme();
        final TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorActionIcon, typedValue, true);
        // Falls back to the given constant when the theme attribute yields no resource id.
        actionIconColor = resolveColor(res, typedValue.resourceId, -520093697);
        theme.resolveAttribute(R.attr.colorMenuIcon, typedValue, true);
        menuIconColor = resolveColor(res, typedValue.resourceId, -520093697);
        iconSize = res.getDimensionPixelSize(R.dimen.menu_icon_size);
    }

    /**
     * Returns the fallback unless resources exist and the id is positive; a resolved resourceId of
     * 0 means the attribute held no resource reference.
     */
    private int resolveColor(Resources res, int id, int color) {
        if (res != null && id > 0) {
            color = res.getColor(id);
        }
        return color;
    }

    /**
     * Inflates a menu resource through the context's Activity inflater into realMenu, then on API
     * 11 and up passes every item without an icon to ResourceMenuItem for a default icon colored
     * from theme attributes. Any failure, including a context that is not an Activity, is
     * swallowed and leaves realMenu as far as it got.
     */
    public static void inflateMenu(Context context, int menu, Menu realMenu) {
        try {
            ((Activity) context).getMenuInflater().inflate(menu, realMenu);
            if (Build.VERSION.SDK_INT >= 11) {
                final int actionColor = AnimationResources.getAttrColor(context, R.attr.colorActionIcon);
                final int iconColor = AnimationResources.getIconColor(context);
                for (int size = realMenu.size(), i = 0; i < size; ++i) {
                    final MenuItem item = realMenu.getItem(i);
                    if (item.getIcon() == null) {
                        ResourceMenuItem.loadDefaultIconWithFallbackColor(context, item, actionColor, iconColor);
                    }
                }
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Builds a fresh menu, lets the listener fill it, and shows it at the anchor only when the
     * listener returns true.
     */
    public static void showMenu(Context context, View anchor, OnMenuPrepareListener onPrepareMenuListener) {
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        if (onPrepareMenuListener.onPrepareMenu(menuBuilder, anchor)) {
            menuBuilder.showAt(anchor);
        }
    }


    /**
     * Exceptions while showing are swallowed, so a failed popup simply does not appear.
     */
    private static void showPopup(Context context, MenuAdapter menuAdapter, View anchor, OnItemSelectedListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                showListPopup(context, menuAdapter, anchor, listener);
            } else {
                showFallbackPopup(context, menuAdapter, anchor, listener);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Adds a normal item and hangs a new submenu on it; the returned SubMenu is where callers add
     * child items.
     */
    private SubMenu addSubMenuItem(int id, int groupId, int order, CharSequence title) {
        final ResourceMenuItem item = addItem(id, groupId, order, title);
        final SubMenuImpl subMenu = new SubMenuImpl(context, item);
        item.setSubMenu(subMenu);
        subMenu.setIconsVisible(iconsVisible);
        return subMenu;
    }

    /**
     * Sizes the popup to the visible window: in portrait (height greater than width) it subtracts
     * 1.5 action bar heights, e.g. 1800 − 168 × 3 / 2 = 1548, and sets a fixed height only when
     * the measured menu is taller than that.
     */
    @TargetApi(21)
    private static void showListPopup(Context context, MenuAdapter menuAdapter, final View anchor, OnItemSelectedListener listener) {
        final Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);
        int actionBarHeight = 0;
        if (context instanceof Activity) {
            final ActionBar actionBar = ((Activity) context).getActionBar();
            if (actionBar != null) {
                actionBarHeight = actionBar.getHeight();
            }
        }
        int height = rect.height();
        if (height > rect.width()) {
            height -= actionBarHeight * 3 / 2;
        }
        final int[] menuSize = menuAdapter.getMenuSize();
        // API 21 and up take the overflow menu style, older versions the popup menu style.
        final ListPopupWindow popupWindow = new ListPopupWindow(context, null, (Build.VERSION.SDK_INT >= 21) ? android.R.attr.actionOverflowMenuStyle : android.R.attr.popupMenuStyle);
        popupWindow.setAdapter(menuAdapter);
        popupWindow.setAnchorView(anchor);
        popupWindow.setContentWidth(menuSize[0]);
        if (menuSize[1] > height) {
            popupWindow.setHeight(height);
        }
        // The popup never sits over the soft keyboard.
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setModal(true);
        // The listener keeps menuSize and the usable height so submenus can resize this same
        // window.
        popupWindow.setOnItemClickListener(new PopupItemClickListener(menuAdapter, popupWindow, menuSize, height, listener));
        final int width = anchor.getWidth();
        final View rootView = anchor.getRootView();
        final int popupWidth = popupWindow.getWidth();
        // When the anchor is wider than the popup and the screen is portrait, the popup is
        // centered under it; e.g. anchor 600 and popup 400 give offset 100. In landscape the
        // offset stays 0.
        if (width > popupWidth) {
            popupWindow.setHorizontalOffset((rootView.getWidth() > rootView.getHeight()) ? 0 : ((width - popupWidth) / 2));
        }
        popupWindow.show();
    }

    /**
     * Shows the adapter as a dialog list; nothing appears if DialogUtils returns no dialog, and a
     * null title leaves the title as built.
     */
    static void showAlertDialog(Context context, MenuAdapter menuAdapter, CharSequence title, OnItemSelectedListener listener) {
        final AlertDialog buildDialogWithListener = DialogUtils.buildDialogWithListener(context, 0, menuAdapter, new DialogItemClickListener(menuAdapter, context, listener));
        if (buildDialogWithListener != null) {
            if (title != null) {
                buildDialogWithListener.setTitle(title);
            }
            DialogUtils.showDialog(buildDialogWithListener);
        }
    }

    /**
     * Shows a PopupWindow at the anchor and posts a task that sets its width once the content view
     * runs its queue. An anchor at least maxHeight tall gets the popup centered horizontally at
     * its bottom, a hidden anchor uses the root view's bottom, and otherwise the popup drops down
     * below the anchor.
     */
    static void showPopupWindow(final PopupWindow popupWindow, final View view, final int width, final int maxHeight) {
        popupWindow.getContentView().post(new PopupUpdateTask(popupWindow, width));
        if (view.getHeight() >= maxHeight) {
            popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, view.getBottom());
        } else if (!view.isShown()) {
            final View rootView = view.getRootView();
            popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL, 0, rootView.getBottom());
        } else {
            popupWindow.showAsDropDown(view);
        }
        // Focus is enabled only after showing; the item listener clears it again before re-showing
        // for a submenu.
        popupWindow.setFocusable(true);
    }

    /**
     * Pre-API 11 popup: a divider-less ListView inside a PopupWindow with a shadow background.
     * round is 6 dp in pixels (12 at density 2) and pads each side of both width and height.
     */
    private static void showFallbackPopup(Context context, MenuAdapter menuAdapter, View anchor, OnItemSelectedListener listener) {
        final Resources res = context.getResources();
        int round = Math.round(res.getDisplayMetrics().density * 6.0f);
        final Drawable shadowDrawable = IconDrawables.createShadowDrawable(AnimationResources.getAttrColor(context, R.attr.colorDialog), round);
        final ListView listView = new ListView(context);
        listView.setAdapter(menuAdapter);
        listView.setDivider(null);
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(shadowDrawable);
        popupWindow.setContentView(listView);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(2);
        final int[] menuSize = menuAdapter.getMenuSize();
        // Content height is capped at three quarters of the screen; e.g. on a 1920-pixel screen,
        // rows summing 1600 become 1440, plus 24 padding at density 2.
        final int maxHeight = res.getDisplayMetrics().heightPixels * 3 / 4;
        final int min = Math.min(menuSize[1] + listView.getDividerHeight() * (menuAdapter.getCount() - 1), maxHeight);
        popupWindow.setHeight(min + round * 2);
        popupWindow.setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(new DropdownItemClickListener(menuAdapter, popupWindow, anchor, round, maxHeight, listener));
        listView.setOnKeyListener(new PopupKeyListener(popupWindow));
        showPopupWindow(popupWindow, anchor, menuSize[0] + round * 2, maxHeight);
    }

    /**
     * Searches only top-level items and returns the first index with that id, or -1.
     */
    public int findItemIndex(int id) {
        for (int size = items.size(), i = 0; i < size; ++i) {
            if (((ResourceMenuItem) items.get(i)).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a new item; ids are not checked for duplicates, so findItem returns the first match.
     */
    public ResourceMenuItem addItem(int id, int groupId, int order, CharSequence title) {
        final ResourceMenuItem resourceMenuItem = new ResourceMenuItem(this, context, id, groupId, title);
        items.add(resourceMenuItem);
        return resourceMenuItem;
    }

    /**
     * A null anchor falls back to an untitled dialog; otherwise a popup is shown with a fresh
     * adapter.
     */
    @TargetApi(13)
    public void showAt(View anchor) {
        if (anchor == null) {
            showDialog(null);
            return;
        }
        showPopup(context, this.createAdapter(), anchor, new MenuActivityCallback(this));
    }

    public void showDialog(CharSequence title) {
        showAlertDialog(context, this.createAdapter(), title, new DefaultMenuCallback(this));
    }

    public void setIconsVisible(boolean visible) {
        iconsVisible = visible;
    }

    public boolean isIconsVisible() {
        return iconsVisible;
    }

    public MenuItem add(int titleId) {
        return addItem(0, 0, 0, context.getString(titleId));
    }

    public MenuItem add(int id, int groupId, int order, int titleId) {
        return addItem(id, groupId, order, context.getString(titleId));
    }

    public MenuItem add(int id, int groupId, int order, CharSequence title) {
        return addItem(id, groupId, order, title);
    }

    public MenuItem add(CharSequence title) {
        return addItem(0, 0, 0, title);
    }

    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    public SubMenu addSubMenu(int titleId) {
        return addSubMenuItem(0, 0, 0, context.getText(titleId));
    }

    public SubMenu addSubMenu(int id, int groupId, int order, int titleId) {
        return addSubMenuItem(id, groupId, order, context.getText(titleId));
    }

    public SubMenu addSubMenu(int id, int groupId, int order, CharSequence title) {
        return addSubMenuItem(id, groupId, order, title);
    }

    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenuItem(0, 0, 0, title);
    }

    /**
     * The adapter copies the list of visible items, so items added or hidden later do not appear
     * in it until setMenu runs again.
     */
    public MenuAdapter createAdapter() {
        final MenuAdapter menuAdapter = new MenuAdapter(context, menuIconColor);
        menuAdapter.setMenu(this);
        return menuAdapter;
    }

    /**
     * Out-of-range indexes, including -1 from findItemIndex, are ignored.
     */
    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public void clear() {
        items.clear();
    }

    public void close() {
    }

    /**
     * Depth-first: each top-level item is checked, then its submenu, before moving to the next
     * item.
     */
    public MenuItem findItem(int id) {
        for (ResourceMenuItem item : (ArrayList<ResourceMenuItem>) items) {
            if (item.getItemId() == id) {
                return item;
            }
            if (!item.hasSubMenu()) {
                continue;
            }
            final MenuItem subItem = item.getSubMenu().findItem(id);
            if (subItem != null) {
                return subItem;
            }
        }
        return null;
    }

    public MenuItem getItem(int index) {
        return (MenuItem) items.get(index);
    }

    /**
     * Returns true at the first visible item; an empty menu gives false.
     */
    public boolean hasVisibleItems() {
        Iterator<ResourceMenuItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext()) {
                return false;
            }
        } while (!iterator.next().isVisible());
        return true;
    }

    public boolean isShortcutKey(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    public boolean performShortcut(int keyCode, KeyEvent keyEvent, int flags) {
        return false;
    }

    public void removeGroup(int groupId) {
        // Walks backwards so removing an item does not shift the indexes still to be checked.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (((ResourceMenuItem) items.get(i)).getGroupId() == groupId) {
                removeItemAt(i);
            }
        }
    }

    public void removeItem(int id) {
        removeItemAt(findItemIndex(id));
    }

    public void setGroupCheckable(int groupId, boolean checkable, boolean exclusive) {
        // E.g. checkable and exclusive gives 1 | 16 = 17, checkable alone gives 1.
        final int flags = (checkable ? 1 : 0) | (exclusive ? 16 : 0);
        for (ResourceMenuItem item : (ArrayList<ResourceMenuItem>) items) {
            if (item.getGroupId() == groupId) {
                // Only the checkable and radio bits change; checked, disabled and hidden stay.
                item.setFlags((item.getFlags() & ~17) | flags);
            }
        }
    }

    public void setGroupEnabled(int groupId, boolean enabled) {
        for (ResourceMenuItem item : (ArrayList<ResourceMenuItem>) items) {
            if (item.getGroupId() == groupId) {
                item.setEnabled(enabled);
            }
        }
    }

    public void setGroupVisible(int groupId, boolean visible) {
        for (ResourceMenuItem item : (ArrayList<ResourceMenuItem>) items) {
            if (item.getGroupId() == groupId) {
                item.setVisible(visible);
            }
        }
    }

    public void setQwertyMode(boolean isQwerty) {
    }

    public int size() {
        return items.size();
    }
}

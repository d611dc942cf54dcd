/*
 * Builds and shows a themed popup list of PopupMenuItem rows. loadItems must run first: its first
 * call inflates the layout, sizes the list to the widest item, picks a background from the theme,
 * creates a focusable PopupWindow with a BackKeyListener and attaches a MenuAdapter that reads the
 * shared items field; later calls only swap items and refresh the adapter. The three show methods
 * toggle the window and install a click listener that reports the clicked item's itemValue to the
 * OnItemSelectedListener, and only showAt's listener also dismisses.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;

import info.gallery.app.R;

import java.util.List;

public class PopupMenu {

    /**
     * Null until the first non-empty loadItems call; dismiss, setAnimationStyle and every show
     * method do nothing while it is null.
     */
    PopupWindow popupWindow;
    View menuView;
    View menuBgView;
    /**
     * Shared with MenuAdapter, which reads rows from this field on each lookup rather than keeping
     * its own copy.
     */
    List items;
    OnItemSelectedListener listener;
    MenuAdapter adapter;
    private Context context;
    private ListView listView;
    // -1 means the theme has not been loaded yet
    int theme = -1;

    public PopupMenu(Context context) {
        this.context = context;
    }

    // Width of the widest item view, but at least 196dp
    private static int measureMaxWidth(Context context, ViewGroup viewGroup, List list) {
        int maxWidth = 0;
        for (Object element : list) {
            PopupMenuItem item = (PopupMenuItem)element;
            View view = item.getView();
            if (view != null) {
                // Both specs 0 mean MeasureSpec.UNSPECIFIED, so each item view reports its natural
                // width; items without a view are skipped.
                view.measure(0, 0);
                int width = view.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        }

        // Example: if dipToPx gives 392px, a widest item of 300px yields 392px, while one of 450px
        // yields 450px.
        int minWidth = ScreenUtils.dipToPx(context, 196.0f);
        if (maxWidth < minWidth)
            maxWidth = minWidth;
        return maxWidth;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void setMainLayoutBackground(int resId) {
        if (menuView != null)
            menuView.findViewById(R.id.menu_main_layout).setBackgroundResource(resId);
    }

    /**
     * A call while the menu is showing closes it instead of reopening it; otherwise the menu is
     * anchored top-right, offset by half the anchor width less 20dp and by the anchor height plus
     * 16dp.
     */
    public void showAtTopEnd(View view) {
        if (popupWindow == null)
            return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, view.getWidth() / 2 - ScreenUtils.dipToPx(context, 20.0f), view.getHeight() + ScreenUtils.dipToPx(context, 16.0f));
            // The listener is replaced on every show, so the show method used last decides whether
            // a click also dismisses the window.
            if (listView != null)
                listView.setOnItemClickListener(new FirstItemClickListener(this));
        }
    }

    public void showAt(View view, int gravity, int x, int y) {
        if (popupWindow == null)
            return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, gravity, x, y);
            if (listView != null)
                listView.setOnItemClickListener(new DismissItemClickListener(this));
        }
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List list) {
        this.loadItems(list);
    }

    public void setAnimationStyle(int animationStyle) {
        // 0 is treated as no style and leaves the current animation untouched.
        if (animationStyle != 0 && popupWindow != null)
            popupWindow.setAnimationStyle(animationStyle);
    }

    public void showAtBottomEnd(View view) {
        if (popupWindow == null)
            return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Bottom-right variant: x is half the anchor width less 40dp, y is the anchor height
            // less 5dp.
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, view.getWidth() / 2 - ScreenUtils.dipToPx(context, 40.0f),
                    view.getHeight() - ScreenUtils.dipToPx(context, 5.0f));
            if (listView != null)
                listView.setOnItemClickListener(new ItemClickListener(this));
        }
    }

    public void loadItems(List items) {
        // A null or empty list is ignored, keeping any earlier items and window in place.
        if (items == null || items.size() == 0)
            return;
        this.items = items;
        if (popupWindow == null) {
            menuView = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_new_menu, null);
            listView = (ListView)menuView.findViewById(R.id.photo_trim_menu_list);
            // List and background get the same measured width so the themed backdrop matches the
            // rows.
            listView.getLayoutParams().width = measureMaxWidth(context, listView, items);
            // A value given to setTheme before the first load wins; otherwise it is read once from
            // ThemeHelper, and setTheme after the window exists no longer changes its background.
            if (theme == -1)
                theme = ThemeHelper.getInstance(QuickApp.getInstance()).getThemeType();
            menuBgView = menuView.findViewById(R.id.menu_main_layout_bg);
            menuBgView.getLayoutParams().width = measureMaxWidth(context, listView, items);
            // 1 selects the white background; any other theme value selects the black one.
            if (theme == 1) {
                menuView.findViewById(R.id.menu_main_layout).setBackgroundResource(R.drawable.photostrim_tag_photo_menu_white_bg);
            } else {
                menuView.findViewById(R.id.menu_main_layout).setBackgroundResource(R.drawable.photostrim_tag_photo_menu_black_bg);
            }
            listView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // true makes the window focusable so the content view can receive key events.
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Focusable in touch mode so BackKeyListener still receives the menu and back keys
            // while the popup is open.
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new BackKeyListener(this));
            adapter = new MenuAdapter(this, context, items);
            listView.setAdapter(adapter);
        } else {
            // Later loads reuse the window: the adapter picks up the new items field, but the list
            // and background widths stay as measured for the first list.
            adapter.notifyDataSetChanged();
        }
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}

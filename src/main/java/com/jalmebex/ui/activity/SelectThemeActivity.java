/*
 * Shows a grid of selectable themes. onCreate first adds one item per built-in theme id, reading
 * action bar, background and icon colors from that theme's style. It then pairs each preset action
 * bar color with the dark and light color styles. A global layout listener registered in onCreate
 * and removed in onDestroy adjusts the column count, and item clicks go to ThemeSelectListener.
 */
package com.jalmebex.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.graphics.icons.IconLoader;

import info.quickpic.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectThemeActivity extends AnimationResources {
    /**
     * Action bar colors as packed ARGB ints. Only entries whose top byte is 255 also get a dark
     * variant, so the 19 entries give at most 38 items.
     */
    public static final int[] presetColors = new int[]{-1073741824, -1071636448, -769226, -1499549, -6543440, -10011977, -12627531, -16541188, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -43230, -8825528, -10453621};
    /**
     * Built-in ids passed to getThemeStyle. Preset items use -2 for light and -3 for dark instead.
     */
    public static final int[] themeIds = new int[]{0, 1, 2, 3};
    GridView gridView;
    Drawable doneIcon;
    int iconSize;
    /**
     * Placeholder until onCreate replaces it with 144 dp in pixels, for example 288 at density
     * 2.0.
     */
    int itemWidth = 144;
    /**
     * Built-in themes come first, then presets in array order. 4 plus at most 38 items stays
     * within the initial capacity of 64.
     */
    final ArrayList items = new ArrayList(64);
    final HashMap itemCache = new HashMap(4);
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ColumnCountLayoutListener(this);
    private final BaseAdapter adapter = new ThemeListAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(this);
        gridView.setNumColumns(2);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setContentView(gridView);
        enableHomeAsUp(true);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        // At density 1.5 the icon is 36 px, the item 216 px and the padding 6 px.
        iconSize = (int) (24.0f * density);
        itemWidth = (int) (144.0f * density);
        doneIcon = IconLoader.load(resources, R.raw.ic_menu_done, iconColor);
        int padding = (int) (4.0f * density);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setBackgroundColor(-2236963);
        // The selector is drawn on top only from API 11.
        gridView.setDrawSelectorOnTop(Build.VERSION.SDK_INT >= 11);
        TypedValue typedValue = new TypedValue();
        // A single Theme is reused. Each applyStyle with force true overlays the new style on the
        // earlier ones, so an attribute that a later style does not set keeps the previous value.
        Resources.Theme theme = resources.newTheme();
        // typedValue is shared, so each color is read right after its own resolveAttribute call.
        for (int i : themeIds) {
            int style = getThemeStyle(i);
            theme.applyStyle(style, true);
            theme.resolveAttribute(R.attr.colorActionBar, typedValue, true);
            int actionBarColor = resources.getColor(typedValue.resourceId);
            theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
            int backgroundColor = resources.getColor(typedValue.resourceId);
            theme.resolveAttribute(R.attr.colorActionIcon, typedValue, true);
            items.add(new ThemeItem(i, style, actionBarColor, backgroundColor, resources.getColor(typedValue.resourceId)));
        }
        theme.applyStyle(R.style.Theme_DarkColor, true);
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
        int darkBackground = resources.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.colorActionIcon, typedValue, true);
        int darkIcon = resources.getColor(typedValue.resourceId);
        theme.applyStyle(R.style.Theme_LightColor, true);
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
        int lightBackground = resources.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.colorActionIcon, typedValue, true);
        int lightIcon = resources.getColor(typedValue.resourceId);
        for (int actionBarColor : presetColors) {
            // Dark variants only for fully opaque colors
            if (actionBarColor >>> 24 == 255) {
                items.add(new ThemeItem(-3, R.style.Theme_DarkColor, actionBarColor, darkBackground, darkIcon));
            }
            items.add(new ThemeItem(-2, R.style.Theme_LightColor, actionBarColor, lightBackground, lightIcon));
        }
        // The adapter is attached only after items is complete.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ThemeSelectListener(this));
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the listener does not outlive the activity's views.
        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroy();
    }
}

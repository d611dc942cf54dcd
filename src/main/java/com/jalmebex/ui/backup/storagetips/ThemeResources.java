/*
 * Maps the theme type from ThemeHelper, fetched with the QuickApp context, to colors and drawable
 * selectors. Type 1 gets the dark colors, and type 0 or any other value gets the light ones. The
 * theme is read again on every call, so the results follow a theme change without any caching.
 */
package com.jalmebex.ui.backup.storagetips;

import android.graphics.Color;

import com.jalmebex.PicFolder.QuickApp;

import info.photo.gallery.R;

public class ThemeResources {

    private static final String COLOR_WHITE_1 = "#f3f3f3";
    private static final String COLOR_BLACK = "#000000";

    /**
     * The background and the panel share the same values: #f3f3f3 for type 0 or unknown types, and
     * #000000 for type 1.
     */
    public static int getThemeBackgroundColor() {
        int color = Color.parseColor(COLOR_WHITE_1);
        switch (ThemeHelper.getInstance(QuickApp.getContext()).getThemeType()) {
            case 0:
                color = Color.parseColor(COLOR_WHITE_1);
                break;
            case 1:
                color = Color.parseColor(COLOR_BLACK);
                break;
            default:
                color = Color.parseColor(COLOR_WHITE_1);
                break;
        }
        return color;
    }

    /**
     * Returns the same colors as getThemeBackgroundColor.
     */
    public static int getThemePanelColor() {
        int color = Color.parseColor(COLOR_WHITE_1);
        switch (ThemeHelper.getInstance(QuickApp.getContext()).getThemeType()) {
            case 0:
                color = Color.parseColor(COLOR_WHITE_1);
                break;
            case 1:
                color = Color.parseColor(COLOR_BLACK);
                break;
            default:
                color = Color.parseColor(COLOR_WHITE_1);
                break;
        }
        return color;
    }

    /**
     * The border uses #bebebe for type 0 or unknown types and #323232 for type 1.
     */
    public static int getThemeBorderColor() {
        int color = Color.parseColor("#bebebe");
        switch (ThemeHelper.getInstance(QuickApp.getContext()).getThemeType()) {
            case 0:
                color = Color.parseColor("#bebebe");
                break;
            case 1:
                color = Color.parseColor("#323232");
                break;
            default:
                color = Color.parseColor("#bebebe");
                break;
        }
        return color;
    }

    /**
     * dialog
     */
    public static int getDialogCornerSelector() {
        // Only type 1 switches to the white-named selector; type 0 and every other value keep the
        // black-named one.
        int selectorId = R.drawable.photostrim_dialog_black_corner_selector;
        switch (ThemeHelper.getInstance(QuickApp.getContext()).getThemeType()) {
            case 1:
                selectorId = R.drawable.photostrim_dialog_white_corner_selector;
                break;
        }
        return selectorId;
    }

    /**
     * tag dialog
     */
    public static int getTagButtonSelector() {
        // Follows the same rule as the dialog selector: only type 1 picks the white-named
        // drawable.
        int selectorId = R.drawable.photostrim_tag_dialog_btn_black_bg_selector;
        switch (ThemeHelper.getInstance(QuickApp.getContext()).getThemeType()) {
            case 1:
                selectorId = R.drawable.photostrim_tag_dialog_btn_white_bg_selector;
                break;
        }

        return selectorId;
    }

}

package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import info.photo.gallery.R;

/**
 * Colours of the backup screens for the theme picked in SelectThemeActivity. The theme is read
 * from the "main_theme" preference on every call, so a theme change shows on the next lookup.
 * Themes 1, 3 and -2 are light (type 0); all others are dark (type 1), the same split
 * ThemedAlertDialog makes; type 1 has the black background ThemeResources gives it. The title
 * bar uses the "actionbar_color" preference.
 */
public class ThemeHelper {
    private static ThemeHelper instance;

    private final SharedPreferences prefs;
    private final int brandColor;
    /**
     * Set by setPrimaryTextColor / setSecondaryTextColor; null means the theme's own colour.
     */
    private Integer primaryTextColor;
    private Integer secondaryTextColor;

    private ThemeHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        brandColor = context.getResources().getColor(R.color.brand);
    }

    /**
     * One shared instance, so colours set through it are seen by every caller.
     */
    public static synchronized ThemeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static ThemeHelper getTheme(Context context) {
        return getInstance(context);
    }

    /**
     * 0 for a light theme, 1 for a dark one.
     */
    public int getThemeType() {
        int theme = prefs.getInt("main_theme", 0);
        return theme == 1 || theme == 3 || theme == -2 ? 0 : 1;
    }

    public int getStyle() {
        return getThemeType();
    }

    private boolean isLight() {
        return getThemeType() == 0;
    }

    public int getPrimaryColor() {
        return prefs.getInt("actionbar_color", brandColor);
    }

    public int getSecondaryColor() {
        return getSecondaryTextColor();
    }

    public int getAccentColor() {
        return getPrimaryColor();
    }

    public int getTitleBackgroundColor() {
        return getPrimaryColor();
    }

    /**
     * Text, icons and lines drawn on the title bar.
     */
    public int getTitleForegroundColor() {
        return 0xffffffff;
    }

    public int getBackgroundColor() {
        return isLight() ? 0xfff3f3f3 : 0xff000000;
    }

    public int getLoadingBackgroundColor() {
        return getBackgroundColor();
    }

    public int getCardBackgroundColor() {
        return isLight() ? 0xffffffff : 0xff1e1e1e;
    }

    public int getItemBackgroundColor() {
        return isLight() ? 0xffffffff : 0xff121212;
    }

    public int getChildBackgroundColor() {
        return getItemBackgroundColor();
    }

    public int getGroupBackgroundColor() {
        return isLight() ? 0xffeeeeee : 0xff1a1a1a;
    }

    public int getHeaderBackgroundColor() {
        return isLight() ? 0xffe7e7e7 : 0xff202020;
    }

    public int getPlaceholderColor() {
        return isLight() ? 0xffe7e7e7 : 0xff323232;
    }

    public int getDividerColor() {
        return isLight() ? 0xffbebebe : 0xff323232;
    }

    public int getPrimaryTextColor() {
        if (primaryTextColor != null) {
            return primaryTextColor;
        }
        return isLight() ? 0xde000000 : 0xfff3f3f3;
    }

    public int getTextColor() {
        return getPrimaryTextColor();
    }

    public void setPrimaryTextColor(int color) {
        primaryTextColor = color;
    }

    public int getSecondaryTextColor() {
        if (secondaryTextColor != null) {
            return secondaryTextColor;
        }
        return isLight() ? 0x8a000000 : 0xb3ffffff;
    }

    public void setSecondaryTextColor(int color) {
        secondaryTextColor = color;
    }

    public int getDisabledPrimaryTextColor() {
        return isLight() ? 0x61000000 : 0x61ffffff;
    }

    public int getDisabledSecondaryTextColor() {
        return isLight() ? 0x42000000 : 0x42ffffff;
    }

    public int getTitleTextColor() {
        return getPrimaryTextColor();
    }

    public int getSubTitleTextColor() {
        return getSecondaryTextColor();
    }

    public int getGroupTextColor() {
        return getPrimaryTextColor();
    }

    public int getTagTextColor() {
        return getSecondaryTextColor();
    }

    public int getEmptyTextColor() {
        return getSecondaryTextColor();
    }

    public int getIconColor() {
        return isLight() ? 0x8a000000 : 0xfff3f3f3;
    }

    public int getDisabledIconColor() {
        return isLight() ? 0x42000000 : 0x42ffffff;
    }

    /**
     * A drawable resource for menu panels.
     */
    public int getMenuBackground() {
        return isLight() ? R.drawable.photostrim_tag_photo_menu_white_bg : R.drawable.photostrim_tag_photo_menu_black_bg;
    }

    /**
     * A drawable resource for the tips panel.
     */
    public int getTipsBackground() {
        return isLight() ? R.drawable.photostrim_dialog_white_corner_selector : R.drawable.photostrim_dialog_black_corner_selector;
    }
}

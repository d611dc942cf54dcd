package com.jalmebex.ui.activity;

/**
 * One entry of the theme grid: the theme id saved as "main_theme", its style, and the colours of
 * its preview (action bar, background and icons).
 */
class ThemeItem {
    final int theme;
    final int style;
    final int actionBarColor;
    final int backgroundColor;
    final int foregroundColor;

    ThemeItem(int theme, int style, int actionBarColor, int backgroundColor, int foregroundColor) {
        this.theme = theme;
        this.style = style;
        this.actionBarColor = actionBarColor;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }
}

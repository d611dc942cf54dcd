package com.jalmebex.ui.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;

import info.quickpic.app.R;

/**
 * Base of the themed activities. onCreate applies the theme and action bar colour saved by
 * SelectThemeActivity ("main_theme" and "actionbar_color") and resolves the icon and text colours
 * of that theme.
 */
public class AnimationResources extends Activity {
    /**
     * Passed to getThemeStyle for the theme chosen in the settings, currentTheme.
     */
    public static final int SETTING_THEME = -1;
    /**
     * The theme and action bar colour read by the last themed activity created.
     */
    public static int currentTheme;
    public static int currentActionBarColor;

    /**
     * Offsets shared by the popups.
     */
    public static class AnimationStyle {
        /**
         * Distance of bottom popups from the bottom edge: the navigation bar height when the
         * window draws behind a translucent navigation bar, otherwise 0.
         */
        public static int bottom;
    }

    public int iconColor;
    public int textColor;
    private boolean exitAnimation;

    /**
     * Themes 1, 3 and -2 are light, the others dark. SETTING_THEME stands for currentTheme.
     */
    public static int getThemeStyle(int theme) {
        if (theme == SETTING_THEME) {
            theme = currentTheme;
        }
        return theme == 1 || theme == 3 || theme == -2 ? R.style.Theme_LightColor : R.style.Theme_DarkColor;
    }

    /**
     * The same style as getThemeStyle, under the name the cloud settings ask for it by.
     */
    public static int getThemeId(int theme) {
        return getThemeStyle(theme);
    }

    /**
     * The colour the context's theme gives attr, whether the attribute holds a colour or a
     * colour resource; 0 when the theme does not define it.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId);
        }
        return value.data;
    }

    public static int getAttrColor(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    public static int getIconColor(Context context) {
        return getThemeColor(context, R.attr.colorMenuIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        currentTheme = prefs.getInt("main_theme", 0);
        currentActionBarColor = prefs.getInt("actionbar_color", 0);
        setTheme(getThemeStyle(currentTheme));
        super.onCreate(savedInstanceState);
        iconColor = getIconColor(this);
        textColor = getThemeColor(this, android.R.attr.textColorPrimary);
        ActionBar actionBar = getActionBar();
        if (actionBar != null && currentActionBarColor != 0) {
            actionBar.setBackgroundDrawable(new ColorDrawable(currentActionBarColor));
        }
        if (Build.VERSION.SDK_INT >= 19
                && (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            Resources res = getResources();
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            AnimationStyle.bottom = id != 0 ? res.getDimensionPixelSize(id) : 0;
        } else {
            AnimationStyle.bottom = 0;
        }
    }

    /**
     * With enabled the activity fades in as it opens; called from onCreate.
     */
    public void setEnterAnimationEnabled(boolean enabled) {
        if (enabled) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * With enabled the activity fades out when it finishes.
     */
    public void setExitAnimationEnabled(boolean enabled) {
        exitAnimation = enabled;
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Shows the up arrow in the action bar; tapping it finishes the activity.
     */
    public void enableHomeAsUp(boolean enabled) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @TargetApi(11)
    public void setShowAsAction(MenuItem item, int actionEnum) {
        if (Build.VERSION.SDK_INT >= 11) {
            item.setShowAsAction(actionEnum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

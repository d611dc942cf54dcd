/*
 * Screen and unit helpers: pixel conversions, status bar height, and layout size and margin
 * updates. Scale factors compare the screen with a 720x1280 reference at density 2, which is
 * 360x640 dp. Both scales are computed once and cached in static fields, so later display changes
 * are not picked up.
 */
package com.jalmebex.ui.backup.storagetips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmebex.PicFolder.QuickApp;

public class ScreenUtils
{
    public static Float widthScale;
    public static Float heightScale;
    
    static {
        ScreenUtils.widthScale = null;
        ScreenUtils.heightScale = null;
    }
    
    public static float getWidthScale(final Context context) {
        if (ScreenUtils.widthScale == null) {
            // Equals the screen width in dp divided by 360. For example, 1080 px at density 3
            // gives 2160 / 2160 = 1.0, and 720 px at density 1.5 gives 1440 / 1080 ≈ 1.33.
            ScreenUtils.widthScale = getScreenWidth(context) * 2.0f / (getDensity(context) * 720.0f);
        }
        return ScreenUtils.widthScale;
    }
    
    /**
     * Codes 1 and 2 are TypedValue's dip and sp units. Codes 6 and 7 divide pixels by density or
     * scaledDensity. Code 9 multiplies by the height scale. Codes 8 and 10 scale a dp value by the
     * height or width scale and then convert it to pixels. Any other code, including 0, gives 0.
     * For example, unit 1 with value 10 at density 3 gives 30.0.
     */
    private static float convertUnit(final Context context, int unit, float value, final DisplayMetrics displayMetrics) {
        switch (unit) {
            default: {
                value = 0.0f;
                return value;
            }
            case 1:
            case 2: {
                value = TypedValue.applyDimension(unit, value, displayMetrics);
                return value;
            }
            case 6: {
                value /= displayMetrics.density;
                return value;
            }
            case 7: {
                value /= displayMetrics.scaledDensity;
                return value;
            }
            case 9: {
                value *= getHeightScale(context);
                return value;
            }
            case 8: {
                value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale(context) * value, displayMetrics);
                return value;
            }
            case 10: {
                value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale(context) * value, displayMetrics);
                return value;
            }
        }
    }
    
    /**
     * Reads the platform's internal status_bar_height dimen id through reflection and resolves it
     * with the app's resources. On any failure it prints the stack trace and returns 0.
     */
    public static int getStatusBarHeightFromResources() {
        int height = 0;
        try {
            final Class<?> forName = Class.forName("com.android.internal.R$dimen");
            final Object dimens = forName.newInstance();
            height = QuickApp.getInstance().getResources().getDimensionPixelSize(Integer.parseInt(forName.getField("status_bar_height").get(dimens).toString()));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return height;
    }
    
    /**
     * Prefers the top of the activity's visible window frame. It falls back to the resource value
     * when the activity is null or that top is 0 or less.
     */
    public static int getStatusBarHeight(final Activity activity) {
        int windowTop = 0;
        if (activity != null) {
            windowTop = getWindowTop(activity);
        }
        if (windowTop <= 0) {
            windowTop = getStatusBarHeightFromResources();
        }
        return windowTop;
    }
    
    public static int dipToPx(final Context context, final float dip) {
        // The cast truncates toward zero, e.g. 1.5 dp at density 1.5 gives 2.25, which becomes 2.
        return (int)convertUnit(context, 1, dip, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxRounded(final Context context, final float dip) {
        // Delegates to dipToPx, so the result is truncated in the same way.
        return dipToPx(context, dip);
    }
    
    /**
     * -3 means leave that dimension as it is; -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) can still be
     * set. It does nothing when the view or its params are null.
     */
    public static void setLayoutSize(final View view, final int width, final int height) {
        if (view != null) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (width != -3) {
                    layoutParams.width = width;
                }
                if (height != -3) {
                    layoutParams.height = height;
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }
    
    /**
     * Only RelativeLayout, LinearLayout and FrameLayout params are updated; params of any other
     * type are left unchanged.
     */
    public static void setMargins(final View view, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
        if (view != null) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    applyMargins(view, (RelativeLayout.LayoutParams)layoutParams, leftMargin, topMargin, rightMargin, bottomMargin);
                }
                else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    applyMargins(view, (LinearLayout.LayoutParams)layoutParams, leftMargin, topMargin, rightMargin, bottomMargin);
                }
                else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    applyMargins(view, (FrameLayout.LayoutParams)layoutParams, leftMargin, topMargin, rightMargin, bottomMargin);
                }
            }
        }
    }
    
    /**
     * Each margin given as -3 is kept. Reassigning the params asks the view to lay out again.
     */
    private static void applyMargins(final View view, final ViewGroup.MarginLayoutParams marginLayoutParams, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
        if (view != null) {
            if (leftMargin != -3) {
                marginLayoutParams.leftMargin = leftMargin;
            }
            if (topMargin != -3) {
                marginLayoutParams.topMargin = topMargin;
            }
            if (rightMargin != -3) {
                marginLayoutParams.rightMargin = rightMargin;
            }
            if (bottomMargin != -3) {
                marginLayoutParams.bottomMargin = bottomMargin;
            }
            view.setLayoutParams(marginLayoutParams);
        }
    }
    
    public static float getHeightScale(final Context context) {
        if (ScreenUtils.heightScale == null) {
            // Equals the screen height in dp divided by 640. For example, 1920 px at density 3
            // gives 3840 / 3840 = 1.0.
            ScreenUtils.heightScale = getScreenHeight(context) * 2.0f / (getDensity(context) * 1280.0f);
        }
        return ScreenUtils.heightScale;
    }
    
    /**
     * The activity must not be null; getStatusBarHeight checks for null before calling this.
     */
    public static int getWindowTop(final Activity activity) {
        final Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.top;
    }
    
    public static int spToPx(final Context context, final float sp) {
        return (int)convertUnit(context, 2, sp, context.getResources().getDisplayMetrics());
    }
    
    public static int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    public static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    
    public static int getDisplayHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

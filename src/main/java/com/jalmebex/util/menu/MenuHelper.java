package com.jalmebex.util.menu;

import android.app.Activity;
import android.view.Menu;

/**
 * Fills option and selection menus from menu resources.
 */
public class MenuHelper {
    public static void inflate(Activity activity, int menuRes, Menu menu) {
        activity.getMenuInflater().inflate(menuRes, menu);
    }
}

/*
 * Fills a new menu for an anchor; returning false cancels showing.
 */
package com.jalmebex.menu;

import android.view.Menu;
import android.view.View;

public interface OnMenuPrepareListener {
    boolean onPrepareMenu(Menu menu, View anchor);
}

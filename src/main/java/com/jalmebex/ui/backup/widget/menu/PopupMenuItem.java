/*
 * Base for popup menu rows: each supplies its own view and an itemValue reported on click.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.view.View;

public abstract class PopupMenuItem {

    public int itemValue;

    public abstract View getView();

}

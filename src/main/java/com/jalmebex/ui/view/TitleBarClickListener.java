/*
 * Routes each click on a view to the owning TitleBar's onButtonClicked with that view.
 */
package com.jalmebex.ui.view;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    TitleBarClickListener(TitleBar parent) {
        this.titleBar = parent;
    }

    @Override
    public void onClick(View v) {
        titleBar.onButtonClicked(v);
    }
    
    final TitleBar titleBar;
}

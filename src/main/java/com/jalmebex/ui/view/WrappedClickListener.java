/*
 * Forwards clicks to another listener, but always passes the TitleBar's homeView as the clicked
 * view, whichever view was clicked.
 */
package com.jalmebex.ui.view;

import android.view.View;

class WrappedClickListener implements View.OnClickListener {
    WrappedClickListener(TitleBar parent, View.OnClickListener listener) {
        this.titleBar = parent;
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        listener.onClick(titleBar.homeView);
    }
    
    final TitleBar titleBar;
    final View.OnClickListener listener;
}

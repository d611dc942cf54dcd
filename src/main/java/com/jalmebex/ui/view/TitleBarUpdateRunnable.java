/*
 * Runs a TitleBar's update, wrapped as a Runnable for deferred execution.
 */
package com.jalmebex.ui.view;

class TitleBarUpdateRunnable implements Runnable {
    
    TitleBarUpdateRunnable(TitleBar parent) {
        this.titleBar = parent;
    }
    
    @Override
    public void run() {
        titleBar.update();
    }
    
    final TitleBar titleBar;
}

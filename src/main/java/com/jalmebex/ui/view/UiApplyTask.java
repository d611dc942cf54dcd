/*
 * RootLoader.onFinish passes this Runnable to runOnUiThread, so applyRoots updates the adapter on
 * the UI thread.
 */
package com.jalmebex.ui.view;

class UiApplyTask
implements Runnable {
    final RootLoader loader;

    UiApplyTask(RootLoader rootLoader) {
        this.loader = rootLoader;
    }

    @Override
    public void run() {
        this.loader.applyRoots();
    }
}

/*
 * Holds the AppIconLoader returned by AppIconLoader.getInstance, created when this class
 * initializes.
 */
package com.jalmebex.ui.backup.appicon;

class AppIconLoaderHolder {
    public static AppIconLoader INSTANCE = new AppIconLoader();

    AppIconLoaderHolder() {
    }
}

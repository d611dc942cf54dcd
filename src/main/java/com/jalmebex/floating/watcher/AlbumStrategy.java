/*
 * Strategy of type 2 that matches gallery apps through AppFilter and takes its on/off answers from
 * AlbumWinPolicy.
 */
package com.jalmebex.floating.watcher;

public class AlbumStrategy implements FloatStrategy {

    private boolean enabled = false;

    public AlbumStrategy() {
        // Fills the cached flag so that isActive has a value right after construction.
        refresh();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isTargetApp(String packageName, String activityName) {
        return AppFilter.isGalleryApp(packageName, activityName);
    }

    @Override
    public boolean isEnabled() {
        // Re-evaluated on every call, unlike isActive, which returns the value cached by the last
        // refresh.
        return AlbumWinPolicy.canShowAlbumWin();
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    @Override
    public void refresh() {
        enabled = AlbumWinPolicy.isAllowed();
    }
}

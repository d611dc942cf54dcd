package com.jalmebex.PicFolder;

/**
 * The view mode the folder grid was last laid out in (FolderFragment.setGridMode): 0 plain
 * thumbnails, 2 tiles with their own size, other values the default grid. 0 until a grid is shown.
 */
public class ViewMode {
    private volatile int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

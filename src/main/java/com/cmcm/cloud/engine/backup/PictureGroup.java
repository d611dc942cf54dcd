/*
 * Describes one picture folder for display: its directory path, display folder name, a sample
 * picture, a picture count and the directory paths merged into it. Its natural ordering, used when
 * PictureGrouper sorts groups, places camera folders first, then screenshot folders, then the rest
 * by case-insensitive folder name.
 */
package com.cmcm.cloud.engine.backup;

import android.text.TextUtils;

import com.jalmebex.ui.backup.appicon.AppInfo;
import com.jalmebex.ui.backup.appicon.AppType;
import com.cmcm.cloud.core.picture.model.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureGroup implements Comparable
{
    private int count;
    /**
     * Set only as a side effect of compareGroup, so it stays null until this group has been
     * compared with another that has both paths.
     */
    private AppType locationType;
    /**
     * Starts empty; initPaths replaces it with a one-element list, and merging appends the
     * directory paths of folded groups.
     */
    private List paths = new ArrayList();
    private Picture picture;
    /**
     * The picture's parent directory, which AppInfo classifies.
     */
    private String filePath;
    /**
     * Display folder name used for name ordering and for merging.
     */
    private String folderPath;
    private boolean selected;
    
    public PictureGroup() {
        super();
    }
    
    // Camera folders sort first, then screenshot folders, then the rest by folder name.
    public int compareGroup(final PictureGroup pictureGroup) {
        int order = -1;
        // If either group lacks a path, or the other group is null, the two compare as equal.
        if (TextUtils.isEmpty(this.filePath) || TextUtils.isEmpty(this.folderPath) || pictureGroup == null || TextUtils.isEmpty(pictureGroup.getFilePath()) || TextUtils.isEmpty(pictureGroup.getFolderPath())) {
            order = 0;
        }
        else {
            // Both sides are classified from the directory path, but only this side's type is
            // stored in locationType.
            this.locationType = AppInfo.getTypeForPath(this.filePath);
            if (this.locationType == AppType.Camera && AppInfo.getTypeForPath(pictureGroup.getFilePath()) != AppType.Camera) {
                order = -1;
            }
            else if (this.locationType != AppType.Camera && AppInfo.getTypeForPath(pictureGroup.getFilePath()) == AppType.Camera) {
                order = 1;
            }
            else if (this.locationType == AppType.Screenshot && AppInfo.getTypeForPath(pictureGroup.getFilePath()) != AppType.Screenshot) {
                order = -1;
            }
            else if (AppInfo.getTypeForPath(pictureGroup.getFilePath()) == AppType.Screenshot && this.locationType != AppType.Screenshot) {
                order = 1;
            }
            else if (this.folderPath.toLowerCase().compareTo(pictureGroup.getFolderPath().toLowerCase()) < 0) {
                order = -1;
            }
            else if (this.folderPath.toLowerCase().compareTo(pictureGroup.getFolderPath().toLowerCase()) <= 0) {
                order = 0;
            }
            else {
                order = 1;
            }
        }
        return order;
    }
    
    public String getFilePath() {
        return this.filePath;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public void setPicture(final Picture picture) {
        this.picture = picture;
    }
    
    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }
    
    public void setPaths(final List paths) {
        this.paths = paths;
    }
    
    public String getFolderPath() {
        return this.folderPath;
    }
    
    public void setFolderPath(final String folderPath) {
        this.folderPath = folderPath;
    }
    
    public Picture getPicture() {
        return this.picture;
    }
    
    @Override
    public int compareTo(final Object other) {
        // Throws ClassCastException if other is not a PictureGroup.
        return this.compareGroup((PictureGroup)other);
    }
    
    public int getCount() {
        return this.count;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public List getPaths() {
        return this.paths;
    }
    
    /**
     * Resets paths to just this group's own directory, discarding anything set before;
     * mergeAdjacentGroups calls it on each group that starts a merged run.
     */
    public void initPaths() {
        final List paths = new ArrayList<String>();
        paths.add(this.filePath);
        this.paths = paths;
    }
    
    public AppType getLocationType() {
        return this.locationType;
    }
}

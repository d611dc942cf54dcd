/*
 * Turns a list of pictures into folder groups for display. buildGroups makes one PictureGroup for
 * each run of consecutive pictures sharing a parent path, with the run length as its count. The
 * groups are then sorted by PictureGroup's ordering, and mergeAdjacentGroups folds neighbouring
 * selected groups that share a folder name. Pictures directly under "/" get a localized string
 * resource as their folder name, cached in a static field.
 */
package com.cmcm.cloud.engine.backup;

import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.core.picture.model.Picture;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureGrouper
{
    /**
     * Cached after the first lookup through the app's resources; the "/" fallback is never cached.
     */
    private static String sdcardName;
    
    private static PictureGroup createGroup(final Picture picture) {
        final PictureGroup pictureGroup = new PictureGroup();
        pictureGroup.setPicture(picture);
        pictureGroup.setFilePath(picture.getParentPath());
        String folderName = PathUtils.getDirectoryName(picture.getParentPath());
        // The root path is labelled with the storage name rather than the name PathUtils derives
        // from "/".
        if ("/".equals(picture.getParentPath())) {
            folderName = getSdcardName();
        }
        if (folderName == null) {
            folderName = "";
        }
        pictureGroup.setFolderPath(folderName);
        return pictureGroup;
    }
    
    private static String getSdcardName() {
        String sdcardName;
        // Without the app instance or its resources, "/" is used and the next call tries the
        // lookup again.
        if (QuickApp.getInstance() == null || QuickApp.getInstance().getResources() == null) {
            sdcardName = "/";
        }
        else if (!TextUtils.isEmpty(PictureGrouper.sdcardName)) {
            sdcardName = PictureGrouper.sdcardName;
        }
        else {
            PictureGrouper.sdcardName = QuickApp.getInstance().getResources().getString(R.string.cmcm_sdcard);
            sdcardName = PictureGrouper.sdcardName;
        }
        return sdcardName;
    }
    
    public static List groupPictures(final List pictures) {
        List mergeAdjacentGroups;
        // A null or empty input gives a new empty list.
        if (pictures == null || pictures.isEmpty()) {
            mergeAdjacentGroups = new ArrayList();
        }
        else {
            final List buildGroups = buildGroups(pictures);
            Collections.sort((List<Comparable>)buildGroups);
            mergeAdjacentGroups = mergeAdjacentGroups(buildGroups);
        }
        return mergeAdjacentGroups;
    }
    
    // Adjacent selected groups with the same folder name are folded into one group.
    private static List mergeAdjacentGroups(List groups) {
        // A single group is returned without initPaths, so its paths groups stays empty.
        if (groups.size() > 1) {
            final List merged = new ArrayList();
            for (int i = 0; i < groups.size(); ++i) {
                if (i == 0) {
                    ((PictureGroup)groups.get(0)).initPaths();
                    merged.add(groups.get(0));
                }
                else {
                    final PictureGroup current = (PictureGroup)groups.get(i);
                    final PictureGroup previous = (PictureGroup)groups.get(i - 1);
                    // The check compares with the previous input group, not the merged one.
                    // Example: three selected groups all named "DCIM" collapse into the first,
                    // with counts summed and all three directory paths in its paths.
                    if (previous.isSelected() && current.isSelected() && current.getFolderPath().equals(previous.getFolderPath())) {
                        final PictureGroup last = (PictureGroup)merged.get(merged.size() - 1);
                        last.setCount(last.getCount() + current.getCount());
                        final List paths = last.getPaths();
                        paths.add(current.getFilePath());
                        last.setPaths(paths);
                    }
                    else {
                        current.initPaths();
                        merged.add(current);
                    }
                }
            }
            groups = merged;
        }
        return groups;
    }
    
    /**
     * Consecutive pictures in one parent path form one group. Example: parent paths a, a, b, a
     * give three groups with counts 2, 1 and 1. A folder seen again later gets a second group.
     */
    private static List buildGroups(final List pictures) {
        final ArrayList groups = new ArrayList();
        String folder = "";
        int count = 0;
        PictureGroup pictureGroup = null;
        for (int i = 0; i < pictures.size(); ++i) {
            final Picture picture = (Picture)pictures.get(i);
            // Null pictures and empty parent paths are skipped without ending the current run.
            if (picture != null && !TextUtils.isEmpty(picture.getParentPath())) {
                if (!folder.equals(picture.getParentPath())) {
                    // An empty folder means no group is open yet, so the first folder change emits
                    // nothing.
                    if (!folder.equals("")) {
                        pictureGroup.setCount(count);
                        groups.add(pictureGroup);
                    }
                    pictureGroup = createGroup(picture);
                    folder = picture.getParentPath();
                    count = 1;
                }
                else {
                    ++count;
                }
            }
            // The open group is emitted at the last index even if that picture was skipped; if no
            // valid picture was seen, the result is empty.
            if (i == pictures.size() - 1 && pictureGroup != null) {
                pictureGroup.setCount(count);
                groups.add(pictureGroup);
            }
        }
        return groups;
    }
}

/*
 * File filter for picture listings: regular files pass when PictureUtil.isImageFile accepts their
 * path, and directories pass only when the constructor flag is true and their name does not start
 * with a dot.
 */
package com.cmcm.cloud.filemonitor;

import com.cmcm.cloud.core.picture.PictureUtil;

import java.io.File;
import java.io.FileFilter;

public class PictureFileFilter implements FileFilter {

    public PictureFileFilter(boolean includeDir) {
        includeHidden = includeDir;
    }

    /**
     * PictureFileWatcher passes false, so its listings contain image files only.
     */
    private boolean includeHidden = false;

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            return PictureUtil.isImageFile(pathname.getAbsolutePath());
        } else {
            if (includeHidden) {
                return !pathname.getName().startsWith(".");
            }
            return false;
        }
    }
}

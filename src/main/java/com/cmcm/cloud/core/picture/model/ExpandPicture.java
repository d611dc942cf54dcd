/*
 * Holds extra picture details on top of CMFile: a hash, taken and modified times, thumbnail and
 * original paths, a size and an orientation. Each setter stores its argument as given and each
 * getter returns it with no checks, so null paths or negative sizes pass through unchanged.
 */
package com.cmcm.cloud.core.picture.model;

import com.cmcm.cloud.core.model.CMFile;

import java.io.Serializable;

/**
 * Additional picture information.
 */
public class ExpandPicture extends CMFile implements Serializable {
    /**
     * Stored and returned as a plain string; nothing in this class computes or checks it.
     */
    private String hash;
    private long dateTaken;
    private long dateModified;
    private String thumbnailPath;
    private String originalPath;
    private long size;
    private int orientation;

    public void setOrientation(final int orientation){
        this.orientation = orientation;
    }

    public void setSize(final long size){
        this.size = size;
    }

    public void setOriginalPath(final String originalPath){
        this.originalPath = originalPath;
    }

    public void setDateTaken(final long dateTaken){
        this.dateTaken = dateTaken;
    }

    public void setThumbnailPath(final String thumbnailPath){
        this.thumbnailPath = thumbnailPath;
    }

    public void setDateModified(final long dateModified){
        this.dateModified = dateModified;
    }

    public void setHash(final String hash){
        this.hash = hash;
    }

    public long getSize(){
        return size;
    }

    /**
     * Orientation here is its own field, whereas Picture's getOrientation reads that class's width
     * field.
     */
    public int getOrientation(){
        return orientation;
    }

    public long getDateTaken(){
        return dateTaken;
    }

    public long getDateModified(){
        return dateModified;
    }

    public String getOriginalPath(){
        return originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getHash(){
        return hash;
    }
}

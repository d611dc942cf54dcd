/*
 * Describes a file on the local file system by parent directory and name, deriving its path and
 * file URI from the two, and comparing and hashing on name, parent directory and modification
 * date; the parent directory is parcelled after the base fields.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.util.file.FileUtils;

import java.io.File;

public class LocalFile extends CommonFile {
	public static final Parcelable.Creator CREATOR = new LocalFileCreator();
	
    protected final String parentDir;
    
    
    public LocalFile(char type, String parentDir, String name, String mimeType, int flags, long size, long dateModified, long dateAdded) {
        super(type, name, mimeType, flags, size, dateModified, dateAdded, null, null);
        this.parentDir = parentDir;
    }
    
    public LocalFile(Parcel src, char type) {
        super(src, type);
        parentDir = src.readString();
    }
    
    
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (o instanceof LocalFile) {
            LocalFile file = (LocalFile) o;
            return dateModified == file.dateModified 
                    && type == file.type 
                    && (name == file.name || name.equals(file.name)) 
                    && (parentDir == file.parentDir || parentDir.equals(file.parentDir));
        }
        return false;
    }
    
    public int hashCode() {
        // A null parentDir contributes 0, so hashing does not fail on a file without a parent.
        return name.hashCode() + (parentDir != null? parentDir.hashCode() : 0) + (int) dateModified;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(parentDir);
    }

    public String getPath() {
    	return FileUtils.withTrailingSeparator(parentDir) + name;
    }
    
	public Uri getUri() { 
		if (uri == null) {
			// Built with java.io.File from parent and name on first use, then cached.
			uri = Uri.fromFile(new File(parentDir, name));
		}
		return uri; 
	}
}

/*
 * Models a local directory as a folder with a path, writing its whole file list recursively into a
 * parcel and rebuilding it on the way back. Each child is written through its own writeToParcel,
 * which starts with the kind as an int, and the Parcel constructor reads that int to build a
 * LocalFolder for 'D' and a LocalFile otherwise. addChild fills the list during a directory scan,
 * sending subfolders to children only when that list exists.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.util.media.FileKinds;
import com.jalmebex.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalFolder extends CommonFolder {
	public static final Parcelable.Creator CREATOR = new LocalFolderCreator();
	
	/**
	 * Null by default; while it stays null, addChild drops subdirectory entries.
	 */
	public ArrayList children = null;
	
    protected final String path;
    
    
    public LocalFolder(CommonFile src, String path) {
        super(src);
        this.path = path;
    }
    
    public LocalFolder(String path, String title, int flags, long dateModified, long dateAdded) {
        super(title != null? title : FileUtils.getFileName(path), flags, dateModified, dateAdded, null);
        this.path = path;
    }
    
    public LocalFolder(Parcel src, char type) {
        super(src, type);
        path = src.readString();
    	int count = src.readInt();
    	CommonFile commonFile;
    	for (int i = 0; i < count; ++i) {
    		int fileType = src.readInt();
    		// 68 is the char code of 'D', the kind every folder writes first.
    		if (fileType == 68) {
    			commonFile = new LocalFolder(src, (char)fileType);
    		} else {
    			commonFile = new LocalFile(src, (char)fileType);
        	}
			files.add(commonFile);
    	}
    }
    
    
    public int indexOfUri(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            String name = uri.getLastPathSegment();
            final ArrayList files = this.files;
            final int count = files.size();
            for (int i = 0; i < count; i++) {
            	CommonFile commonFile = (CommonFile) files.get(i);
                if (commonFile instanceof LocalFile) {
                    LocalFile localFile = (LocalFile) commonFile;
                    if (localFile.name.equals(name)) {
                        return i;
                    }
                }
            }
        }
        return super.indexOfUri(uri);
    }
    
    public CommonFolder copy(boolean trim) {
        return copyTree(trim);
    }
    
    public void addChild(char type, int dateModified, String childName) {
    	// ensureCapacity only grows the list, so repeated calls cost nothing once it can hold 256
    	// entries.
    	files.ensureCapacity(256);
    	if (type != 'D') {
    		LocalFile localFile = new LocalFile(type, path, childName, FileKinds.mimeTypeOf(childName, type), 5, 0, dateModified, dateModified);
			files.add(localFile);
    	} else if (children != null) {
    		children.add(new LocalFolder(FileUtils.join(path, childName), childName, 50, dateModified, dateModified));
    	}
    }
    
    public LocalFolder copyTree(boolean trim) {
        LocalFolder newFolder = new LocalFolder(this, path);
        newFolder.currentIndex = currentIndex;
        newFolder.sortFlags = sortFlags;
        if (trim) {
        	newFolder.copyFrom(this, true);
        }
        return newFolder;
    }

	public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (o instanceof LocalFolder) {
            LocalFolder localDir = (LocalFolder) o;
            // Folders compare on path, kind and modification date, not on their contents.
            return dateModified == localDir.dateModified 
                    && type == localDir.type 
                    && (path == localDir.path || path.equals(localDir.path));
        }
        
        return false;
	}
	
	public int hashCode() {
		return path.hashCode() + (int) dateModified;
	}
    
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
    	final ArrayList files = this.files;
    	final int count = files.size();
    	// The count written here tells the Parcel constructor how many kind-prefixed children to
    	// read back.
    	dest.writeInt(count);
    	for (int i = 0; i < count; i++) {
    		CommonFile commonFile = (CommonFile) files.get(i);
    		commonFile.writeToParcel(dest, flags);
    	}
    }
	
	public Uri getUri() {
		if (uri == null) {
			uri = Uri.fromFile(new File(path));
		}
		return uri;
	}

	public String getPath() {
		return path;
	}
}

/*
 * Reads provider roots from a cursor laid out as PROJECTION and turns them into roots whose URI
 * and folder are built from the provider authority and the root's document id.
 */
package com.jalmebex.bean;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.util.content.ContentUriUtils;

public class DocumentRoot extends CommonRoot {
    @SuppressLint("NewApi")
    public static final String[] PROJECTION = { 
        "root_id", 
        "document_id", 
        "title", 
        "mime_type",
        "flags", 
        "icon",
        "summary"
    };
	 
	public static DocumentRoot fromCursor(String authority, Cursor cursor) {
        // Columns are read by position, so indices 0 to 6 must follow the order of PROJECTION;
        // column 5 is read as an int into rootType.
        String rootId = cursor.getString(0);
        String documentId = cursor.getString(1);
        String title = cursor.getString(2);
        String mimeTypes = cursor.getString(3);
        int flags = cursor.getInt(4);
        DocumentRoot root = new DocumentRoot(authority, documentId, title, mimeTypes, flags);
        root.rootType = cursor.getInt(5);
        root.rootId = rootId;
        root.summary = cursor.getString(6);
        root.cloud = CloudProvider.getCloudType(rootId);
        return root;
    }
	
	protected final String authority;
	protected final String documentId;
	
	public DocumentRoot(String authority, String documentId, String title, String mimeTypes, int flags) {
		super(title, mimeTypes, flags);
		this.authority = authority;
		this.documentId = documentId != null? documentId : "";
	}
	
	public Uri getUri() {
		if (uri == null) {
	        uri = ContentUriUtils.buildDocumentUri(authority, documentId);
		}
        return uri;
    }
	
	public String getDocumentId() {
        return documentId;
    }
	
	public DocumentFolder createFolder() {
        // The folder reuses this root's authority, document id, name, flags and dates; its last
        // argument is passed as null.
        return new DocumentFolder(authority, documentId, name, flags, dateModified, dateAdded, null);
    }
	
	public CommonFolder toFolder() {
		return createFolder();
	}
}

/*
 * Extends a file record into an ordered list of child records with a current-item cursor and
 * packed sort settings. sortFlags keeps the sort key in the low nibble and the order in the high
 * nibble; applySort picks a comparator from the key, sorts and relocates the current item, and
 * add, indexOf and findIndex then binary-search with that same comparator, so they assume the list
 * is sorted by it. Out-of-range lookups return CommonFile.EMPTY or Uri.EMPTY instead of throwing.
 */
package com.jalmebex.bean;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.jalmebex.util.file.FileUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonFolder extends CommonFile {
	public final static Comparator defaultComparator = new NameComparator();
	public final static Comparator sizeComparator = new SizeComparator();
	public final static Comparator typeComparator = new TypeComparator();
	public final static Comparator dateComparator = new DateModifiedComparator();
	public final static Comparator dateAddedComparator = new DateAddedComparator();
	public final static Comparator flagsComparator = new FlagsComparator();
	
	/**
	 * Index of the current item, or -1 when there is none; remove and applySort keep it pointing
	 * at the same item.
	 */
	public int currentIndex = -1;
	public int sortFlags = 0;
	
	protected Comparator comparator = defaultComparator;
	protected final ArrayList files = new ArrayList();
	
	public CommonFolder(CommonFile src) {
		super(src);
	}

	@TargetApi(19)
	public CommonFolder(String title, int flags, long dateModified, long dateAdded, String mimeType) {
		super('D', title, "vnd.android.document/directory", flags, 0, dateModified, dateAdded, mimeType, null);
	}

	public CommonFolder(Parcel src, char type) {
		super(src, type);
		currentIndex = src.readInt();
		sortFlags = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(currentIndex);
		dest.writeInt(sortFlags);
	}
	
	public void clear() {
		files.clear();
		currentIndex = -1;
	}
	
	public void copyFrom(CommonFolder src, boolean trim) {
		files.clear();
		if (!src.isEmpty()) {
			files.ensureCapacity(src.size());
		}
		// When src has no current item getFile returns EMPTY, and when the current item is not
		// copied, currentIndex keeps its previous value.
		CommonFile current = src.getFile(src.currentIndex);
		final ArrayList srcFiles = src.files;
		final int count = srcFiles.size();
		for (int i = 0; i < count; i++) {
			CommonFile commonFile = (CommonFile) srcFiles.get(i);
			// With trim every entry is copied; without it directory entries ('D') are left out.
			if (trim || commonFile.type != 'D') {
				if (current == commonFile) {
					currentIndex = files.size();
				}
				files.add(commonFile);
			}
		}
	}
	
	public int indexOfUri(Uri uri) {
		final ArrayList files = this.files;
		final int count = files.size();
		for (int i = 0; i < count; i++) {
			CommonFile commonFile = (CommonFile) files.get(i);
			if (commonFile.getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}
	
	public int indexOf(CommonFile commonFile) {
		// When the binary search misses, a linear scan by URI is tried, which also finds items the
		// comparator cannot locate; the negative search result is returned only when both fail.
		int fileIndex = FileUtils.binarySearch(files, commonFile, comparator);
		if (fileIndex < 0) {
			int uriIndex = indexOfUri(commonFile.getUri());
			if (uriIndex != -1) {
				return uriIndex;
			}
		}
		return fileIndex;
	}
	
	public int findIndex(CommonFile commonFile) {
		return FileUtils.binarySearch(files, commonFile, comparator);
	}
	
	public CommonFolder copy(boolean trim) {
		// Without trim the copy carries metadata, currentIndex and sortFlags but an empty file
		// list.
		CommonFolder newFolder = new CommonFolder(this);
		newFolder.currentIndex = this.currentIndex;
		newFolder.sortFlags = this.sortFlags;
		if (trim) {
			newFolder.copyFrom(this, true);
		}
		return newFolder;
	}
	
	public void applySort() {
		// Keys 1, 2, 3, 4, 7 and 8 select a comparator; any other key keeps the current one. For
		// example sortFlags 19 (0x13) has key 3 and picks typeComparator.
		switch (getSortKey()) {
		case 1:
			comparator = dateComparator;
			break;
		case 2:
			comparator = defaultComparator;
			break;
		case 3:
			comparator = typeComparator;
			break;
		case 4:
			comparator = sizeComparator;
			break;
		case 7:
			comparator = dateAddedComparator;
			break;
		case 8:
			comparator = flagsComparator;
			break;
		}
		
		// The current item is captured before sorting and looked up again afterwards because the
		// sort moves it; when there was none, EMPTY comes back and currentIndex is left as is.
		CommonFile current = getFile(currentIndex);
		FileUtils.sort(files, comparator);
		if (current != CommonFile.EMPTY) {
			currentIndex = indexOf(current);
		}
	}

	public final int getSortOrder() {
		return (sortFlags & 240) >> 4;
	}
	
	public final int getSortKey() {
		return sortFlags & 15;
	}
	
	public final boolean isSortReversed() {
		int sortKey = sortFlags & 15;
		return sortKey == 3 || sortKey == 1;
	}

	public boolean isEmpty() {
		return files.isEmpty();
	}

	public int size() {
		return files.size();
	}

	public final CommonFile getFile(int i) {
		ArrayList files = this.files;
		return i >= 0 && i < files.size() ? (CommonFile) files.get(i) : CommonFile.EMPTY;
	}

	public final CommonFile itemAt(int i) {
		return getFile(i);
	}
	
	public final Uri getUri(int i) {
		ArrayList files = this.files;
		return i >= 0 && i < files.size() ? ((CommonFile) files.get(i)).getUri() : Uri.EMPTY;
	}
	
	// Sort order goes in the high nibble, sort key in the low nibble
	public static int pack(int sortOrder, int sortKey) {
		// pack(1, 3) gives 16 | 3 = 19, which getSortOrder and getSortKey split back into 1 and 3.
		return (sortOrder << 4) | sortKey;
	}
	
	public final List getFiles() {
		ArrayList result = new ArrayList(files.size());
		final ArrayList files = this.files;
		final int count = files.size();
		for (int i = 0; i < count; i++) {
			CommonFile commonFile = (CommonFile) files.get(i);
			if (commonFile.getType() != 'D') {
				result.add(commonFile);
			}
		}
		return result;
	}
	
	public Uri getFolderUri() {
		return Uri.EMPTY;
	}
	
	public Cursor query(ContentResolver resolver, String selection) {
		return null;
	}
	
	public Object[] queryRows(ContentResolver resolver) {
		return null;
	}
	
	// Adds every CommonFile of the collection to this folder
	public void addAll(Collection list) {
		Iterator iterator = list.iterator();
		while (true) {
			Object object;
			if (!iterator.hasNext()) {
				return;
			}
			object = iterator.next();
			if (object instanceof CommonFile) {
				add((CommonFile)object);
			}
		}
	}
	
	public int add(CommonFile commonFile) {
		int i = indexOf(commonFile);
		if (i < 0) {
			// A negative search result is decoded as -i - 1, so -3 inserts at index 2; a found
			// index inserts the new entry just before the match.
			i = -i - 1;
		}
		files.add(i, commonFile);
		return i;
	}
	
	public void insert(int index, CommonFile file) {
		files.add(index, file);
	}
	
	public boolean removeFile(CommonFile commonFile) {
		int i = indexOf(commonFile);
		if (i >= 0) {
			remove(i);
			return true;
		}
		return false;
	}
	
	public boolean remove(int index) {
		int size = files.size();
		if (index >= 0 && index < size) {
			files.remove(index);
			// Keeps the cursor on the same item: with five files and currentIndex 3, removing
			// index 1 moves it to 2; a cursor at or past the new last index is clamped, so
			// removing the only file with currentIndex 0 leaves -1.
			if (currentIndex >= --size) {
				currentIndex = size - 1;
			} else if (currentIndex > index) {
				currentIndex--;
			}
			return true;
		}
		return false;
	}
	
	public void unregisterObserver(ContentResolver resolver, ContentObserver contentObserver) {
		resolver.unregisterContentObserver(contentObserver);
	}
	
	public void registerObserver(ContentResolver resolver, ContentObserver contentObserver) {
		resolver.registerContentObserver(getUri(), false, contentObserver);
	}
	
	public void bindCursor(Cursor cursor, Set capabilities) {
		
	}
	
	public void readCursor(Cursor cursor, Set capabilities) {
		
	}
	
	public void refresh(ContentResolver resolver) {
		
	}
}

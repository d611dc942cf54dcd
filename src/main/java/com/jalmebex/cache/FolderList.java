/*
 * Models one directory as a File carrying a list of FileEntry items kept in comparator order, an
 * optional list of child FolderList objects, a selected position and packed display modes. The low
 * four bits of flags choose the comparator in applySort and decide which entries get their times
 * filled by fillInfo. indexOfEntry binary-searches with sortComparator, so inserts go through
 * putEntry, and reload, applySort and full copyFrom look the selected entry up again so
 * selectedIndex follows the same file. A zero-length "!qpicfake.jpg" marker file is created,
 * detected and removed by the marker helpers.
 */
package com.jalmebex.cache;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.jni.JniUtils;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.media.FileKinds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class FolderList extends File {
    /**
     * API level 11 or newer; defaultMode uses it to choose kind 6 instead of 1.
     */
    public static final boolean supportsSdk11 = Build.VERSION.SDK_INT >= 11;
    public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    public static final Comparator nameAscComparator = new NameComparator();
    public static final Comparator nameDescComparator = new ReverseNameComparator();
    public static final Comparator timeComparator = new TimeComparator();
    public static final Comparator typeComparator = new TypeComparator();
    public static final Comparator sizeComparator = new SizeComparator();
    public static final Comparator dateComparator = new DateComparator();
    public static final Comparator extComparator = new ExtComparator();
    public static final Comparator lengthComparator = new LengthComparator();
    public String title;
    public String source;
    /**
     * Position in entries of the selected item, -1 for none.
     */
    public int selectedIndex = -1;
    // Packed modes: bits 0-3 kind, bits 4-7 source type, bits 8-11 sub type
    public int flags = 0;
    /**
     * Folder time as read by JniUtils.fuGetFileTime; isModified compares it with the current
     * value.
     */
    public int lastModified = 0;
    public int folderState = -1;
    /**
     * Folder type from QuickApp.folderSettings, set in init; defaultMode and isImageFolder test
     * it.
     */
    public int kindCode = 0;
    /**
     * Stays null until assigned elsewhere; add drops 'D' items while it is null.
     */
    public ArrayList subFolders = null;
    public final ArrayList entries = new ArrayList();
    /**
     * Must match the order of entries, since indexOfEntry binary-searches with it.
     */
    private Comparator sortComparator = nameAscComparator;

    /**
     * Example: packModes(1, 2, 3) = 0x123, giving sub type 1, source type 2 and kind 3 under the
     * layout above; arguments are not masked, so a value above 15 spills into the next field.
     */
    public static int packModes(int primary, int secondary, int tertiary) {
        return (primary << 8) | (secondary << 4) | tertiary;
    }

    /**
     * Puts primary in the source-type bits and secondary in the kind bits; packMode(0, 6) is 6.
     */
    public static int packMode(int primary, int secondary) {
        return (primary << 4) | secondary;
    }

    public FolderList(File file, int time) {
        super(file.getPath());
        init(time);
    }

    public FolderList(File parent, String child, int time) {
        super(parent, child);
        init(time);
    }

    public FolderList(String path, int time) {
        super(path);
        init(time);
    }

    private void init(int time) {
        String path = getPath();
        kindCode = QuickApp.folderSettings.getType(path);
        // A time of -1 means unknown, so the folder's current time is read from disk instead.
        if (time == -1) {
            updateModTime();
        } else {
            lastModified = time;
        }
    }

    /**
     * Index 0 picks a default kind: 2 when kindCode is 0, otherwise 6 on API 11+ or 1 below; any
     * other index is used as the kind directly. Example: nonzero kindCode on API 14 gives
     * packMode(0, 6) = 6.
     */
    public final int defaultMode(int index) {
        int subKind;
        if (index == 0) {
            if (kindCode == 0) {
                subKind = 2;
            } else if (supportsSdk11) {
                subKind = 6;
            } else {
                subKind = 1;
            }
        } else {
            subKind = index;
        }
        return packMode(0, subKind);
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setSource(String value) {
        source = value;
    }

    public String getSource() {
        return source;
    }

    public final int getKind() {
        return flags & 0xF;
    }

    public final int getVideoCount() {
        return getKind();
    }

    public final int getSourceType() {
        return (flags >> 4) & 0xF;
    }

    public final int getSubType() {
        return (flags >> 8) & 0xF;
    }

    /**
     * Kinds 2 and 4 are the name-ascending and name-descending orders in applySort.
     */
    public final boolean isFileMode() {
        int kind = getKind();
        return kind == 2 || kind == 4;
    }

    /**
     * Kinds whose entries need a filled time before searching; kinds 5 and 6 also take timeSeconds
     * from FileUtils.resolveTime in fillInfo.
     */
    public final boolean hasFileTimes() {
        int kind = getKind();
        return kind == 3 || kind == 1 || kind == 5 || kind == 6;
    }

    public final boolean hasExifTimes() {
        int kind = getKind();
        return kind == 5 || kind == 6;
    }

    public final boolean isImageFolder() {
        int subType = getSubType();
        return subType == 1 || (subType == 0 && kindCode == FolderSettings.TYPE_CAMERA);
    }

    public final int subFolderCount() {
        return subFolders != null ? subFolders.size() : 0;
    }

    public final int entryCount() {
        return entries.size();
    }

    /**
     * Out-of-range indexes, including -1, return '\0' instead of throwing.
     */
    public final char typeAt(int index) {
        if (index < 0 || index >= entries.size()) {
            return '\0';
        }
        return ((FileEntry) entries.get(index)).kind;
    }

    public final FileEntry entryAt(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return (FileEntry) entries.get(index);
    }

    public final FileEntry getEntry(int index) {
        return entryAt(index);
    }

    /**
     * Returns FileKinds.mimeTypeOf for the entry's name and kind, or null for a bad index.
     */
    public final String displayNameAt(int index) {
        FileEntry entry = this.entryAt(index);
        return entry != null ? FileKinds.mimeTypeOf(entry.name, entry.kind) : null;
    }

    public final String nameAt(int index) {
        if (index < 0 || index >= entries.size()) {
            return "";
        }
        return ((FileEntry) entries.get(index)).getFullPath();
    }

    /**
     * Out-of-range indexes give Uri.EMPTY.
     */
    public final Uri uriAt(int index) {
        if (index < 0 || index >= entries.size()) {
            return Uri.EMPTY;
        }
        return Uri.fromFile(new File(((FileEntry) entries.get(index)).getFullPath()));
    }

    public final Uri uriOf(String name) {
        return Uri.fromFile(new File(this, name));
    }

    /**
     * Builds the File from this folder and the entry's name, not from the entry's stored dirPath.
     */
    public final File fileAt(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return new File(this, ((FileEntry) entries.get(index)).name);
    }

    public final boolean isEmpty() {
        return entries.isEmpty() && (subFolders == null || subFolders.isEmpty());
    }

    /**
     * folderState caches whether the folder is hidden from the gallery (FileUtils.setHidden's
     * ".nomedia" marker): -1 unknown, 1 hidden, 0 not. forceCheck repeats the test.
     */
    public boolean isDirectoryCached(boolean forceCheck) {
        if (folderState == -1 || forceCheck) {
            if (new File(this, ".nomedia").exists()) {
                folderState = 1;
            } else {
                folderState = 0;
            }
        }
        return folderState == 1;
    }

    /**
     * The selected entry is captured first because clearAll resets selectedIndex to -1; after
     * loading, the same file is searched for again so the selection survives a reorder.
     */
    public int reload(boolean rescan) {
        FileEntry selectedEntry = this.entryAt(selectedIndex);
        clearAll();
        updateModTime();
        int count = QuickApp.folderLoader.load(this, rescan);
        // When the loader reports one item and a zero-length marker exists, the count drops to 0,
        // e.g. a folder holding only the marker reports empty.
        if (count == 1 && removeEmptyPlaceholder()) {
            count--;
        }
        if (selectedEntry != null) {
            // An entry built with time -1 needs its real time before the time-based search in
            // indexOfEntry.
            if (hasFileTimes() && selectedEntry.time == -1) {
                fillInfo(selectedEntry);
            }
            selectedIndex = indexOfEntry(selectedEntry);
        }
        return count;
    }

    public void applySort() {
        // Kind 0 and kinds above 8 keep the previous comparator; the selection is looked up again
        // after sorting so it stays on the same entry.
        switch (getKind()) {
            case 2:
                sortComparator = nameAscComparator;
                break;
            case 3:
                sortComparator = timeComparator;
                break;
            case 4:
                sortComparator = nameDescComparator;
                break;
            case 5:
                sortComparator = sizeComparator;
                break;
            case 6:
                sortComparator = dateComparator;
                break;
            case 7:
                sortComparator = extComparator;
                break;
            case 8:
                sortComparator = lengthComparator;
                break;
            case 1:
                sortComparator = typeComparator;
                break;
            default:
                break;
        }
        FileEntry selectedEntry = this.entryAt(selectedIndex);
        FileUtils.sort(entries, sortComparator);
        if (selectedEntry != null) {
            selectedIndex = indexOfEntry(selectedEntry);
        }
    }

    public final boolean isModified() {
        return lastModified != JniUtils.fuGetFileTime(getPath());
    }

    public void updateModTime() {
        lastModified = JniUtils.fuGetFileTime(getPath());
    }

    /**
     * flags are taken from source only when none are set here. A full copy replaces entries with
     * the source's FileEntry references and copies subFolders into a new list; a partial copy
     * keeps this folder's lists and adopts the source's selection only when nothing is selected
     * here.
     */
    public void copyFrom(FolderList source, boolean full) {
        if (flags == 0) {
            flags = source.flags;
        }
        lastModified = source.lastModified;
        folderState = source.folderState;
        kindCode = source.kindCode;
        if (full) {
            FileEntry selectedEntry = this.entryAt(selectedIndex);
            entries.clear();
            entries.addAll(source.entries);
            if (source.subFolders != null) {
                subFolders = new ArrayList(source.subFolders);
            } else {
                subFolders = null;
            }
            if (selectedEntry != null) {
                selectedIndex = indexOfEntry(selectedEntry);
            }
        } else if (selectedIndex == -1) {
            selectedIndex = source.selectedIndex;
        }
    }

    public void addAllList(List list) {
        entries.addAll(list);
    }

    public void addAllEntries(Collection collection) {
        for (Object element : collection) {
            if (element instanceof FileEntry) {
                removeEntry((FileEntry) element);
            }
        }
    }

    public void add(char kind, int time, long size, String name) {
        // 'D' items become child FolderList objects only when subFolders already exists; other
        // kinds are appended without sorting, so indexOfEntry's binary search relies on a later
        // applySort.
        if (kind == 'D') {
            if (subFolders != null) {
                subFolders.add(new FolderList(this, name, time));
            }
        } else {
            entries.add(new FileEntry(getPath(), name, kind, time, time, size));
        }
    }

    /**
     * Zeroing lastModified and folderState makes isModified and isDirectoryCached read from disk
     * again.
     */
    public void clearAll() {
        subFolders = null;
        entries.clear();
        selectedIndex = -1;
        lastModified = 0;
        folderState = -1;
    }

    // Returns the index of the entry, or a negative insertion point when not found
    public int indexOfEntry(FileEntry target) {
        // An unknown time (-1) is filled first so time-ordered comparators see real values.
        if (hasFileTimes() && target.time == -1) {
            fillInfo(target);
        }

        int index = FileUtils.binarySearch(entries, target, sortComparator);
        if (index < 0) {
            // On a miss, falls back to the first entry with the same name, so a file whose time
            // changed is still found; this non-negative index makes putEntry overwrite it instead
            // of inserting.
            int nameIndex = indexOfName(target.name);
            if (nameIndex != -1) {
                return nameIndex;
            }
        }
        return index;
    }

    public int indexOfName(String name) {
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            if (((FileEntry) entries.get(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * time comes from JniUtils.fuGetFileTime; for kinds 5 and 6 timeSeconds is
     * FileUtils.resolveTime's millisecond value divided by 1000, e.g. 1500000 gives 1500; other
     * kinds copy time.
     */
    public void fillInfo(FileEntry entry) {
        String path = entry.getFullPath();
        entry.time = JniUtils.fuGetFileTime(path);
        if (hasExifTimes()) {
            entry.timeSeconds = (int) (FileUtils.resolveTime(new File(path), entry.kind, new File(path).lastModified()) / 1000L);
        } else {
            entry.timeSeconds = entry.time;
        }
    }

    /**
     * Found entries are updated in place; otherwise the negative result decodes to the insertion
     * point, e.g. -3 becomes index 2, which keeps the order.
     */
    public int putEntry(FileEntry entry) {
        int index = indexOfEntry(entry);
        if (index >= 0) {
            ((FileEntry) entries.get(index)).copyFrom(entry);
        } else {
            index = -index - 1;
            entries.add(index, entry);
        }
        return index;
    }

    /**
     * Only returns the path's position or insertion point; nothing is added. The -1 time makes
     * indexOfEntry fill times first.
     */
    public int addPath(String path, char kind) {
        return indexOfEntry(new FileEntry(new File(path), kind, -1));
    }

    public int addFile(File file, char kind) {
        return indexOfEntry(new FileEntry(file, kind, -1));
    }

    /**
     * Example with 5 entries: selected 4, remove 1 leaves 4 and clamps selection to 3; selected 2,
     * remove 0 shifts it to 1; removing the only entry sets it to -1.
     */
    public boolean removeAt(int index) {
        int count = entries.size();
        if (index < 0 || index >= count) {
            return false;
        }
        entries.remove(index);
        count--;
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        } else if (selectedIndex > index) {
            selectedIndex--;
        }
        return true;
    }

    public boolean removeEntry(FileEntry entry) {
        int index = indexOfEntry(entry);
        if (index >= 0) {
            return removeAt(index);
        }
        return false;
    }

    /**
     * The entry is removed and reinserted through putEntry so its new name lands in order; returns
     * that position, or -1 when there is no entry or the rename fails.
     */
    public int renameAt(int index, String newName) {
        FileEntry entry = this.entryAt(index);
        if (entry != null && renameEntry(this, entry, newName)) {
            removeAt(index);
            return putEntry(entry);
        }
        return -1;
    }

    /**
     * The old extension is kept: renaming "a.jpg" to "b" gives "b.jpg"; entry.name changes only
     * after FileUtils.rename reports success.
     */
    public static boolean renameEntry(File parent, FileEntry entry, String newName) {
        String extension = FileUtils.getExtension(entry.name, false);
        if (extension.length() > 0) {
            newName += "." + extension;
        }
        if (FileUtils.rename(new File(parent, entry.name), newName)) {
            entry.name = newName;
            return true;
        }
        return false;
    }

    /**
     * True when the marker exists or FileUtils.createFile succeeds in making it.
     */
    public static boolean hasFakeMarker(File file) {
        File marker = new File(file, "!qpicfake.jpg");
        return marker.exists() || FileUtils.createFile(marker);
    }

    public static boolean fakeMarkerExists(File file) {
        return new File(file, "!qpicfake.jpg").exists();
    }

    /**
     * True only if a zero-length marker existed and FileUtils.deleteFile removed it.
     */
    public static boolean isEmptyPlaceholder(File file) {
        File marker = new File(file, "!qpicfake.jpg");
        return marker.exists() && marker.length() == 0L &&
            FileUtils.deleteFile(marker);
    }

    /**
     * Returns whether a zero-length marker exists, but drops it from entries only when it is the
     * sole entry.
     */
    public boolean removeEmptyPlaceholder() {
        File marker = new File(this, "!qpicfake.jpg");
        boolean isEmpty = marker.exists() && marker.length() == 0L;
        if (isEmpty && entries.size() == 1 &&
            "!qpicfake.jpg".equals(entryAt(0).name)) {
            removeAt(0);
        }
        return isEmpty;
    }

    /**
     * Counts must match; then the first prefixLength entries, clamped to the count, are compared
     * with FileEntry.equals. Example: 10 entries each with prefixLength 20 compares all 10.
     */
    public boolean hasSamePrefix(FolderList other, int prefixLength) {
        int count = entryCount();
        if (count != other.entryCount()) {
            return false;
        }
        if (prefixLength > count) {
            prefixLength = count;
        }
        for (int i = 0; i < prefixLength; i++) {
            if (!entries.get(i).equals(other.entryAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test-or-create as hasFakeMarker, applied to this folder.
     */
    public boolean hasFakeMarkerFile() {
        File marker = new File(this, "!qpicfake.jpg");
        return marker.exists() || FileUtils.createFile(marker);
    }
}

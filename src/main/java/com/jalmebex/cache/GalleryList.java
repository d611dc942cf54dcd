/*
 * Keeps a list of folder objects sorted by one active comparator, with a set of lowercase path
 * hashes beside it and per-package counts and paths filled from app info. setSortMode decodes a
 * packed sort mode and picks the comparator. findIndex finds a folder by binary search with that
 * comparator, and falls back to a linear path scan when the hash set says the folder is listed.
 * addAndLocate removes any equal entry, inserts at the binary-search insertion point, then moves
 * the current folder to index 1; removals and resort move it there too. Only changes to items take
 * the write lock and reads the read lock; the hash set and maps are updated outside it.
 */
package com.jalmebex.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.appicon.AppInfo;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.media.FileKinds;
import com.jalmebex.util.text.NaturalCompare;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GalleryList {
    public static final Comparator byPathThenDate = new BySecondaryBAsc();
    public static final Comparator byPathThenName = new BySecondaryBDesc();
    public static final Comparator byFolderThenName = new BySecondaryCAsc();
    public static final Comparator byKind = new BySecondaryCDesc();
    public static final Comparator byLength = new BySecondaryAAsc();
    public static final Comparator byTag = new BySecondaryADesc();
    public static final Comparator byFolderThenNameDesc = new BySecondaryDAsc();
    public static final Comparator byKindDesc = new BySecondaryDDesc();

    /**
     * Shared by every instance; when true, comparePathThenDate compares titles, falling back to
     * names, instead of names.
     */
    private static boolean alternateNameSort = false;

    public static final Comparator byPath = new PrimaryOrderComparator();

    /**
     * Default mode is not reversed, key 0, field 1: (0<<16)|(1<<8)|0 = 256, which setSortMode maps
     * to byFolderThenName, the same comparator set on the next line.
     */
    private int sortMode = buildSortFlags(false, 0, 1);
    public Comparator comparator = byFolderThenName;
    /**
     * Must stay in comparator order for findIndex's binary search to work, apart from the current
     * folder that moveCurrentToFront places at index 1.
     */
    private final ArrayList items = new ArrayList(256);
    /**
     * Holds the hashCode of each listed folder's lowercase path, so findIndex can tell a missed
     * binary search from a folder that is really absent.
     */
    private final HashSet pathHashes = new HashSet(256);
    /**
     * Both maps are keyed by package name: counts holds how many listed folders belong to the
     * package, and paths holds the last folder path recorded for it.
     */
    private HashMap counts = new HashMap();
    private HashMap paths = new HashMap();
    /**
     * Guards only the items list.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Returns 0 when either folder is null or both paths are equal ignoring case, otherwise their
     * natural order. For example, "/DCIM/Camera" and "/dcim/camera" compare 0, so such paths count
     * as the same folder everywhere this is used.
     */
    public final static int comparePath(FolderList first, FolderList second) {
        int result = 0;
        if (first != null && second != null) {
            String firstPath = first.getPath();
            String secondPath = second.getPath();
            // A length mismatch already proves the paths differ, so equalsIgnoreCase runs only for
            // paths of equal length.
            if (firstPath.length() != secondPath.length() || !firstPath.equalsIgnoreCase(secondPath)) {
                result = NaturalCompare.instance.compare(firstPath, secondPath);
            }
        }

        return result;
    }

    // Packs the reversed flag into bits 16+, the sort field into bits 8-15 and the key into bits 0-7.
    public static int buildSortFlags(boolean reversed, int key, int field) {
        byte reversedBit = 0;
        if (reversed) {
            reversedBit = 1;
        }

        return reversedBit << 16 | field << 8 | key;
    }

    /**
     * Names the folder from app info when its path maps to one, else from its own name. The
     * package is counted only when the folder's path hash is not yet listed and the app is
     * installed, so an already listed folder is not counted twice. Message 12 carrying the folder
     * is posted to the handler in both cases.
     */
    private void updateItemInfo(FolderList folder, Handler handler) {
        AppInfo appInfo = AppIconLoader.getInstance().getAppInfo(folder.getPath());
        if (appInfo != null && appInfo.getName() != null) {
            folder.setTitle(appInfo.getName());
            String packageName = appInfo.getPackageName();
            folder.setSource(packageName);
            int pathHash = folder.getPath().toLowerCase().hashCode();
            if (!this.pathHashes.contains(pathHash) && appInfo.isInstalled()) {
                this.counts.put(packageName, this.getCount(packageName) + 1);
                this.paths.put(packageName, folder.getPath());
            }
        } else {
            folder.setTitle(folder.getName());
        }

        handler.obtainMessage(12, 0, 0, folder).sendToTarget();
    }

    /**
     * Equal paths compare 0 whatever their times. Otherwise, for example, lastModified 10 against
     * 7 gives 3, so the first folder sorts after the second.
     */
    public static final int compareByName(FolderList first, FolderList second) {
        int result = 0;
        int pathResult;
        if (first != null && second != null) {
            if ((pathResult = comparePath(first, second)) != 0) {
                // Distinct paths are ordered first by modification time, with the path result as
                // tiebreak.
                result = first.lastModified - second.lastModified;
                if (result == 0) {
                    result = pathResult;
                }
            } else {
                result = pathResult;
            }
        }

        return result;
    }

    public static void setAlternateNameSort(boolean enabled) {
        alternateNameSort = enabled;
    }

    /**
     * Static bridge that lets other classes in the package run the private instance method.
     */
    static void updateItemInfo(GalleryList list, FolderList folder, Handler handler) {
        list.updateItemInfo(folder, handler);
    }

    /**
     * For distinct paths the names are compared naturally, and a name tie falls back to the path
     * result, so two distinct folders never compare 0.
     */
    public static final int comparePathThenDate(FolderList first, FolderList second) {
        int result = 0;
        if (first != null && second != null) {
            int pathResult;
            if ((pathResult = comparePath(first, second)) != 0) {
                String firstName;
                String secondName;
                if (!isAlternateNameSort()) {
                    firstName = first.getName();
                    secondName = second.getName();
                } else {
                    firstName = first.getTitle();
                    secondName = second.getTitle();
                    if (firstName == null) {
                        firstName = first.getName();
                    }

                    if (secondName == null) {
                        secondName = second.getName();
                    }
                }

                if ((result = NaturalCompare.instance.compare(firstName, secondName)) == 0) {
                    result = pathResult;
                }
            } else {
                result = pathResult;
            }
        }

        return result;
    }


    /**
     * Folders with entries sort ahead of empty ones: an empty first folder scores 1 and a
     * non-empty second scores 0, giving 1, so the first sorts after. Folders that are both empty
     * or both non-empty are ordered by natural name, with the path result as tiebreak.
     */
    public static final int compareFolderThenName(FolderList first, FolderList second) {
        int result = 0;
        if (first != null && second != null) {
            int pathResult;
            if ((pathResult = comparePath(first, second)) != 0) {
                byte firstEmpty = 0;
                if (first.entryCount() > 0) {
                    firstEmpty = 0;
                } else {
                    firstEmpty = 1;
                }

                int secondEmpty = 0;
                if (second.entryCount() > 0) {
                    secondEmpty = 0;
                } else {
                    secondEmpty = 1;
                }

                if (firstEmpty == secondEmpty) {
                    if ((result = NaturalCompare.instance.compare(first.getName(), second.getName())) == 0) {
                        result = pathResult;
                    }
                } else {
                    result = firstEmpty - secondEmpty;
                }
            } else {
                result = pathResult;
            }
        }

        return result;
    }

    public static final int compareByKind(FolderList first, FolderList second) {
        int result = 0;
        if (first != null && second != null) {
            // Camera folders sort first, then subtype 1 ahead of the rest. There is no
            // path tiebreak, so distinct folders can compare 0 and findIndex may need its linear
            // fallback.
            if (first.kindCode == FolderSettings.TYPE_CAMERA) {
                result = second.kindCode == FolderSettings.TYPE_CAMERA ? 0 : -1;
            } else if (second.kindCode == FolderSettings.TYPE_CAMERA) {
                result = 1;
            } else {
                int firstSubType = first.getSubType();
                int secondSubType = second.getSubType();
                // Neither folder is a camera folder in this branch, so a match here means subtype
                // 1. Matches score 0 and others 1, so a matching first folder against a
                // non-matching second gives 0 - 1 = -1.
                boolean firstMatches = firstSubType == 1 || firstSubType == 0 && first.kindCode == FolderSettings.TYPE_CAMERA;
                boolean secondMatches = secondSubType == 1 || secondSubType == 0 && second.kindCode == FolderSettings.TYPE_CAMERA;
                result = (firstMatches ? 0 : 1) - (secondMatches ? 0 : 1);
            }
        }

        return result;
    }

    /**
     * Called by addAndLocate before reinsertion, and only acts when the folder holds exactly one
     * entry.
     */
    private void releaseIfOpen(FolderList folder) {
        if (folder != null && folder.entryCount() == 1) {
            folder.removeEmptyPlaceholder();
        }

    }

    /**
     * Returns the removed index, or a negative value when the folder is null or not listed. A
     * non-zero flags value on the incoming folder is copied onto the listed one and saved before
     * removal. The cache entry is invalidated only when the two folders fail hasSamePrefix with 4.
     */
    private int removeItem(FolderList folder) {
        int index = 0;
        if (folder == null) {
            index = -1;
        } else if ((index = this.findIndex(folder)) >= 0) {
            FolderList existing = (FolderList) this.items.get(index);
            if (existing.flags != folder.flags && folder.flags != 0) {
                existing.flags = folder.flags;
                FolderSettings.getInstance(QuickApp.getAppContext()).saveFlags(existing);
            }

            this.lock.writeLock().lock();
            this.items.remove(index);
            this.lock.writeLock().unlock();
            this.pathHashes.remove(existing.getPath().toLowerCase().hashCode());
            if (!folder.hasSamePrefix(existing, 4)) {
                QuickApp.folderCache.invalidate(existing);
            }
        }

        return index;
    }

    /**
     * insertionIndex gives -1 when the folder is still listed; then nothing is inserted, but the
     * path hash is still added.
     */
    private int insertItem(FolderList folder) {
        int index = this.insertionIndex(folder);
        if (index >= 0) {
            this.lock.writeLock().lock();
            this.items.add(index, folder);
            this.lock.writeLock().unlock();
        }

        this.pathHashes.add(folder.getPath().toLowerCase().hashCode());
        return index;
    }

    /**
     * Turns binarySearch's miss result -(insertion point)-1 into the insertion point: for example,
     * -3 gives 2. A hit gives -1, so nothing is inserted twice.
     */
    private int insertionIndex(FolderList folder) {
        int index = -1;
        if (folder != null) {
            int found = this.findIndex(folder);
            if (found < 0) {
                index = -found - 1;
            } else {
                index = -1;
            }
        }

        return index;
    }

    public static boolean isAlternateNameSort() {
        return alternateNameSort;
    }


    // Keeps the current folder pinned near the top of the list; returns true if it was moved.
    private boolean moveCurrentToFront() {
        boolean moved = false;
        if (this.items != null && QuickApp.currentFolder != null) {
            this.lock.readLock().lock();
            int index = this.items.indexOf(QuickApp.currentFolder);
            this.lock.readLock().unlock();
            if (index >= 0) {
                int size = this.items.size();
                // Skips the move when the current folder is the only item at index 0 or already
                // sits at index 1. For example, with size 5 and index 3 it is removed, then
                // inserted at 1. This breaks strict comparator order, one case findIndex's linear
                // fallback handles.
                if ((index != 0 || size != 1) && (index != 1 || size <= 1)) {
                    this.lock.writeLock().lock();
                    this.items.remove(index);
                    this.items.add(size > 0 ? 1 : 0, QuickApp.currentFolder);
                    this.lock.writeLock().unlock();
                    moved = true;
                } else {
                    moved = false;
                }
            } else {
                moved = false;
            }
        } else {
            moved = false;
        }

        return moved;
    }

    public final int getSortKey() {
        // The key is the low 8 bits of the mode built by buildSortFlags.
        return this.sortMode & 255;
    }

    /**
     * Returns -1 when the index is out of range, the folder has no parent, a folder with the new
     * name already exists, or the rename returns false or throws. On success the new folder copies
     * the old one's state, the old entry is removed, and the new one is inserted at its sorted
     * position, which is returned.
     */
    public int renameItem(int index, String newName) {
        if (index >= 0 && index < this.items.size()) {
            FolderList folder = (FolderList) this.items.get(index);
            File parent = folder.getParentFile();
            if (parent == null) {
                return -1;
            }

            FolderList renamed = new FolderList(parent, newName, 0);

            try {
                if (renamed.exists() || !FileUtils.rename(folder, newName)) {
                    return -1;
                }
            } catch (Throwable e) {
                return -1;
            }

            renamed.copyFrom(folder, true);
            this.removeAt(index);
            return this.addAndLocate(renamed);
        } else {
            return -1;
        }
    }

    /**
     * Returns the index when found, else binarySearch's negative insertion result. When the search
     * misses but the path hash is listed, a warning is logged and a linear path scan runs; a
     * failed scan leaves the negative result in place.
     */
    public int findIndex(FolderList folder) {
        int index = -1;
        if (folder == null) {
            index = -1;
        } else {
            this.lock.readLock().lock();
            index = FileUtils.binarySearch(this.items, folder, this.comparator);
            this.lock.readLock().unlock();
            if (index < 0 && this.pathHashes.contains(folder.getPath().toLowerCase().hashCode())) {
                Log.w("Gallery", "not found: " + folder.getPath());
                int linearIndex = this.linearIndexOf(folder);
                if (linearIndex >= 0) {
                    index = linearIndex;
                }
            }

        }
        return index;
    }

    public int getCount(String key) {
        Integer count = (Integer) this.counts.get(key);
        return count == null ? 0 : count.intValue();
    }

    /**
     * Resolves the Uri to a path and probes with that directory, or with the file's parent. A null
     * path or a file without a parent gives null. If the probe is listed, the listed instance is
     * returned instead, with selectedIndex -1 for a directory or pointing at the file, which is
     * added if it is not the selected name already. An unlisted probe is returned as is.
     */
    public FolderList findItemByUri(Context context, Uri uri) {
        String path = QuickApp.pathResolver.getPath(uri);
        FolderList folder = null;
        if (path == null) {
            folder = null;
        } else {
            File file = new File(path);
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                folder = new FolderList(path, -1);
            } else {
                String parent = file.getParent();
                if (parent != null) {
                    folder = new FolderList(parent, -1);
                }
            }

            if (folder == null) {
                folder = null;
            } else {
                folder.flags = FolderSettings.getInstance(context).getFlags(folder);
                int index = this.findIndex(folder);
                if (index >= 0) {
                    folder = this.getItem(index);
                    if (isDirectory) {
                        folder.selectedIndex = -1;
                    } else if (!path.equals(folder.nameAt(folder.selectedIndex))) {
                        char kind = FileKinds.typeOf(path);
                        if (kind == 0) {
                            kind = 73;
                        }

                        // addFile is tried first; when it gives a negative index, a new FileEntry
                        // is put into the folder directly.
                        folder.selectedIndex = folder.addFile(file, kind);
                        if (folder.selectedIndex < 0) {
                            FileEntry entry = new FileEntry(file, kind, -1);
                            folder.selectedIndex = folder.putEntry(entry);
                        }
                    }
                }
            }
        }

        return folder;
    }

    /**
     * Same lookup as findItemByUri, starting from a plain path instead of a Uri.
     */
    public FolderList findItemByPath(Context context, String path) {
        FolderList folder = null;
        if (path == null) {
            folder = null;
        } else {
            File file = new File(path);
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                folder = new FolderList(path, -1);
            } else {
                String parent = file.getParent();
                if (parent != null) {
                    folder = new FolderList(parent, -1);
                }
            }

            if (folder == null) {
                folder = null;
            } else {
                folder.flags = FolderSettings.getInstance(context).getFlags(folder);
                int index = this.findIndex(folder);
                if (index >= 0) {
                    folder = this.getItem(index);
                    if (isDirectory) {
                        folder.selectedIndex = -1;
                    } else if (!path.equals(folder.nameAt(folder.selectedIndex))) {
                        char kind = FileKinds.typeOf(path);
                        if (kind == 0) {
                            kind = 73;
                        }

                        folder.selectedIndex = folder.addFile(file, kind);
                        if (folder.selectedIndex < 0) {
                            FileEntry entry = new FileEntry(file, kind, -1);
                            folder.selectedIndex = folder.putEntry(entry);
                        }
                    }
                }
            }
        }

        return folder;
    }

    /**
     * Without app info, returns the folder's current title. A null or empty app name returns the
     * folder's own name and leaves the folder unchanged. Otherwise the title and source are set,
     * and the package is counted only when no path is recorded for it in paths.
     */
    public String resolveTitle(FolderList folder, AppInfo appInfo) {
        String title;
        if (appInfo == null) {
            title = folder.getTitle();
        } else {
            title = appInfo.getName();
            if (title == null || "".equals(title)) {
                title = folder.getName();
            } else {
                folder.setTitle(title);
                String packageName = appInfo.getPackageName();
                folder.setSource(packageName);
                String knownPath = this.getPathForKey(packageName);
                if (knownPath == null) {
                    this.incrementCount(packageName);
                }
            }
        }

        return title;
    }

    /**
     * Fields 1 and 2 honour the reversed bit; fields 3 to 6 ignore it, and any other field keeps
     * the current comparator. For example, buildSortFlags(true, 0, 2) = 65536 | 512 = 66048
     * selects byKindDesc. The list is resorted only when a different comparator instance was
     * picked.
     */
    public void setSortMode(int mode) {
        this.sortMode = mode;
        boolean reversed = this.isReversed();
        Comparator previous = this.comparator;
        switch (this.getSortField()) {
            case 1:
                this.comparator = reversed ? byFolderThenNameDesc : byFolderThenName;
                break;
            case 2:
                this.comparator = reversed ? byKindDesc : byKind;
                break;
            case 3:
                this.comparator = byPathThenDate;
                break;
            case 4:
                this.comparator = byPathThenName;
                break;
            case 5:
                this.comparator = byLength;
                break;
            case 6:
                this.comparator = byTag;
        }

        if (this.comparator != previous) {
            this.resort();
        }

    }

    public void loadThumbnail(int what, Object data, Handler handler) {
        // The listener pairs this list with the handler for the scanner's load result.
        QuickApp.scanner.load(what, data, new MessageLoadListener(this, handler));
    }

    /**
     * The files of the folder at path changed (what 4: files came in): the folders are marked
     * changed, so the home page looks for them again when it resumes.
     */
    public void notifyChange(int what, String path) {
        QuickApp.setFoldersChanged(true);
    }

    /**
     * Refreshes the folder's modification time first, and resorts the whole list for sort fields 3
     * and 4. An empty folder is then taken out of the list, while a non-empty one only has its
     * cache entry invalidated when refresh is set.
     */
    public void addItem(FolderList folder, boolean refresh) {
        if (folder != null) {
            folder.updateModTime();
            if (this.needsResort()) {
                this.resort();
            }

            if (folder.isEmpty()) {
                this.removeAndReturn(folder);
            } else if (refresh) {
                QuickApp.folderCache.invalidate(folder);
            }

        }
    }

    public boolean removeMatching(boolean cached) {
        boolean removed = false;

        // Walks backwards so that removeAt's shifting of later items cannot skip one; returns true
        // if any folder was removed.
        for (int i = this.items.size() - 1; i >= 0; --i) {
            FolderList folder = (FolderList) this.items.get(i);
            if (folder != null && folder.isDirectoryCached(cached)) {
                this.removeAt(i);
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Binary search alone, with no linear fallback; the raw result, negative on a miss, is
     * returned.
     */
    public int findIndexSorted(FolderList folder) {
        this.lock.readLock().lock();
        int index = FileUtils.binarySearch(this.items, folder, this.comparator);
        this.lock.readLock().unlock();
        return index;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public final FolderList getItem(int index) {
        FolderList folder = null;
        this.lock.readLock().lock();
        if (index >= 0 && index < this.items.size()) {
            folder = (FolderList) this.items.get(index);
        }

        this.lock.readLock().unlock();
        return folder;
    }

    public void incrementCount(String key) {
        int count = this.getCount(key) + 1;
        this.counts.put(key, Integer.valueOf(count));
    }

    public final boolean isReversed() {
        // The reversed bit sits at bit 16, as packed by buildSortFlags.
        return (this.sortMode >> 16 & 255) != 0;
    }

    public final int getSortField() {
        // Bits 8 to 15 hold the sort field.
        return this.sortMode >> 8 & 255;
    }


    /**
     * Matches paths ignoring case through comparePath, so it still finds a folder the binary
     * search missed.
     */
    public int linearIndexOf(FolderList folder) {
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            if (comparePath((FolderList) this.items.get(i), folder) == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * After removal the path hash and cache entry are dropped and the current folder is moved to
     * index 1 again. An out-of-range index returns null and changes nothing.
     */
    public FolderList removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.lock.writeLock().lock();
            FolderList removed = (FolderList) this.items.remove(index);
            this.lock.writeLock().unlock();
            this.pathHashes.remove(removed.getPath().toLowerCase().hashCode());
            QuickApp.folderCache.invalidate(removed);
            this.moveCurrentToFront();
            return removed;
        } else {
            return null;
        }
    }

    public String getPathForKey(String key) {
        return (String) this.paths.get(key);
    }

    /**
     * Steps run in a fixed order: release the single-entry placeholder, remove any equal entry
     * (carrying its flags), then insert at the sorted position. If moveCurrentToFront then shifts
     * items, the index from insertion may be stale, so it is looked up again with indexOf.
     */
    public int addAndLocate(FolderList folder) {
        int movedIndex = -1;
        this.releaseIfOpen(folder);
        this.removeItem(folder);
        int index = this.insertItem(folder);
        if (this.moveCurrentToFront()) {
            this.lock.readLock().lock();
            movedIndex = this.items.indexOf(folder);
            this.lock.readLock().unlock();
            index = movedIndex;
        }

        return index;
    }

    /**
     * True for sort fields 3 and 4, the ones addItem resorts for.
     */
    public final boolean needsResort() {
        int field = this.sortMode >> 8 & 255;
        return field == 3 || field == 4;
    }

    public final int getRawSortMode() {
        return this.sortMode;
    }

    /**
     * Removes the folder itself, then, walking backwards, every listed folder whose path
     * FileUtils.isSubPath places under it.
     */
    public void removeFolderContents(FolderList folder) {
        removeAndReturn(folder);
        String prefixCs = folder.getPath();
        for (int i = items.size() - 1; i >= 0; i--) {
            FolderList disFolder = (FolderList) items.get(i);
            String pathCs = disFolder.getPath();
            if (FileUtils.isSubPath(prefixCs, pathCs)) {
                removeAt(i);
            }
        }
    }

    public final int size() {
        return this.items.size();
    }

    public FolderList removeAndReturn(FolderList folder) {
        int index = this.findIndex(folder);
        return index >= 0 && index < this.items.size() ? this.removeAt(index) : null;
    }

    /**
     * Besides the folders, the path hashes and the per-package counts and paths are reset, so a
     * later updateItemInfo counts packages from zero.
     */
    public void clear() {
        this.lock.writeLock().lock();

        // Each folder is cleared under the write lock before the list is emptied.
        for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ((FolderList) iterator.next()).clearAll()) {
            ;
        }

        this.items.clear();
        this.lock.writeLock().unlock();
        this.pathHashes.clear();
        this.counts.clear();
        this.paths.clear();
        Log.d("msl", "the gallery clear method is called");
    }

    /**
     * Returns a new list built under the read lock, leaving out nulls and folders with kindCode 3;
     * changing it does not change this list.
     */
    public final ArrayList getVisibleItems() {
        ArrayList visible = new ArrayList();
        if (this.items != null) {
            this.lock.readLock().lock();
            Iterator iterator = this.items.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    this.lock.readLock().unlock();
                    break;
                }

                FolderList folder = (FolderList) iterator.next();
                if (folder != null && folder.kindCode != 3) {
                    visible.add(folder);
                }
            }
        }

        return visible;
    }

    /**
     * After sorting, moveCurrentToFront puts the current folder at index 1 again, so the list is
     * sorted except for that one item.
     */
    public void resort() {
        this.lock.writeLock().lock();
        FileUtils.sort(this.items, this.comparator);
        this.lock.writeLock().unlock();
        this.moveCurrentToFront();
    }
}

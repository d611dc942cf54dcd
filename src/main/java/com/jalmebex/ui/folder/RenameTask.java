/*
 * Renames each pending file after its modification time, formatted with the given pattern, and
 * keeps the extension. The time comes from lastModified, adjusted by a FileTimeAdjuster when one
 * exists for the path. A renamed entry takes its new name in place, the old path goes to the
 * listener and the new name to the renamed list. Afterwards the folder is rescanned, the gallery
 * updated, the list resorted in file mode and the selection cleared.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.FileTimeAdjuster;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

class RenameTask extends BackgroundTask {
    /**
     * Scratch state reused by formatName for every file; it holds the last file's values only.
     */
    private final GregorianCalendar calendar = new GregorianCalendar();
    /**
     * formatName writes indices 0 to 5, so datePatterns needs at least six entries. Any slot
     * beyond 5 stays 0 and is replaced as "00".
     */
    private final int[] dateParts = new int[FolderFragment.datePatterns.length];
    final FolderPresenter folder;
    final String format;
    final HashSet pending;
    final DeleteListener pathStore;
    final ArrayList renamed;

    RenameTask(FolderPresenter folderPresenter, Activity activity, String title, int flags, String format, HashSet hashSet, DeleteListener deleteListener, ArrayList arrayList) {
        super(activity, title, flags);
        this.folder = folderPresenter;
        this.format = format;
        this.pending = hashSet;
        this.pathStore = deleteListener;
        this.renamed = arrayList;
    }

    // Replaces each date token of the format with the two-digit value of the given time
    private String formatName(long time) {
        GregorianCalendar calendar = this.calendar;
        int[] dateParts = this.dateParts;
        calendar.setTimeInMillis(time);
        dateParts[0] = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence +1, so March gives 3.
        dateParts[1] = calendar.get(Calendar.MONTH) + 1;
        dateParts[2] = calendar.get(Calendar.DAY_OF_MONTH);
        dateParts[3] = calendar.get(Calendar.HOUR_OF_DAY);
        dateParts[4] = calendar.get(Calendar.MINUTE);
        dateParts[5] = calendar.get(Calendar.SECOND);
        String name = this.format;
        // Pattern i takes dateParts[i]. Only values below 10 are padded, so minute 7 becomes "07"
        // while the year keeps its four digits. replace is literal and hits every occurrence.
        for (int i = 0; i < FolderFragment.datePatterns.length; i++) {
            String num = Integer.toString(dateParts[i]);
            if (num.length() < 2) {
                num = "0" + num;
            }
            name = name.replace(FolderFragment.datePatterns[i], num);
        }
        return name;
    }

    @Override
    protected void doInBackground() {
        FileTimeAdjuster forPath;
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            String oldName = entry.name;
            String ext = FileUtils.getExt(oldName, false);
            File file = new File(this.folder.folderList, oldName);
            String path = file.getPath();
            long lastModified = file.lastModified();
            // forPath may return null, and then the raw lastModified is used. A returned adjuster
            // is released right after use.
            forPath = FileTimeAdjuster.forPath(path, true);
            if (forPath != null) {
                lastModified = forPath.adjust(lastModified);
                forPath.release();
            }
            String newName = formatName(lastModified) + "." + ext;
            // Names that match ignoring case are skipped, so a file whose name differs only in
            // case is not renamed.
            if (oldName.compareToIgnoreCase(newName) != 0) {
                File targetFile = new File(this.folder.folderList, newName);
                // An existing target is swapped for a unique variant from uniqueFile, so no file
                // is overwritten. The entry then takes that variant's name.
                if (targetFile.exists()) {
                    targetFile = FileUtils.uniqueFile(targetFile, null);
                }
                // On a failed rename the entry keeps its old name and nothing is reported.
                if (FileUtils.rename(file, targetFile.getName())) {
                    entry.name = targetFile.getName();
                    // The old path is reported through onDeleted, since no file has that name any
                    // more.
                    this.pathStore.onDeleted(path);
                    this.renamed.add(targetFile.getName());
                }
            }
            if (!isActive()) {
                return;
            }
        }
    }

    @Override
    protected void onPostExecute() {
        // The media store learns the new names by a scan of the folder.
        QuickApp.mediaScanner.scanPath(this.folder.folderList.getPath());
        QuickApp.gallery.addItem(this.folder.folderList, true);
        if (this.folder.folderList.isFileMode()) {
            this.folder.folderList.applySort();
        }
        // The selection is cleared before onTaskDone, so the presenter sees it empty.
        this.folder.selected.clear();
        this.folder.onTaskDone();
    }
}

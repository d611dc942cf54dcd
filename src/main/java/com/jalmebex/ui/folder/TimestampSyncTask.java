/*
 * For each entry, works out a time with FileUtils.resolveTime; videos can fall back to the media
 * store date. It sets the file's modification time to that time where they differ. It then updates
 * the entry's times, the thumbnail cache's modification time and, when a row exists, the media
 * store row. After the loop the list is resorted when it has file times.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.dialog.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class TimestampSyncTask extends BackgroundTask {
    final FolderPresenter folder;
    final FileDeleter mediaHelper;
    final ArrayList files;
    final String[] projection;

    TimestampSyncTask(FolderPresenter folderPresenter, Activity activity, String title, int flags, ArrayList files, FileDeleter fileDeleter, String[] strArr) {
        super(activity, title, flags);
        this.folder = folderPresenter;
        this.files = files;
        this.mediaHelper = fileDeleter;
        this.projection = strArr;
    }

    @Override
    protected void doInBackground() {
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            File file = new File(this.folder.folderList, entry.name);
            String path = file.getPath();
            long lastModified = file.lastModified();
            long resolveTime = FileUtils.resolveTime(file, entry.kind, lastModified);
            // A null id leaves selection and uri null, so no query and no row update happen for
            // that file.
            Integer findId = this.mediaHelper.findId(path, entry.kind);
            String selection = null;
            Uri uri = null;
            if (findId != null) {
                Uri uriForKind = FileDeleter.uriForKind(entry.kind);
                // The row is selected by id alone; a non-null selection also marks that a row exists.
                selection = "_id=" + findId;
                // Videos without their own time fall back to the date stored in the media store
                if (entry.kind == 'V' && resolveTime == lastModified) {
                    Long queryDate = this.mediaHelper.queryDate(uriForKind, this.projection, selection);
                    // A missing or non-positive stored date keeps the resolved time; the row's URI
                    // is kept for the update either way.
                    if (queryDate != null && queryDate > 0) {
                        uri = uriForKind;
                        resolveTime = queryDate;
                    } else {
                        uri = uriForKind;
                    }
                } else {
                    uri = uriForKind;
                }
            }
            // If setLastModified fails or throws, lastModified keeps the old value. entry.time and
            // date_modified then store the old time, while timeSeconds and datetaken get
            // resolveTime.
            if (lastModified != resolveTime) {
                try {
                    if (file.setLastModified(resolveTime)) {
                        lastModified = resolveTime;
                    }
                } catch (Throwable th) {
                }
            }
            // Milliseconds become seconds, so 1500999 becomes 1500.
            entry.time = (int) (lastModified / 1000);
            entry.timeSeconds = (int) (resolveTime / 1000);
            QuickApp.thumbnailCache.setModTime(path, (int) (lastModified / 1000));
            if (selection != null) {
                ContentValues contentValues = new ContentValues();
                // datetaken is stored in milliseconds and date_modified in seconds, matching those
                // media store columns.
                contentValues.put("datetaken", Long.valueOf(resolveTime));
                contentValues.put("date_modified", Integer.valueOf((int) (lastModified / 1000)));
                this.mediaHelper.updateRow(uri, contentValues, selection, null);
            }
            // Cancellation is checked after each file, once its row update is done.
            if (!isActive()) {
                return;
            }
        }
    }

    @Override
    protected void onPostExecute() {
        if (this.folder.folderList.hasFileTimes()) {
            this.folder.folderList.applySort();
            this.folder.gridView.requestLayout();
        }
    }
}

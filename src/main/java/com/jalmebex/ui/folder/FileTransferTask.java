/*
 * Copies or moves a set of selected items into destDir as a BackgroundTask. doInBackground walks
 * the items, accepting FileEntry and CommonFile and skipping anything else. It appends results to
 * the caller's succeeded, successNames, failed and failedPaths collections. onPostExecute then
 * hands succeeded to the SelectionTransferListener and updates the gallery and record store for
 * the destination, or shows one failure.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.format.Formatter;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.jni.JniUtils;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.image.ImageSource;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.media.FileKinds;
import com.jalmebex.util.stats.StatsEvent;
import com.jalmebex.util.stats.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

class FileTransferTask extends BackgroundTask {
    final File destDir;
    final ContentResolver resolver;
    final FileDeleter recordManager;
    final DeleteListener recentList;
    /**
     * Items to transfer; only FileEntry and CommonFile elements are processed.
     */
    final HashSet files;
    /**
     * True copies through a stream; false moves, trying a rename first.
     */
    final boolean copy;
    final HashSet succeeded;
    final ArrayList successNames;
    final HashSet failed;
    final ArrayList failedPaths;
    final SelectionTransferListener resultCallback;
    final BaseFragment host;

    FileTransferTask(BaseFragment page, Activity activity, String title, int type, File dest,
                     HashSet source, boolean doCopy, ContentResolver cr, FileDeleter deleter,
                     DeleteListener deleteListener, HashSet success, ArrayList names, HashSet failures,
                     ArrayList paths, SelectionTransferListener callback
    ) {
        super(activity, title, type);
        host = page;
        destDir = dest;
        files = source;
        copy = doCopy;
        resolver = cr;
        recordManager = deleter;
        recentList = deleteListener;
        succeeded = success;
        successNames = names;
        failed = failures;
        failedPaths = paths;
        resultCallback = callback;
    }

    /**
     * Needs more free bytes than the file size plus 4194304 (4 MiB), so a 10 MiB file needs over
     * 14 MiB free. On failure it shows the formatted free size and returns false.
     */
    private boolean hasEnoughSpace(File dest, long fileSize) {
        long availSize = JniUtils.fuGetAvailBytes(dest.getPath());
        if (availSize > 4194304L + fileSize) {
            return true;
        } else {
            showError("Low available space: " + Formatter.formatFileSize(host.activity, availSize));
        }
        return false;
    }

    protected void doInBackground() {
        char kind;
        String name, src;
        Uri uri;

        FolderList.isEmptyPlaceholder(destDir);

        for (Object input : files) {
            if (input instanceof FileEntry) {
                FileEntry entry = (FileEntry) input;
                kind = entry.kind;
                name = entry.name;
                src = entry.getFullPath();
                uri = Uri.fromFile(new File(src));
            } else if (input instanceof CommonFile) {
                CommonFile item = (CommonFile) input;
                name = item.getName();
                kind = item.getType();
                // A CommonFile name whose type FileKinds cannot tell gets an extension derived
                // from its MIME type.
                if (FileKinds.typeOf(name) == '\0') {
                    name = FileKinds.appendExtension(name, item.getMimeType());
                }
                src = item.getPath();
                uri = item.getUri();
            } else {
                continue;
            }
            File dest = new File(destDir, name);
            // A source already at the target path (ignoring case) is skipped, counting as neither
            // success nor failure.
            if (src != null && src.equalsIgnoreCase(dest.getPath())) {
                continue;
            }

            // An existing file is never overwritten: getUniqueFile picks another name. This is why
            // successNames records dest.getName() rather than the input name.
            if (dest.exists()) {
                dest = FileUtils.getUniqueFile(dest, null);
            }

            boolean success = false;
            if (copy) {
                try {
                    // Copies read from the item's Uri through the ContentResolver. The stream is
                    // closed in the finally block even when the copy throws.
                    ImageSource source = ImageSource.open(resolver, uri);
                    try {
                        // Check available space.
                        if (!hasEnoughSpace(destDir, source.getSize())) {
                            // Too little space ends the whole transfer, so later items are
                            // recorded neither as succeeded nor as failed.
                            return;
                        }

                        success = FileUtils.copyTo(source, dest);
                    } finally {
                        source.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Try move file directly in case they're on same path.
                    File sourceFile = new File(src);
                    // A rename fails across file systems; in that case the file is copied and the
                    // source is deleted only after a successful copy.
                    success = sourceFile.renameTo(dest);
                    if (!success) {
                        // Check available space.
                        long fileSize = sourceFile.length();
                        if (!hasEnoughSpace(destDir, fileSize)) {
                            return;
                        }

                        success = FileUtils.copyTo(sourceFile, dest);
                        if (success) {
                            FileUtils.deleteFile(sourceFile);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Remove source records.
                if (success && src != null) {
                    recordManager.deleteRecord(src, kind, false);
                    recentList.onDeleted(src);
                }
            }

            // A failure is recorded only when a source path is known, so a null-path item that
            // fails is left out of both failure collections.
            if (success) {
                succeeded.add(input);
                successNames.add(dest.getName());
            } else if (src != null) {
                failed.add(input);
                failedPaths.add(src);
            }
            // Each processed item is counted, as video when kind is 'V' and as image otherwise.
            StatsReporter.report(host.activity, copy ? StatsEvent.CopyFile : StatsEvent.MoveFile,
                    kind == 'V' ? "video" : "image");
            if (!isStopped()) {
                break;
            }
        }
    }

    /**
     * Gives the listener the succeeded set first, then re-adds the destination folder to the
     * gallery if it is found by its file Uri.
     */
    protected void onPostExecute() {
        // Complete selection.
        resultCallback.onSelectionDone(copy, succeeded);

        // Update destination folder.
        String path = destDir.getPath();
        FolderList folderList = QuickApp.gallery.findItemByUri(host.activity, Uri.fromFile(destDir));
        if (folderList != null) {
            QuickApp.gallery.addItem(folderList, true);
        }

        if (successNames.size() > 0) {
            // Save current file list to record.
            QuickApp.recordStore.add(path, successNames);
            // With any success, the new names are stored under the destination path, indexDirty is
            // cleared and the file store is notified with code 4 for that path.
            QuickApp.indexDirty = false;

            QuickApp.fileStore.notifyChange(4, path);
        } else {
            // Only show one failed file
            failedPaths.add(0, path);
            // With no success, the destination path goes first, and the first path not under
            // externalRoot plus a separator is shown. For a destination outside the root, that is
            // the destination itself. If every path lies inside the root, nothing is shown.
            for (Object entry : failedPaths) {
                String failedPath = (String) entry;
                if (!failedPath.startsWith(FolderList.externalRoot + File.separatorChar)) {
                    BaseFragment.showTransferResult(host, failed, copy, failedPath, resultCallback);
                    break;
                }
            }
        }
    }
}

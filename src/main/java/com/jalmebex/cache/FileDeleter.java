package com.jalmebex.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Keeps the media store in step with files the app deletes, moves or hides: finds, updates and
 * removes the rows of the image and video tables by file path.
 */
public class FileDeleter {
    private final ContentResolver resolver;
    /**
     * Row ids of the folder given to startFolder, by file path; read once so that deleting many
     * files of one folder needs one query instead of one per file.
     */
    private final HashMap folderIds = new HashMap();

    public FileDeleter(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The media store table of a kind: videos for 'V', images for anything else.
     */
    public static Uri uriForKind(char kind) {
        return kind == 'V' ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Reads the row ids of the files right inside the folder at path, for the deleteEntry calls
     * that follow.
     */
    public synchronized void startFolder(String path) {
        folderIds.clear();
        readIds(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
        readIds(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    private void readIds(Uri uri, String folder) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.DATA + " like ?", new String[] {folder + "/%"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    folderIds.put(cursor.getString(1), Long.valueOf(cursor.getLong(0)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the row of the file at path from the table of its kind; with folder set, path is a
     * folder and the rows of every file below it go. Returns the number of rows removed.
     */
    public synchronized int deleteEntry(String path, char kind, boolean folder) {
        Uri uri = uriForKind(kind);
        try {
            if (folder) {
                return resolver.delete(uri, "substr(" + MediaStore.MediaColumns.DATA + ",1,length(?))=?", new String[] {path + "/", path + "/"});
            }
            Long id = (Long) folderIds.remove(path);
            if (id != null) {
                return resolver.delete(uri, MediaStore.MediaColumns._ID + "=?", new String[] {id.toString()});
            }
            return resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int deleteRecord(String path, char kind, boolean folder) {
        return deleteEntry(path, kind, folder);
    }

    public int deleteRow(String path, char kind, boolean folder) {
        return deleteEntry(path, kind, folder);
    }

    /**
     * The row id of the file at path in the table of its kind, or null when it has no row.
     */
    public Integer findId(String path, char kind) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uriForKind(kind), new String[] {MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Integer.valueOf(cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The first column of the first row selected, as a number; null when there is none.
     */
    public Long queryDate(Uri uri, String[] projection, String selection) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return Long.valueOf(cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public int updateRow(Uri uri, ContentValues values, String where, String[] whereArgs) {
        try {
            return resolver.update(uri, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes the folder at path out of the media store, so other apps stop listing its pictures
     * and videos; the files stay (deletedata=false). False when the media store refused.
     */
    public boolean hide(String path) {
        try {
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("deletedata", "false").build(), "substr(" + MediaStore.MediaColumns.DATA + ",1,length(?))=?", new String[] {path + "/", path + "/"});
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("deletedata", "false").build(), "substr(" + MediaStore.MediaColumns.DATA + ",1,length(?))=?", new String[] {path + "/", path + "/"});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True while the system media scanner runs; rows removed now may be added back by it.
     */
    public boolean isBusy() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.getMediaScannerUri(), new String[] {MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

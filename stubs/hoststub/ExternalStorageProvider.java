/*
 * Stand-in for the device's external-storage documents provider (authority
 * "com.android.externalstorage.documents"), which Robolectric does not have. It answers the roots
 * query only: one root, the device's external storage, with its free space as the summary.
 * The start registers it, and its package with the documents provider interface, as the device has it.
 */
package hoststub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.format.Formatter;

public class ExternalStorageProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.externalstorage.documents";

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The roots (content://AUTHORITY/root), with the columns asked for; null for any other uri. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!"root".equals(uri.getLastPathSegment())) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		MatrixCursor.RowBuilder row = cursor.newRow();
		row.add("root_id", "primary");
		row.add("document_id", "primary:");
		row.add("title", "Internal storage");
		row.add("mime_types", "*/*");
		row.add("flags", DocumentsContract.Root.FLAG_LOCAL_ONLY | DocumentsContract.Root.FLAG_SUPPORTS_CREATE
				| DocumentsContract.Root.FLAG_SUPPORTS_IS_CHILD);
		row.add("icon", android.R.drawable.stat_notify_sdcard);
		row.add("summary", Formatter.formatFileSize(getContext(), Environment.getExternalStorageDirectory().getUsableSpace()) + " free");
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

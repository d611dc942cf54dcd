/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have.
 * It keeps the images and video tables of MediaStore over the files found in the device's external
 * storage: every query first brings the rows in line with the files on disk. Rows can also be
 * inserted, updated and deleted (a deleted row takes its file with it unless the uri says deletedata=false, as on a
 * device). Folders with a ".nomedia" marker are left out, as the device's media scanner leaves them out.
 * The start registers it (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")).
 */
package hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
	private static final int IMAGES = 1, IMAGE_ID = 2, VIDEO = 3, VIDEO_ID = 4, FILES = 5, FILE_ID = 6;
	private static final int TYPE_IMAGE = 1, TYPE_VIDEO = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/images/media", IMAGES);
		MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
		MATCHER.addURI("media", "*/video/media", VIDEO);
		MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
		MATCHER.addURI("media", "*/file", FILES);
		MATCHER.addURI("media", "*/file/#", FILE_ID);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The table lives in memory and starts empty with each provider, unlike a device's
		// database, which keeps its rows across restarts.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
				+ " mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
				+ " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, duration INTEGER)");
		return true;
	}

	/**
	 * Only these image and video extensions count as media; audio and other files a device's
	 * scanner indexes are left out here.
	 */
	private static int mediaType(String path) {
		String name = path.toLowerCase(Locale.US);
		if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)$")) {
			return TYPE_IMAGE;
		}
		return name.matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)$") ? TYPE_VIDEO : 0;
	}

	private static String mimeType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.equals("jpg")) {
			ext = "jpeg";
		}
		return (mediaType(path) == TYPE_IMAGE ? "image/" : "video/") + ext;
	}

	private ContentValues describe(File file) {
		String path = file.getAbsolutePath();
		File dir = file.getParentFile();
		ContentValues v = new ContentValues();
		v.put("_data", path);
		v.put("_display_name", file.getName());
		int dot = file.getName().lastIndexOf('.');
		v.put("title", dot > 0 ? file.getName().substring(0, dot) : file.getName());
		v.put("mime_type", mimeType(path));
		v.put("media_type", mediaType(path));
		v.put("_size", file.length());
		v.put("date_modified", file.lastModified() / 1000);
		v.put("datetaken", file.lastModified());
		v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
		v.put("bucket_display_name", dir.getName());
		// Only images get width and height; a device's scanner also fills video duration and size,
		// which stay unset here.
		if (mediaType(path) == TYPE_IMAGE) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			v.put("width", o.outWidth);
			v.put("height", o.outHeight);
		}
		return v;
	}

	/** Brings the table in line with the media files in external storage. */
	private void sync() {
		Map<String, Long> known = new HashMap<>();
		Cursor c = db.rawQuery("SELECT _data, date_modified FROM files", null);
		while (c.moveToNext()) {
			known.put(c.getString(0), c.getLong(1));
		}
		c.close();
		walk(Environment.getExternalStorageDirectory(), known);
		for (String gone : known.keySet()) {
			db.delete("files", "_data=?", new String[] {gone});
		}
	}

	private void walk(File dir, Map<String, Long> known) {
		File[] files = dir.listFiles();
		if (files == null || new File(dir, ".nomedia").exists()) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				walk(f, known);
			} else if (mediaType(f.getName()) != 0) {
				Long modified = known.remove(f.getAbsolutePath());
				if (modified == null) {
					ContentValues v = describe(f);
					v.put("date_added", System.currentTimeMillis() / 1000);
					db.insert("files", null, v);
				} else if (modified != f.lastModified() / 1000) {
					db.update("files", describe(f), "_data=?", new String[] {f.getAbsolutePath()});
				}
			}
		}
	}

	private String where(Uri uri, String selection) {
		int match = MATCHER.match(uri);
		String where;
		switch (match) {
			case IMAGES: case IMAGE_ID: where = "media_type=" + TYPE_IMAGE; break;
			case VIDEO: case VIDEO_ID: where = "media_type=" + TYPE_VIDEO; break;
			case FILES: case FILE_ID: where = "1=1"; break;
			// Audio and other MediaStore uris end here with IllegalArgumentException, whereas a
			// device serves them.
			default: throw new IllegalArgumentException("Unknown uri " + uri);
		}
		if (match == IMAGE_ID || match == VIDEO_ID || match == FILE_ID) {
			where += " AND _id=" + ContentUris.parseId(uri);
		}
		return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
	}

	private boolean internal(Uri uri) {
		return "internal".equals(uri.getPathSegments().get(0));
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = where(uri, selection);
		// The internal volume always gives no rows here, though a device answers from its own
		// table for it.
		if (internal(uri)) {
			where = "0";
		}
		// Rescans external storage on every query, unlike a device, where a file shows up only
		// after the media scanner has seen it.
		sync();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("files");
		String limit = uri.getQueryParameter("limit");
		Cursor c = qb.query(db, projection, where, selectionArgs, null, null, sortOrder, limit);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
			case IMAGES: return "vnd.android.cursor.dir/image";
			case IMAGE_ID: return "vnd.android.cursor.item/image";
			case VIDEO: return "vnd.android.cursor.dir/video";
			case VIDEO_ID: return "vnd.android.cursor.item/video";
			default: return null;
		}
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		ContentValues v = new ContentValues();
		String path = values.getAsString("_data");
		if (path != null && new File(path).isFile()) {
			v.putAll(describe(new File(path)));
		}
		v.putAll(values);
		v.put("date_added", System.currentTimeMillis() / 1000);
		if (!v.containsKey("media_type") && path != null) {
			v.put("media_type", mediaType(path));
		}
		long id = db.insertWithOnConflict("files", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String where = where(uri, selection);
		Cursor c = db.query("files", new String[] {"_data"}, where, selectionArgs, null, null, null);
		while (c.moveToNext() && !"false".equals(uri.getQueryParameter("deletedata"))) {
			new File(c.getString(0)).delete();
		}
		c.close();
		int n = db.delete("files", where, selectionArgs);
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db.update("files", values, where(uri, selection), selectionArgs);
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}
}

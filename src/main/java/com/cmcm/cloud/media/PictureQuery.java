/*
 * Reads and deletes entries of the platform's external image media store by file path or row id.
 * Path and id lookups go through queryStringFull, which returns one column of the first matching
 * row. queryPictures splits a path list into windows of 500 and passes each to queryBatch.
 * queryBatch builds an IN clause with one placeholder per path and turns each row into a Picture
 * through fromCursor, using the projection from getColumns. Exceptions are logged and swallowed,
 * so callers get empty results rather than errors.
 */
package com.cmcm.cloud.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.PictureClassifier;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.CursorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureQuery {

	public static String getPathById(Context context, long id) {
		// The id is concatenated into the selection; an id with no row gives an empty string.
		return queryString(context, MediaStore.Images.Media.DATA,	MediaStore.MediaColumns._ID + "=" + id);
	}

	private static String queryString(Context context, String colname, String condition) {
		return queryStringFull(context, colname, condition, null, null);
	}

	private static String queryStringFull(Context context, String colname, String condition, String[] conditionArgs,
			String sortOrder) {
		// ret stays empty when the cursor is null or empty, the column is absent, or the query
		// throws.
		String ret = "";
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { colname },
					condition, conditionArgs, sortOrder);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				int index = cur.getColumnIndex(colname);
				if (index > -1) {
					ret = cur.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.alone, "queryForStr " + LogUtils.formatException(e));
		} finally {
			// The finally block closes the cursor on the success path and the exception path
			// alike.
			IoUtils.closeQuietly(cur);
		}
		return ret;
	}

	public static void deleteByPath(Context context, String filePath) {
		try {
			// Lowercasing both the stored path and the argument makes the match ignore case, and
			// every matching row is removed.
			String condition = "LOWER(" + MediaStore.MediaColumns.DATA + ")=?";

			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, condition,
					new String[] { filePath.toLowerCase() });
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.alone, "deleteDataByPath " + LogUtils.formatException(e));
		}
	}

	/**
	 * Uses the application context rather than a passed one; a null or empty list returns an empty
	 * list without querying.
	 */
	public static List queryBatch(List filePaths) {
		List pictures = new ArrayList();
		if (filePaths != null && !filePaths.isEmpty()) {
			Cursor cur = null;
			try {
				StringBuilder sb = new StringBuilder();
				String[] queryParams = new String[filePaths.size()];

				for (int index = 0; index < filePaths.size(); index++) {
					sb.append("?,");
					queryParams[index] = (String) filePaths.get(index);
				}

				// For three paths the builder holds "?,?,?," and dropping the last character gives
				// "?,?,?". This relies on the non-empty check above, since an empty builder would
				// have no comma to remove.
				sb.deleteCharAt(sb.length() - 1);
				// Unlike deleteByPath and hasPath, this IN match compares paths exactly, so case
				// differences make a path miss.
				String condition = MediaStore.MediaColumns.DATA + " in (" + sb + ")";
				cur = AppContext.getContext().getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getColumns(), 
								condition,	queryParams, null);
				if (cur == null || cur.getCount() == 0) {
					LogUtils.logInfo(LogModule.scan, "queryBatchPictures no picture found. " + filePaths);
				} else {
					while (cur.moveToNext()) {
						Picture pic = fromCursor(cur, PictureClassifier.getInstance());
						// Rows that fail isValid are dropped without logging.
						if (pic.isValid()) {
							pictures.add(pic);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.scan, "queryBatchPictures " + LogUtils.formatException(e));
			} finally {
				IoUtils.closeQuietly(cur);
			}

		}
		return pictures;
	}

	// Queries in batches of 500 paths until every path has been queried.
	public static List queryPictures(List filePaths) {
		List pictures = new ArrayList();
		if (filePaths != null && !filePaths.isEmpty()) {

			int from = 0;
			// For 1200 paths the windows are [0,500), [500,1000) and [1000,1200). The loop
			// continues past batches with few or no valid pictures while more paths follow.
			int to = Math.min(500, filePaths.size());

			while (true) {
				List retPictures = queryBatch(filePaths.subList(from, to));
				if (retPictures != null) {
					pictures.addAll(retPictures);
				}
				if (to >= filePaths.size()) {
					break;
				}
				from += 500;
				to += 500;

				// Clamps the window so subList never runs past the end. With exactly 1000 paths
				// the loop ends after the second window.
				to = Math.min(to, filePaths.size());
			}

		}

		return pictures;
	}

	@TargetApi(16)
	public static String[] getColumns() {
		String width, height;
		// Up to API 10 the literal "0" is projected, so each row reports 0 for width and height.
		// API 11 to 15 read the column names by reflection, and if that fails the empty names
		// remain in the projection.
		if (Build.VERSION.SDK_INT <= 15) {
			if (Build.VERSION.SDK_INT <= 10) {
				width = "0";
				height = "0";
			} else {
				width = "";
				height = "";
				// The width/height columns are looked up by reflection on older platform versions
				try {
					width = (String) MediaStore.MediaColumns.class.getField("WIDTH").get(null);
					height = (String) MediaStore.MediaColumns.class.getField("HEIGHT").get(null);
				} catch (Exception e) {
					LogUtils.logWarn(LogModule.network, String.format("getColumns %s",
							LogUtils.formatException(e)));
				}
			}
		} else {
			width = MediaStore.Images.Media.WIDTH;
			height = MediaStore.Images.Media.HEIGHT;
		}
		return new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, width, height };
	}

	/**
	 * Path, name, display name and local path are always set. Size, id, times, orientation,
	 * directory, category, camera flag and key are filled only when the file exists on disk with a
	 * positive length.
	 */
	public static Picture fromCursor(Cursor cur, PictureClassifier classifier) {
		Picture pic = new Picture();
		pic.setLocal(true);
		String sdPath = CursorUtil.getStringColumn(cur, MediaStore.Images.Media.DATA, null);
		pic.setPath(sdPath);

		String fileName = PathUtils.getFileName(sdPath);
		pic.setName(fileName);

		pic.setDisplayName(fileName);
		// The file name the backup sends (file_name) and the cloud lists it under.
		pic.setLocalPath(fileName);

		File file = new File(sdPath);
		if (file.exists()) {
			long fileSize = file.length();
			if (fileSize > 0L) {

				pic.setSize(fileSize);
				pic.setSystemId(CursorUtil.getLongColumn(cur, MediaStore.Images.Media._ID, 0L));
				// DATE_MODIFIED is stored in seconds and is scaled to milliseconds. For example,
				// 1,600,000,000 becomes 1,600,000,000,000; a missing value falls back to the
				// current time in seconds before scaling.
				long createTime = CursorUtil.getLongColumn(cur, MediaStore.Images.Media.DATE_MODIFIED,
						System.currentTimeMillis() / 1000L) * 1000L;

				pic.setModifiedTime(CursorUtil.truncateTimestamp(createTime));
				// DATE_TAKEN is read without scaling, and when it is absent the already scaled
				// modified time is used instead.
				pic.setTakenTime(CursorUtil.truncateTimestamp(CursorUtil.getLongColumn(cur, MediaStore.Images.Media.DATE_TAKEN,
						createTime)));

				pic.setOrientation(CursorUtil.getIntColumn(cur, MediaStore.Images.Media.ORIENTATION, 0));

				pic.setRelativeDir(classifier.getRelativeDir(sdPath));

				String bucketId = classifier.getCategory(sdPath);
				pic.setCategory(bucketId);
				// The category from the classifier is passed back to it as the bucket id when
				// deciding whether the picture is in the camera folder.
				pic.setInCamera(classifier.isInCamera(bucketId, sdPath));

				// Runs last, so it receives the Picture with all the fields above already set.
				pic.setExif(PictureUtil.buildPictureKey(pic));

			}
		}
		return pic;
	}

	/**
	 * True only when the case-insensitive lookup yields a non-empty _ID; a failed query yields an
	 * empty string and so false.
	 */
	public static boolean hasPath(Context context, String filePath) {
		String condition = "LOWER(" + MediaStore.MediaColumns.DATA + ")=?";
		String itemId = queryStringFull(context, MediaStore.MediaColumns._ID, condition,
				new String[] { filePath.toLowerCase() }, null);
		return !TextUtils.isEmpty(itemId);
	}

	public static long findSystemId(Context context, String sdPath) {
		Cursor cur = null;
		try {
			// The selection matches either the lowercased path or the exact path, so rows are also
			// found when their stored path is in mixed case.
			cur = context
					.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.MediaColumns._ID},
							"LOWER(" + MediaStore.MediaColumns.DATA + ")=? OR " + MediaStore.MediaColumns.DATA + "=?",
							new String[]{sdPath.toLowerCase(), sdPath}, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				return cur.getLong(0);
			}
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.alone, "findSystemId " + LogUtils.formatException(e));
		} finally {
			IoUtils.closeQuietly(cur);
		}
		// Reached when there is no match or the query throws.
		return -1L;
	}
}

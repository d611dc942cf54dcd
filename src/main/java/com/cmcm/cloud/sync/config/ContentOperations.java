/*
 * Wraps ContentResolver update, delete, insert, query and applyBatch on URIs derived from the
 * subclass base URI, calling acquireClient before each single call. Failures are logged and turned
 * into neutral results: 0, a null cursor or a null id array. Only a TransactionTooLargeException
 * from applyBatch escapes, rethrown as BatchTooLargeException for BatchExecutor to handle.
 */
package com.cmcm.cloud.sync.config;

import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;

public abstract class ContentOperations extends ProviderBase {

    /**
     * Each result becomes the id parsed from its URI's last segment, or else its affected-row
     * count. For example, an insert returning …/items/42 gives 42, and an update touching 3 rows
     * gives 3. A parse failure leaves 0 in that slot, so the array length still equals the result
     * count.
     */
    private long[] extractIds(ContentProviderResult[] results) {
        long[] rows = new long[results.length];
        for (int i = 0; i < results.length; i++) {
            ContentProviderResult result = results[i];
            long id = 0;
            try {
                if (result.uri != null) {
                    id = ContentUris.parseId(result.uri);
                } else {
                    id = result.count.intValue();
                }
            } catch (NumberFormatException ignored) {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
            } catch (UnsupportedOperationException ignored) {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
            }
            rows[i] = id;
        }
        return rows;
    }

    /**
     * Returns the number of rows updated, or 0 if the resolver throws anything.
     */
    public int updateRows(String table, ContentValues values, String selection, String[] selectionArgs) {
        int ret = 0;
        Uri storageUri = buildUri(table);
        acquireClient(storageUri);

        try {
            ret = getResolver().update(storageUri, values, selection, selectionArgs);
        } catch (Exception ignored) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
        }
        return ret;
    }

    /**
     * Returns the number of rows deleted, or 0 on any exception.
     */
    public int deleteRows(String table, String selection, String[] selectionArgs) {
        int ret = 0;
        Uri testUri = buildUri(table);
        acquireClient(testUri);

        try {
            ret = getResolver().delete(testUri, selection, selectionArgs);
        } catch (Exception ignored) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
        }
        return ret;
    }

    /**
     * The new row id is the last path segment of the returned URI. A missing URI, an empty segment
     * or the text "null" leaves the id at 0.
     */
    public long insertRow(String table, ContentValues values) {
        Uri testUri = buildUri(table);
        acquireClient(testUri);

        long id = 0;
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(testUri, values);
        } catch (Exception ignored) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
        }

        if (outputUri != null) {
            String value = uriToKey(outputUri);
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "null")) {
                id = Long.parseLong(value);
            }
        }
        return id;
    }

    /**
     * GROUP BY and HAVING are carried in the URI path, because ContentResolver.query has no
     * parameters for them. The result is null on failure, and the caller owns closing a non-null
     * cursor.
     */
    public Cursor queryRows(String table, String[] projection, String selection, String[] selectionArgs, String groupby, String sortOrder, String having) {
        Uri testUri = buildSegmentedUri(table, groupby, having);
        acquireClient(testUri);

        Cursor cursor = null;
        try {
            cursor = getResolver().query(testUri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception ignored) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
        }
        return cursor;
    }

    // builds <base>/<having>/<groupby>/<path>, leaving empty segments for null parts
    public Uri buildSegmentedUri(String path, String groupby, String having) {
        StringBuilder sb = new StringBuilder(getBaseUri()).append('/');
        if (having != null) {
            sb.append(having);
        }
        sb.append('/');
        if (groupby != null) {
            sb.append(groupby);
        }
        sb.append('/').append(path);
        return Uri.parse(sb.toString());
    }

    /**
     * Results are returned in operation order via extractIds. Any failure other than an oversized
     * transaction returns null.
     */
    public long[] applyBatch(ArrayList operations) throws BatchTooLargeException {
        ContentProviderResult[] results = null;

        try {
            results = getResolver()
                    .applyBatch(getAuthority(), operations);
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
            // TransactionTooLargeException is a subclass of RemoteException, so it is singled out
            // here and converted rather than swallowed.
            if (e instanceof TransactionTooLargeException) {
                throw new BatchTooLargeException();
            }
        } catch (OperationApplicationException e) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
        }

        return results != null ? extractIds(results) : null;
    }
}

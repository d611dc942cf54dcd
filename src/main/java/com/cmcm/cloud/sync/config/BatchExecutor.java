/*
 * Turns each payload into a ContentProviderOperation through an OperationBuilder and applies them
 * through ContentOperations.applyBatch in chunks of at most BATCH_OPERATION_MAXIMUM operations. It
 * returns the sum of the ids or counts every chunk reports. A chunk that fails or is too large is
 * logged and adds zero, and later chunks still run.
 */
package com.cmcm.cloud.sync.config;

import android.content.ContentProviderOperation;
import android.net.Uri;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchExecutor {

    //the maximum number of operators per batch in applyBatch()
    public static final int BATCH_OPERATION_MAXIMUM = 280;

    private ContentOperations provider;
    public BatchExecutor(ContentOperations provider) {
        this.provider = provider;
    }

    /**
     * A null array, from a failed or oversized batch, yields 0, so the caller cannot tell failure
     * from an empty result.
     */
    private long applyAndCount(ArrayList operations) {
        long[] ids = null;
        try {
            ids = provider.applyBatch(operations);
        } catch (BatchTooLargeException ignored) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(ignored));
        }

        long ret = 0;
        if (ids != null) {
            for (long id : ids) {
                ret += id;
            }
        }
        return ret;
    }

    public long applyInBatches(List groups, OperationBuilder builder) {
        long ret = 0;
        Uri uri = builder.getUri();
        ArrayList operations = new ArrayList();
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            ContentProviderOperation op = builder.buildOperation(uri, iter.next());
            operations.add(op);
            // The buffer is flushed at exactly the limit. For example, 600 payloads go out as 280,
            // 280, and then the remaining 40 after the loop.
            if (operations.size() == BATCH_OPERATION_MAXIMUM) {
                ret += applyAndCount(operations);
                operations.clear();
            }
        }

        if (operations.size() > 0) {
            ret += applyAndCount(operations);
            operations.clear();
        }
        return ret;
    }
}

/*
 * Supplies the target URI and turns each payload into one operation for BatchExecutor.
 */
package com.cmcm.cloud.sync.config;

import android.content.ContentProviderOperation;
import android.net.Uri;

public interface OperationBuilder {
    Uri getUri();
    ContentProviderOperation buildOperation(Uri uri, Object payload);
}

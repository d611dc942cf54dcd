/*
 * Builds sync modules by source id and caches them in a static SparseArray, so each id gets one
 * instance per process.
 */
package com.cmcm.cloud.core;

import android.content.Context;
import android.util.SparseArray;

import com.cmcm.cloud.core.picture.PictureModule;

public class SyncCoreFactory {
    private static SparseArray<SyncModule> providers = new SparseArray<SyncModule>();

    public static SparseArray<SyncModule> createAll(Context context) {
        // The result holds only source 12.
        SparseArray<SyncModule> mSparseArray = new SparseArray<SyncModule>();
        mSparseArray.put(12, getProvider(context, 12));
        return mSparseArray;
    }

    public static SyncModule getProvider(Context context, int sourceId) {
        SyncModule p = providers.get(sourceId);
        if (p == null) {
            // Only id 12 is handled; any other id is not cached and returns null.
            switch (sourceId) {
            case 12:
                p = new PictureModule(context);
                providers.put(12, p);
                break;
            }
        }
        return p;
    }

}

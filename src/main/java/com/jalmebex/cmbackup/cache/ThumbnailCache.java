/*
 * Holds a fixed-size array of BackupItem slots, sized once per process from the maximum heap, plus
 * a lazily created pending list. Releasing a slot calls release on its item's info before nulling
 * the slot. clearAll empties the pending list and then releases every slot.
 */
package com.jalmebex.cmbackup.cache;

import android.content.Context;

import com.jalmebex.cmbackup.model.BackupItem;
import com.cmcm.cloud.engine.backup.PictureDataSource;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailCache {

    public static boolean lowMemory = false;

    private static int cacheSize = 63;

    public BackupItem[] slots;

    private List pending;

    public Context context;
    private PictureDataSource taskEngine = null;

    // Size the slot array according to the available heap.
    static {
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (maxMemory <= 67108864L) {
            cacheSize = 27;
            lowMemory = true;
        } else if (maxMemory <= 134217728L) {
            cacheSize = 36;
        }
    }

    public ThumbnailCache(Context context) {
        this.context = context;
        allocateSlots();
    }

    public void allocateSlots() {
        this.slots = new BackupItem[cacheSize];
    }

    /**
     * Indices at or beyond the array length and already empty slots are skipped, so releasing the
     * same slot twice does nothing the second time.
     */
    public void releaseSlot(int slot) {
        if (slot < this.slots.length) {
            BackupItem item = this.slots[slot];
            if (item != null) {
                if (item.info != null) {
                    item.info.release();
                }
                this.slots[slot] = null;
            }
        }
    }

    public void releaseAll() {
        if (this.slots != null) {
            int length = this.slots.length;
            for (int i = 0; i < length; i++) {
                releaseSlot(i);
            }
        }
    }

    public void clearPending() {
        if (this.pending != null) {
            this.pending.clear();
        }
    }

    /**
     * Creates the list on first use, so clearPending before that point does nothing.
     */
    public List getPending() {
        if (this.pending == null) {
            this.pending = new ArrayList();
        }
        return this.pending;
    }

    public void clearAll() {
        clearPending();
        releaseAll();
    }
}

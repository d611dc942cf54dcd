/*
 * Maps strategy type ids (1 float window, 2 album window) to their service class and, for type 1
 * only, to the broadcast action FloatWatcher listens for.
 */
package com.jalmebex.floating.watcher;

import android.util.SparseArray;

import com.jalmebex.albumwin.AlbumWinService;
import com.jalmebex.floating.FloatWinService;

public class ServiceRegistry {
    public static SparseArray serviceByType = new SparseArray();
    public static SparseArray actionByType = new SparseArray();
    static {
        serviceByType.put(1, FloatWinService.class);
        serviceByType.put(2, AlbumWinService.class);
        actionByType.put(1, "action_bubble_preference_changed");
    }
}

/*
 * Runs on the adapter's executor thread and fills offsetCache with one "group:picture" key per
 * picture, mapped to the flat index that getFlatPosition returns. Once a full pass completes it
 * sets ready, and from then on updateChildView reads the cache instead of summing group sizes. Any
 * exception ends the pass silently and leaves ready as it was.
 */
package com.jalmebex.cmbackup.ui.adapter;

import com.cmcm.cloud.engine.backup.DayPictureGroup;

import java.util.List;

class OffsetIndexTask implements Runnable {
    final PhotoTimelineAdapter adapter;

    OffsetIndexTask(PhotoTimelineAdapter photoTimelineViewAdapter) {
        this.adapter = photoTimelineViewAdapter;
    }

    @Override
    public void run() {
        try {
            if (adapter.selection.getGroups() != null) {
                int groupCount = adapter.selection.getGroups().size();
                if (groupCount != 0) {
                    for (int i = 0; i < groupCount; i++) {
                        DayPictureGroup group;
                        try {
                            group = (DayPictureGroup) adapter.selection.getGroups().get(i);
                        } catch (IndexOutOfBoundsException e) {
                            // The group list can shrink while this runs; stop early without
                            // setting ready so the summing fallback stays in use.
                            return;
                        }
                        List pictures = group.getPictures();
                        int childCount = pictures == null ? 0 : pictures.size();
                        for (int j = 0; j < childCount; j++) {
                            StringBuilder key = new StringBuilder(10);
                            key.append(i).append(":").append(j);
                            adapter.offsetCache.put(key.toString(), adapter.getFlatPosition(i, j));
                        }
                    }
                    adapter.ready = true;
                }
            }
        } catch (Exception e) {
        }
    }
}

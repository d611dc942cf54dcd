/*
 * Fills the adapter's childKeyCache on a background thread, mapping each "group:child" key to that
 * photo's position in the flat list of all photos. Once every group is done it sets cacheReady, so
 * bindPhotoCell can read the map instead of summing group sizes.
 */
package com.jalmebex.ui.backup.cloud;

import com.cmcm.cloud.engine.backup.DayPictureGroup;

import java.util.List;

class ChildCacheTask implements Runnable {
        final PhotoTrimAdapter adapter;

        ChildCacheTask(PhotoTrimAdapter adapter){
            this.adapter=adapter;
        }

        @Override
        public void run() {
            try {
                if (adapter.groups != null) {
                    int groupSize = adapter.groups.size();
                    if (groupSize == 0) {
                        return;
                    }

                    for (int groupIdx = 0; groupIdx < groupSize; groupIdx++) {
                        DayPictureGroup group = null;

                        try {
                            group = (DayPictureGroup) (adapter.groups.get(groupIdx));
                        } catch (IndexOutOfBoundsException e) {
                            // The group list shrank while the task ran, so the task ends here and
                            // cacheReady stays false.
                            return;
                        }
                        List photos = group.getPictures();
                        int photoCount = photos == null ? 0 : photos.size();

                        for (int child = 0; child < photoCount; child++) {
                            // With groups of 4 and 2 photos, key "1:1" maps to 4 + 1 = 5.
                            adapter.childKeyCache.put(groupIdx + ":" + child, adapter.flatIndexOf(groupIdx, child));
                        }
                    }
                    adapter.cacheReady = true;
                }
            } catch (Exception e) {

            }
        }
    }

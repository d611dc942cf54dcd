/*
 * Receives load start, failure, and the merged groups with new and loaded picture counts.
 */
package com.cmcm.cloud.engine.backup;

import java.util.List;

public interface LoadCallback {
    void onLoadStart();

    void onLoadEnd(List<DayPictureGroup> loaded, int newCount, int totalCount);

    void onLoadFailed();
}
